/*
 * Sends the loan visit notification emails for one batch account, and only when the batch's
 * process map contains the visit-notification step. execute opens a forward-only cursor over the
 * account name and the account officer's addresses and stores it in the static rSet. It then calls
 * process, which sends one email per row and closes the cursor. Because process reads rSet and
 * does not open it, rSet must be set by getAccounts before process runs.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.MailMessage;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * 
 * Email a oficiales de cuenta con la notificación de visita al cliente del préstamo
 * 
 *
 */
public class LoanProductNotification implements ProcessorAccountBatchCommand
{

	/**
	 * Static cursor shared by all instances; execute assigns it and process consumes and closes
	 * it, so the two calls must run in that order.
	 */
	private static ScrollableResults rSet;
	/**
	 * Fixed HTML prefix of every message; process appends the account name and account number
	 * after it.
	 */
	private static String body = "Se le env\ufffda una Notificaci\ufffdn de visita al cliente de Pr\ufffdstamo: <br><br>";	

	/**
	 * Joins the account to its officer user and that user's person addresses, filtered on the
	 * bound account and the bound expiry timestamp; an officer with several matching address rows
	 * gets one email per row.
	 */
	private static final String SQL_ADDRESS = "select tc.nombrecuenta, tp.direccion from tcuenta tc, tusuarios tu, tpersonadirecciones tp " + 
	"WHERE tu.cpersona=tp.cpersona and tc.cusuario_oficialcuenta=tu.cusuario " + 
	"and tu.fhasta= :expire and tp.fhasta= :expire and tc.fhasta= :expire and tc.ccuenta= :account";
	
	public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception
	{
		// The step is skipped with no query and no mail when the process map has no entry for this
		// process type.
		BatchActionBean action = mProcess.get(ProcessTypes.LOANVISIT_NOTIF.getProcess());
		
		if (action == null)
			return;
		
		// Assumes the request is a Detail; any other GeneralRequest fails here with a
		// ClassCastException.
		BatchRequest br = ((Detail)pGeneralRequest).getBatchrequest();

		rSet = this.getAccounts(br);
		                
		process(br);
	}
	   
   	public void process(BatchRequest pBatchRequest) throws Exception
   	{
		try 
		{
		 // An empty result sends no mail.
		 while (rSet.next()) 
		 {
		    Object[] obj = rSet.get();
		    // A null name or address column throws a NullPointerException here; the finally block
		    // still closes the cursor.
		    String nombreCuenta = obj[0].toString();
		    String direccion = obj[1].toString();
		    
		    String message = body + "Nombre Cuenta: " + nombreCuenta + " \t\tCuenta #: " + pBatchRequest.getAccount() + "<br>";
		    
		    // The address column from the query is passed as the message's recipient.
		    MailMessage mm = new MailMessage("NOTIFICACION DE VISITA POR PRODUCTO", message, direccion);
		    mm.send();
		 }
		}
		finally 
		{
			// The cursor is closed even when building or sending a message throws.
			if (rSet != null) 
			{
				rSet.close();
	
			}
		}
 }

   private ScrollableResults getAccounts(BatchRequest pBatchRequest)
   throws Exception
	{
   
		  SQLQuery sqlq = Helper.getSession().createSQLQuery(SQL_ADDRESS);
		  sqlq.setTimestamp("expire", ApplicationDates.getDefaultExpiryTimestamp());
		  sqlq.setString("account", pBatchRequest.getAccount());
		  
		  return sqlq.scroll(ScrollMode.FORWARD_ONLY);
   	}
   
   
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception
    {
    }
}
