/*
 * Lists, one page at a time, the company's loan-subsystem accounts that have cash or check
 * disbursement rows, and fills the VCUENTASPERSONAPRINCIPAL table with them. execute stores that
 * table in a field before fillTable runs, because getAmountsToDisburse reads the page number and
 * page size from it. Each query row groups one account, client and currency, and carries counts of
 * cash rows and of check rows. fillTable turns these counts into 0/1 flags. It also adds the
 * client's legal name and the loan amount, each loaded by key through the Hibernate session.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.loan.acco.PaymentMethodTypes;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * Consulta que permite obtener el total de efectivo y cheques para cada operacion o prestamo
 * 
 * 	
 */

public class AmountsToDisburse extends QueryCommand {

  /**
   * Target table. execute sets it, and fillTable and getAmountsToDisburse read it, so its value is
   * state shared across calls on the same instance.
   */
  private Table table;

  /**
   * Loan subsystem code, overwritten on each getAmountsToDisburse call before it is bound to the
   * query.
   */
  private String Subsystem;

  /**
   * Each matching disbursement row adds 1, not its amount, so the two columns count rows per
   * method. Both tables are limited to the current version through fhasta and to the same company.
   * Only rows with one of the two listed method codes are joined.
   */
  private String SQL_AmountsToDisburse =  " select tc.ccuenta, "
                                        + "        tc.cpersona_cliente, "
                                        + "        tc.cmoneda, "
                                        + "        sum(case "
                                        + "	        when td.cformadesembolso = :pEfectivo"
                                        + "    	    THEN 1 " 
                                        + "      	else 0 "
                                        + "      	END) efectivo, "
                                        + "    		sum(case " 
                                        + "	          when td.cformadesembolso = :pCheque "
                                        + "    	      THEN 1 "
                                        + "      	    else 0 "
                                        + "      	  END) cheques "
                                        + " from TCUENTA tc, tcuentaparadesembolso td "
                                        + " where tc.csubsistema = :pcsubsistema "
                                        + " and tc.ccuenta = td.ccuenta "
                                        + " and tc.cpersona_compania = :pcompania "
                                        + " and td.cpersona_compania = tc.cpersona_compania "
                                        + " and tc.cestatuscuenta = :pestatus "
                                        + " and tc.fhasta = :pfhasta "
                                        + " and td.fhasta = :pfhasta"
                                        + " and td.cformadesembolso in ('CHE', 'EFE') "
                                        + " group by tc.ccuenta,tc.cpersona_cliente,tc.cmoneda ";

  /**
   * Metodo que se ejecuta en la logica de una consulta
   * 
   */
  public Detail execute(Detail pDetail) throws Exception {
    // Must come before fillTable, because the query's paging reads this field.
    table = pDetail.findTableByName("VCUENTASPERSONAPRINCIPAL");
    this.fillTable(pDetail);
    return pDetail;
  }

  /**
   * Metodo que arma el detalle
   * 
   * 	
   */

