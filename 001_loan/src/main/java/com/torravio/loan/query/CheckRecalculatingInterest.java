/*
 * Sets RECALCULOINTERESES to "1" when the account in CCUENTA has at least one row in
 * TPRESTAMOS_MANABI that is not marked processed. execute calls getAccounts, which stores a
 * forward-only scroll in the rSet field, and then iterates and closes it.
 */
package com.torravio.loan.query;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class CheckRecalculatingInterest extends QueryCommand {

  /**
   * Filled by getAccounts and consumed and closed by execute, so the two must run in that order.
   */
  private ScrollableResults rSet;

  /**
   * A PROCESADO value that is null or anything other than '1' counts as unprocessed.
   */
  private static final String SQL_ACCOUNTS =  " select CCUENTA,2 CPERSONA_COMPANIA,SUBCUENTA from  TPRESTAMOS_MANABI tp " +
  											" where ( tp.PROCESADO is null or tp.PROCESADO<> '1' )  and tp.ccuenta=:acount ";

  private static final long serialVersionUID = 1L;

  public Detail execute(Detail pDetail) throws Exception {

	String ccuenta=(String)pDetail.findFieldByName("CCUENTA").getValue();
	
	getAccounts(ccuenta);
	try {
      while (rSet.next()) {
        Object[] obj = rSet.get();
        String pSubSystem = pDetail.getSubsystem();
        // The same value is written for each row, so the result acts as a flag. The field must
        // already exist, and it is left untouched when there are no rows.
        pDetail.findFieldByName("RECALCULOINTERESES").setValue("1");

      }
    } finally {
      if (rSet != null) {
        rSet.close();
      }
    }

    return pDetail;
  }

  /**
   * Busca los registros de la cuenta que aun no han sido procesados
   * 
   */
  private void getAccounts(String ccuenta) throws Exception {
    SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS);
    sql.setString("acount", ccuenta);

    rSet = sql.scroll(ScrollMode.FORWARD_ONLY);
  }
}
