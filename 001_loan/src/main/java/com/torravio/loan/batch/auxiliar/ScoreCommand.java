/*
 * Queues score process records for loan accounts whose current rating needs review at the close of
 * the previous month. execute first derives that month-end date into oldAccountingDate. It then
 * calls getAccounts, which binds that date as :fprovision and leaves an open cursor in rSet. Each
 * row becomes one ProcessAccountHelper record on the request's accounting date, and the cursor is
 * closed in finally. Because getAccounts reads oldAccountingDate, it only gives correct results
 * after that field is set.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.hibernate.ScrollableResults;

public class ScoreCommand implements TemporalBatchCommand {
	/**
	 * Filled by getAccounts and read and closed by execute, so the cursor lives on the instance
	 * between the two calls.
	 */
	private ScrollableResults rSet;

	/**
	 * A current rating row qualifies when its rating expiry is on or before :fprovision, or when
	 * the summed balance plus interest adjustment minus provision discharge, taken over the
	 * account's balance rows of :category that are valid at :fprovision, differs from the required
	 * provision. coalesce counts missing amounts as zero. If no balance row matches, the sum is
	 * null and only the expiry test can select the row. Accounts whose status at :fprovision is
	 * '006' are left out.
	 */
	private static final String HQL_SCORE = "select tcue.pk.ccuenta, tcue.pk.cpersona_compania from Taccountratings tcue "
			+ "where tcue.pk.fhasta = :fhasta and ((tcue.fvencimientocalificacion <= :fprovision) or "
			+ "abs ((select sum (tcc.saldomonedacuenta + (coalesce (tcc.ajusteinteres, 0)) - "
			+ "coalesce (tcc.montodescargaprovision, 0)) from Tbalance tcc "
			+ "where tcc.pk.ccuenta = tcue.pk.ccuenta and " 
			+ " :fprovision between tcc.fdesde and " 
			+ " tcc.pk.fhasta " 
			+ "and tcue.pk.cpersona_compania = tcc.pk.cpersona_compania and " 
			+ "tcc.pk.categoria = :category " 
			+ "group by tcc.pk.ccuenta) - coalesce (tcue.valorprovisionrequerida, 0)) > 0) and " 
			+ " tcue.pk.ccuenta not in ( "
			+ "select a.pk.ccuenta from Taccount a  "
			+ "where a.pk.ccuenta =  tcue.pk.ccuenta "
			+ "and :fprovision between a.fdesde and  a.pk.fhasta  "
			+ "and a.cestatuscuenta in('006')) ";
	
	/**
	 * Written by execute before getAccounts reads it as the :fprovision value.
	 */
	Date oldAccountingDate;


	/**
	 * @see com.torravio.batch.helper.BatchCommand#execute(com.torravio.dto.batch.BatchRequest)
	 */
	public void execute(BatchRequest pBatchRequest) throws Exception {
		try {
			// Last day of the previous month
			Dates oldDate = new Dates(pBatchRequest.getAccountingdate());
			oldDate.addField(Calendar.MONTH,-1);
			// A calendar is built from the year, month and day of the shifted date so that
			// getActualMaximum can return that month's length: 29 for February of a leap year, 30
			// for April.
			Calendar calendar = new GregorianCalendar(oldDate.getField(Calendar.YEAR), oldDate.getField(Calendar.MONTH), oldDate.getField(Calendar.DAY_OF_MONTH));
			Integer max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Setting the day to that maximum moves the shifted date to the last day of its month.
			oldDate.setField(Calendar.DAY_OF_MONTH, max);
			oldAccountingDate = oldDate.getDate();

			Date accountingDate = pBatchRequest.getAccountingdate();

			// This call must come after oldAccountingDate is set, because getAccounts binds that
			// field.
			this.getAccounts(pBatchRequest);

			Object[] obj = null;

			while (this.rSet.next()) {
				obj = this.rSet.get();

				Integer company = (Integer) BeanManager.convertObject(obj[1],
						Integer.class);
				ProcessAccountHelper pah = new ProcessAccountHelper(company,
						(String) obj[0]);
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
						ProcessTypes.SCORE.getProcess(), null,
						SubsystemTypes.LOAN, pBatchRequest
								.getTransactionSubsystem(), pBatchRequest
								.getTransactionCode(), pBatchRequest
								.getTransactionversion());
			}
		} finally {
			// rSet is null when getAccounts fails before scrolling, so the close is guarded.
			if (this.rSet != null) {
				this.rSet.close();
			}
		}
	}

	private void getAccounts(BatchRequest pBatchRequest) throws Exception {
		UtilHB uhb = new UtilHB(HQL_SCORE);

		uhb.setDate("accountingDate", pBatchRequest.getAccountingdate());
		// The balance sum uses only OWN_CAPITAL balance rows.
		uhb.setString("category", BalanceTypes.OWN_CAPITAL.getCategory());
		uhb.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// The same month-end date is used for the expiry test, the balance validity window and the
		// status exclusion.
		uhb.setDate("fprovision", oldAccountingDate);
		this.rSet = uhb.getScroll();
	}

	/**
	 * @see com.torravio.batch.helper.TemporalBatchCommand#executeAction(com.torravio.dto.batch.BatchRequest)
	 */
	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Returns null; execute does all the work.
		return null;
	}

}