  private void fillTable(Detail pDetail) throws Exception {
    // Starts as null so the finally block closes only a result set that was actually opened.
    ScrollableResults rSet = null;
    try {
      
      rSet = this.getAmountsToDisburse(pDetail);
      // Existing records are cleared so that a reused table keeps nothing from a previous page,
      // and hasMorePages defaults to "0".
      table.clearRecords();
      table.setHasMorePages("0");
      int count = 0;
      while (rSet.next()) {
        count++;
        // The query fetches one row more than requested. Reaching that extra row sets hasMorePages
        // to "1" and returns without adding it. Example: requested 10, 11 rows come back, 10
        // records are kept and the flag is "1".
        if (count > table.getRequestedRecords()) {
          table.setHasMorePages("1");
          return;
        } else {
          
          Object obj[] = (Object[]) rSet.get();
          Record rec = new Record();
          String Ccuenta =(String) BeanManager.convertObject(obj[0], String.class);
          rec.findFieldByNameCreate("CCUENTA").setValue(Ccuenta);
       
      	  try{
	      	  // Only TorravioException is swallowed, which leaves NOMBRELEGAL unset. Any other
	      	  // exception from this block propagates.
	      	  Integer pCpersona = Integer.parseInt(obj[1].toString());
	          // The person is looked up by client id together with the default expiry timestamp,
	          // which selects the current version.
	          TpersonKey tpersonKey = new TpersonKey(pCpersona,ApplicationDates.getDefaultExpiryTimestamp());
	          Tperson tperson =(Tperson) Helper.getSession().get(Tperson.class,tpersonKey);
	          rec.findFieldByNameCreate("NOMBRELEGAL").setValue(tperson.getNombrelegal());
         } catch (TorravioException e){ }
          
         try{
	          // The loan account key is the account, the default expiry timestamp and the company.
	          // A TorravioException leaves the loan amount field unset.
	          TloanaccountKey loanAccountKey = new TloanaccountKey(Ccuenta, ApplicationDates
	                                                                 .getDefaultExpiryTimestamp(), pDetail.getCompany());

	          Tloanaccount tloanaccount = (Tloanaccount)Helper.getSession().get(Tloanaccount.class, loanAccountKey);
	          rec.findFieldByNameCreate("TCUENTACOLOCACIONES+MONTOPRESTAMO").setValue(tloanaccount.getMontoprestamo());
         } catch (TorravioException e){ }
         
          rec.findFieldByNameCreate("CMONEDA").setValue((String) BeanManager.convertObject(obj[2], String.class));
                    
          // Counts are read through toString and then parsed. Any positive count becomes 1, so
          // PARAMETRO1 and PARAMETRO2 are presence flags. Example: 3 check rows give cheque = 1.
          int efectivo = Integer.parseInt(obj[3].toString());
          int cheque = Integer.parseInt(obj[4].toString());
          efectivo = efectivo > 0 ? 1 : 0;
          cheque = cheque > 0 ? 1 : 0;
          rec.findFieldByNameCreate("TCONSULTAREPORTEPARAMETROS+PARAMETRO1").setValue(efectivo);
          rec.findFieldByNameCreate("TCONSULTAREPORTEPARAMETROS+PARAMETRO2").setValue(cheque);
          

          table.addRecord(rec);
        }
      }
    } finally {
      // Also runs on the early return taken when the extra row is found.
      if (rSet != null) {
        rSet.close();
      }
    }
  }

  /**
   * Metodo que ejecuta el Query para obtener el total, cheque, efectivo
   */
  public ScrollableResults getAmountsToDisburse(Detail pDetail) throws Exception {
    Subsystem = SubsystemTypes.LOAN.getCode();
    // The _ESTATUS field must exist, because its value is cast and bound as the account status
    // filter.
    String pEstatus = (String)pDetail.findFieldByName("_ESTATUS").getValue();
    String pEfectivo = PaymentMethodTypes.CASH.getPaymentMethod();
    String pCheque = PaymentMethodTypes.CHECKS.getPaymentMethod();
    Integer page = this.table.getPageNumber();
    Integer recordperpage = this.table.getRequestedRecords();
    ScrollableResults rs = null;
    SQLQuery sql = Helper.getSession().createSQLQuery(SQL_AmountsToDisburse);
    sql.setInteger("pcompania",pDetail.getCompany());
    sql.setString("pcsubsistema",Subsystem);
    sql.setString("pestatus",pEstatus);
    sql.setString("pEfectivo",pEfectivo);
    sql.setString("pCheque",pCheque);
    sql.setTimestamp("pfhasta",ApplicationDates.getDefaultExpiryTimestamp());
    
    // Paging applies only when both values are set and positive; otherwise the whole result is
    // scrolled. Example: page 3 with size 20 skips 40 rows and fetches 21. Page 1 starts at row 0.
    if (page != null && recordperpage != null && page > 0 && recordperpage > 0){
	    if (page > 1){
	       sql.setFirstResult(((page - 1) * (recordperpage)));         
	    } 
	 
	    sql.setMaxResults(recordperpage + 1);
    }
    // The result set is forward-only, and the caller is responsible for closing it.
    rs = sql.scroll(ScrollMode.FORWARD_ONLY);	
    return rs;
  }

}
