/*
 * Lists reversible movements of one loan account, summed per message, accounting date and user,
 * over a single day or a whole month, into table TMOVIMIENTOS. execute derives the date range from
 * FECHA or ANIOMES. getTransactions runs the paged query and sets the table's has-more-pages flag.
 * Each result row is then written into a clone of the table's first existing record.
 */
package com.torravio.loan.query;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class MovementsToRevert extends QueryCommand {
	
	/**
	 * Keeps only positive TRAPRE amounts for the given transaction code and version, excluding
	 * rows whose REVERSOFECHAVALOR is '1'. Groups also include freal, so ordering by freal lists
	 * the oldest first.
	 */
	private String SQL_TRANSACTIONS = "select  " +
			" TT.NUMEROMENSAJE, TT.FCONTABLE, TT.CUSUARIO, sum(TT.VALORMONEDACUENTA)" +
			" from TMOVIMIENTOS TT " +
			
			" where TT.CSUBSISTEMA = '06' " +
			" and TT.CATEGORIA in ('TRAPRE')" +
			" and TT.csubsistema_transaccion = :subsystem" +
			" and TT.ctransaccion = :transaction" +
			" and TT.versiontransaccion = :version" +
			" and TT.VALORMONEDACUENTA > 0 " +
			" and TT.FCONTABLE between :fromdate and :todate " +
			" and TT.CCUENTA = :account " +
			" and (TT.REVERSOFECHAVALOR is null or TT.REVERSOFECHAVALOR <> '1')" +
			" group by tt.numeromensaje, tt.fcontable, tt.cusuario, tt.freal order by TT.FREAL ASC";
	
	
	@Override
	public Detail execute(Detail pDetail) throws Exception {
			String pSubsystem = (String) pDetail.findFieldByName("_SUBSYSTEM").getValue();
			String pTransaction = (String) pDetail.findFieldByName("_TRANSACTION").getValue();
			String pVersion = (String) pDetail.findFieldByName("_VERSION").getValue();
			String pAccount = (String) pDetail.findFieldByName("CCUENTA_COLOCACIONES").getValue(); 
			String pDate = pDetail.findFieldByName("FECHA").getValue()==null?"":(String) pDetail.findFieldByName("FECHA").getValue();
			String pYearMonth= pDetail.findFieldByName("ANIOMES").getValue()==null?"":(String) pDetail.findFieldByName("ANIOMES").getValue();
			Date fromdate = null,todate = null;
			// A FECHA value wins over ANIOMES and gives a one-day range, from that date to the
			// same date.
			if (pDate.length() > 0){				
				fromdate = (Date) BeanManager.convertObject(pDetail.findFieldByName("FECHA").getValue(), Date.class);
				todate = (Date) BeanManager.convertObject(pDetail.findFieldByName("FECHA").getValue(), Date.class);				
			}else {				
				// Without FECHA, ANIOMES must be exactly seven characters in year-month form. The
				// range runs from that month with "-01" appended to the date produced by
				// setLastDateOfMonth.
				if (pYearMonth.length()!=7) throw new TorravioException("DVI099","DATO REQUERIDO PARA VALIDACION O CONSULTA NO RECIBIDO: {0}",new Object[]{"FECHA"});
				String initdate = pYearMonth.substring(0,7)+"-01";
				fromdate = (Date) BeanManager.convertObject(initdate, Date.class);
				Dates d = new Dates(fromdate);
				d.setLastDateOfMonth();
				todate = d.getDate();
			}	
			Table t_movements = pDetail.findTableByName("TMOVIMIENTOS");
			pDetail.removeTable("tmovimientos1");
			ScrollableResults rs;
			rs = getTransactions(t_movements,pAccount,fromdate,todate,pSubsystem,pTransaction,pVersion);
			int counter=0;
			if(t_movements!=null){
				Iterator<Record> iterator = t_movements.getRecords().iterator();
				Record r = null;
				// The first existing record is kept as the template for every output row before
				// the table's records are cleared.
				if (iterator.hasNext()) r = iterator.next();
				t_movements.clearRecords();
				// The cursor must be rewound because getTransactions left it on the last row.
				rs.beforeFirst();
				while (rs.next()){
					Object[] obj = rs.get();
					Record registro = r.cloneMe();							
					registro.setNumber(counter++);
					registro.findFieldByName("NUMEROMENSAJE").setValue((String)obj[0]);
					registro.findFieldByName("FCONTABLE").setValue((Date) BeanManager.convertObject(obj[1], Date.class));
					registro.findFieldByName("CUSUARIO").setValue((String)obj[2]);
					registro.findFieldByName("VALORMONEDACUENTA").setValue((BigDecimal)obj[3]);
					t_movements.addRecord(registro);					
					// Stops once the requested count is reached, so the extra row fetched for page
					// detection is never added.
					if(counter==t_movements.getRequestedRecords().intValue()) {
						break;
					}
				} 				
				pDetail.addTable(t_movements);
				return pDetail;
			}
		return pDetail;
	}

	private ScrollableResults getTransactions(Table t_movements,String pAccount,Date fromdate,Date todate,String pSubsystem,String pTransaction, String pVersion)  throws Exception{
		Integer page = t_movements.getPageNumber();
		Integer recordperpage = t_movements.getRequestedRecords();
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_TRANSACTIONS);
		sql.setDate("fromdate", fromdate);
		sql.setDate("todate", todate);
		sql.setString("account", pAccount);
		sql.setString("subsystem", pSubsystem);
		sql.setString("transaction", pTransaction);
		sql.setString("version", pVersion);
		
		ScrollableResults rs = null;
		sql.setReadOnly(true);

		// Page 1 starts at offset 0, and later pages skip (page - 1) * page size rows. The fetch
		// is limited to page size plus one.
		if (page > 1) {
			sql.setFirstResult((page - 1) * recordperpage);
		}
		sql.setMaxResults(recordperpage + 1);
		rs = sql.scroll();
		// Row numbers are zero-based. With 10 per page, 11 fetched rows leave the cursor at row
		// 10, so the flag is "1"; 10 rows leave it at row 9, so the flag is "0". An empty result
		// gives -1, so the flag is "0".
		rs.last();
		if (rs.getRowNumber() >= recordperpage)
			t_movements.setHasMorePages("1");
		else
			t_movements.setHasMorePages("0");
		return rs;
	}
	
}
