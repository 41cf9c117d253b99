/*
 * Lists the loan accounts linked to one client into the request's "E-PRESTAMO" table, one record
 * per account. execute clears the table, then getQueryResults builds and runs a paged native SQL
 * query for the client in the CPERSONA field. processByAccount turns each result row into a record
 * and adds the rate, balances, instalment counts and next payment date taken from loan helpers.
 * The thread-local is filled after the query and cleaned only after every row is processed, so all
 * per-account helper calls run between the two. Paging values are read from the table and the
 * more-pages flag is written back to it.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.loan.acco.AccountBalancesDate;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;

public class ConsolidatedInformationClient extends QueryCommand {

	/**
	 * The column order here fixes the array indexes read in processByAccount, from 0 (product
	 * description) to 11 (company). Each versioned table is matched on fhasta equal to the expiry
	 * timestamp to pick its current row. The last subquery keeps only accounts whose
	 * tcuentacolocaciones row has both a disbursement and an approval date. The string ends in an
	 * open where clause so getQueryResults can append filters.
	 */
	private static final String SQL_ACCOUNTS="select distinct " +
			" (select a.descripcion from tproducto a where a.csubsistema=z.csubsistema " +
			"and a.cgrupoproducto=z.cgrupoproducto and a.cproducto=z.cproducto " +
			"and   a.cpersona_compania=z.cpersona_compania " +
			"and a.fhasta= :v_timestamp )descripcion, " +
			" z.cmoneda, " +
			"  z.ccuenta, " +
			"  (select descripcion from testatuscuenta te where te.cestatuscuenta=z.cestatuscuenta and te.csubsistema=z.csubsistema and te.fhasta=:v_timestamp) estatuscuenta," +
			" (select descripcion from trelacionproducto re where re.crelacionproducto=(select crelacionproducto from tcuentaspersona m where m.ccuenta = p.ccuenta and m.cpersona_compania= z.cpersona_compania and m.cpersona=p.cpersona and m.fhasta = :v_timestamp ) and re.fhasta=:v_timestamp) relacion, "+
			" ( select b.montoprestamo from tcuentacolocaciones b where b.ccuenta=z.ccuenta and b.cpersona_compania=z.cpersona_compania and b.fhasta= :v_timestamp )monto, " +
			" ( select b.plazo from tcuentacolocaciones b where b.ccuenta=z.ccuenta and b.cpersona_compania=z.cpersona_compania and b.fhasta= :v_timestamp )plazo, " +
			" (select b.fvencimiento from tcuentacolocaciones b where b.ccuenta=z.ccuenta and b.cpersona_compania=z.cpersona_compania and b.fhasta= :v_timestamp )fvencimiento , " +
			" (select e.descripcion from testatuscuenta e where z.csubsistema=e.csubsistema and z.cestatuscuenta=e.cestatuscuenta and e.fhasta= :v_timestamp ) estatus, " +
			" (select tep.nombrelegal from tpersona tep where tep.cpersona= p.cpersona and tep.fhasta= :v_timestamp) nombre, " +
			" (select ter.identificacion from tpersona ter where ter.cpersona= p.cpersona and ter.fhasta= :v_timestamp) identificacion, " +
			" z.cpersona_compania " +
			" from tcuenta z " +
			" join tcuentaspersona p on p.ccuenta=z.ccuenta and p.cpersona=:client and p.fhasta=:v_timestamp " +
			" where z.fhasta= :v_timestamp " +
	        " and z.ccuenta in (select tcc.ccuenta from tcuentacolocaciones tcc " +
	        "where tcc.fdesembolso is not null and tcc.faprobacion is not null and " +
	        "tcc.ccuenta=z.ccuenta) ";
	
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		Table table = pDetail.findTableByAlias("E-PRESTAMO");
		// When the request carries no such table it is returned unchanged and no query runs.
		if (table == null) {
			return pDetail; 
		}
		// Old records are dropped so the table holds only the page fetched by this call.
		table.clearRecords();
		List<Object[]> list = getQueryResults(pDetail,table);
		// Filled after the query and cleaned once every account is processed, so the per-account
		// helper calls below run inside that window.
		ThreadLocalManager.fillThreadLocal();
		
		for (Object[] objects : list) {
			processByAccount(table, objects);
		}
		ThreadLocalManager.cleanThreadLocal();
		return pDetail;
	}

	private void processByAccount(Table table, Object[] pObjects)  throws Exception  {
		Record record = new Record();
		Field fdescription = new Field("PRODUCTOPREST",BeanManager.convertObject(pObjects[0], String.class));
		record.addField(fdescription);
		Field fmoneda = new Field("MONEDAPREST",BeanManager.convertObject(pObjects[1], String.class));
		record.addField(fmoneda);
		// The account number is kept because it is also the key for getRate and for the loan
		// helpers.
		String account = (String) BeanManager.convertObject(pObjects[2], String.class);
		Field fcuenta = new Field("CUENTAPREST",account);
		record.addField(fcuenta);
		Field cestatus = new Field("CSTATUSPREST",BeanManager.convertObject(pObjects[3], String.class));
		record.addField(cestatus);
		Field frelacion = new Field("RELACIONPREST",BeanManager.convertObject(pObjects[4], String.class));
		record.addField(frelacion);
		Field fmonto = new Field("CAPITALPREST",BeanManager.convertObject(pObjects[5], BigDecimal.class));
		record.addField(fmonto);
		Field fplazo = new Field("PLAZOPREST",BeanManager.convertObject(pObjects[6], Integer.class));
		record.addField(fplazo);
		// The rate is not a query column; getRate computes it separately for this account.
		Field ftasa = new Field("TASAPREST",getRate(account));
		record.addField(ftasa);
		// The maturity date is stored as the raw query value, with no type conversion.
		Field fvencimiento = new Field("FECHAPREST",pObjects[7]);
		record.addField(fvencimiento);
		Field festatus = new Field("ESTATUSPREST",BeanManager.convertObject(pObjects[8], String.class));
		record.addField(festatus);
		Field fnomlegal = new Field("NOMBRELEGALPREST",BeanManager.convertObject(pObjects[9], String.class));
		record.addField(fnomlegal);
		Field fidentificacion = new Field("IDENTIFICACIONPREST",BeanManager.convertObject(pObjects[10], String.class));
		record.addField(fidentificacion);
		// The company code from column 11 is paired with the account and accounting date in every
		// helper call below.
		Integer cpersona_compania = (Integer) BeanManager.convertObject(pObjects[11], Integer.class);
		Date accountingDate = RequestData.getDetail().getAccountingDate();
		Timestamp fechaProxPago= LoanHelper.getInstance().getMinDateNotPayment(account, cpersona_compania,accountingDate);

		// Only the sizes of the returned lists are kept. Each gives the number of overdue or
		// pending instalments as of the accounting date.
		Integer cuotasVencidas = LoanHelper.getInstance().getExpiredCuotas(cpersona_compania, account, accountingDate).size();

        Integer cuotasPendientes = LoanHelper.getInstance().getPendantCuotas(cpersona_compania, account, accountingDate).size();
        AccountBalancesDate accountBalancesDate = new AccountBalancesDate(account, cpersona_compania, accountingDate);
        
        BigDecimal capitalVencido = accountBalancesDate.getOverduePrincipal();
        BigDecimal interesVencido = accountBalancesDate.getOverdueAccrual();
        BigDecimal capitalPorVencer = accountBalancesDate.getOutstandingPrincipal();
        BigDecimal interesPorVencer = accountBalancesDate.getOutstandingAccrual();

		
		// Overdue and outstanding amounts are each principal plus accrual. For example, 100 + 5
		// overdue and 900 + 20 outstanding give VENCIDOPREST 105 and SALDOPREST 1025.
		BigDecimal saldoVencidoTotal = capitalVencido.add(interesVencido);
		BigDecimal saldoPorVencerTotal = capitalPorVencer.add(interesPorVencer);
		BigDecimal saldoTotal = saldoVencidoTotal.add(saldoPorVencerTotal);
		

		ObtainBasicInformationOfLoan binfo = new ObtainBasicInformationOfLoan();
		BigDecimal capitalReducido = binfo.reducedCapital(cpersona_compania,account,accountingDate);

		
		Field fsaldoPagado = new Field("SALDOPREST",saldoTotal);
		record.addField(fsaldoPagado);
		Field fsaldoVencido = new Field("VENCIDOPREST",saldoVencidoTotal);
		record.addField(fsaldoVencido);
		// REDUCIDOPREST receives capitalReducido from ObtainBasicInformationOfLoan, not the
		// capitalPorVencer balance.
		Field fcapitalPorVencer = new Field("REDUCIDOPREST",capitalReducido);
		record.addField(fcapitalPorVencer);
		Field ffechaProxPago = new Field("PROXPAGOPREST",fechaProxPago);
		record.addField(ffechaProxPago);
		Field fcuotasVencidas = new Field("CUOTAVENCPREST",cuotasVencidas);
		record.addField(fcuotasVencidas);
		Field fcuotasPendientes = new Field("CUOTAPENDPREST",cuotasPendientes);
		record.addField(fcuotasPendientes);
		
		table.addRecord(record);
	}


	/**
	 * Adds the rate of every category row returned for the account under category type 2. An empty
	 * list leaves the result at zero.
	 */
	private BigDecimal getRate(String pAccount) throws Exception {
		BigDecimal rate = Constant.BD_ZERO;
		List<Tcategoriesratesaccount> lTcategoriesratesaccount = FinancialHelper.getInstance().getListTcategoriesratesaccount(2, pAccount);
		for (Tcategoriesratesaccount tcategoriesratesaccount : lTcategoriesratesaccount) {
			rate = rate.add(tcategoriesratesaccount.getTasa());
		}
		return rate;
	}

	/**
	 * A missing CPERSONA field or a null value throws HB006, so no query can run without a client.
	 */
	private Integer getClient(Detail pDetail) throws Exception {
		Field client=pDetail.findFieldByName("CPERSONA");
		if(client!=null&&client.getValue()!=null){
			return client.getIntegerValue();
		}
		throw new TorravioException("HB006", "NO EXISTE UN CPERSONA ASOCIADO",new Object[0]);
	}

	@SuppressWarnings("unchecked")
	protected List<Object[]> getQueryResults(Detail pDetail, Table table) throws HibernateException, Exception {
		// The create variant always returns a field, so only its value needs a null check. A null
		// value means the non-GS0 branch.
		Field campo=pDetail.findFieldByNameCreate("CTIPOINSTITUCION");
		boolean isGSO = campo.getValue()!=null?"GS0".equals(campo.getStringValue()):false;
		// In the GS0 case, accounts are limited to those whose client is a person linked to the
		// requested client with link type '090' that is still valid. Otherwise, accounts are
		// limited to subsystem '06'.
		String extraQuery = 
			isGSO?
			 "and z.cpersona_cliente in (select tp.cpersona from tpersona tp where tp.cpersona in (select tpv.cpersona_vinculada from tpersonavinculaciones tpv " +
	       	     "where tpv.cpersona=:client and tpv.ctipovinculacion='090' and tpv.fhasta>=:v_timestamp) and tp.fhasta>=:v_timestamp) "
	       	    :
	       	    "and z.csubsistema='06' ";				
		Field fAccount = pDetail.findFieldByName("CCUENTA");
		boolean hasAccountDetail = fAccount != null && fAccount.getValue() != null;
		
	    // The single-account filter is added only when CCUENTA has a value, and its parameter is
	    // bound at 176 under the same condition.
	    if (hasAccountDetail) {
	       extraQuery = extraQuery + " and z.ccuenta = :ccuenta";
	    }
	    
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS+extraQuery);
		// getClient runs here, so a missing client fails before the query is executed.
		sql.setInteger("client", getClient(pDetail));
		sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		if (hasAccountDetail) {
			sql.setString("ccuenta", fAccount.getStringValue());
		}
		sql.setReadOnly(true);
		// The offset is skipped for page 1. For example, page 3 with 10 requested records starts
		// at row 20 and returns at most 10 rows.
		if (table.getPageNumber().intValue() > 1) {
			sql.setFirstResult((table.getPageNumber().intValue() - 1) * table.getRequestedRecords().intValue());
		}
		sql.setMaxResults(table.getRequestedRecords());
		List<Object[]> list = sql.list();
		// Fewer rows than requested means this is the last page, so the flag is "0". A full page
		// sets "1" even when no further rows exist.
		if (table.getRequestedRecords() != null && table.getRequestedRecords().intValue() > list.size()) {
			table.setHasMorePages("0");
		} else {
			table.setHasMorePages("1");
		}
	    return list;
	}
}
