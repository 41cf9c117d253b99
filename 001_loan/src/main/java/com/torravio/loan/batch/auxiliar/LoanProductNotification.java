/*
 * Picks out loan accounts that mature before the next accounting date and records a visit
 * notification for each one whose next scheduled visit is exactly three days after the current
 * accounting date. Visits fall every N days after disbursement, where N is the visit frequency of
 * the account's product. getAccounts opens a forward-only cursor in a static field, and execute
 * walks it and then closes it.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.Dates;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.Calendar;
import java.util.Date;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class LoanProductNotification implements TemporalBatchCommand {

	/**
	 * Static, so every instance shares this one cursor; getAccounts must run before it is read.
	 */
	private static ScrollableResults rSet;

	/**
	 * Columns come back in this order: account, company, disbursement date, frequency days. Only
	 * rows whose validity end equals the default expiry count.
	 */
	private final static String SQL_ACCOUNTS = "select tc.ccuenta, tc.cpersona_compania, tcc.fdesembolso, tf.numerodias"
			+ " from tcuentacolocaciones tcc, tproductocolocaciones tpc, tcuenta tc, tfrecuenciasid tf"
			+ " where tcc.ccuenta=tc.ccuenta"
			+ " and tcc.cpersona_compania=tc.cpersona_compania"
			+ " and tpc.cpersona_compania=tc.cpersona_compania"
			+ " and tpc.csubsistema=tc.csubsistema"
			+ " and tpc.cgrupoproducto=tc.cgrupoproducto"
			+ " and tpc.cproducto=tc.cproducto"
			+ " and tpc.cfrecuencia_visita=tf.cfrecuencia"
			+ " and tcc.fvencimiento < :accDate" + " and tcc.fhasta= :expire"
			+ " and tc.fhasta= :expire" + " and tpc.fhasta= :expire";

	private static long millsecPerDay = 1000 * 60 * 60 * 24;
	/**
	 * 3 × 86,400,000 = 259,200,000 ms lead time.
	 */
	private static long diasAntelacion = 3 * millsecPerDay;

	public void execute(BatchRequest pBatchRequest) throws Exception {

		try {

			Date accountingDate = pBatchRequest.getAccountingdate();

			getAccounts(pBatchRequest);

			while (rSet.next()) {

				Object[] obj = rSet.get();
				Dates fdesembolso = new Dates(obj[2].toString());
				Integer dias = (Integer) BeanManager.convertObject(obj[3],
						Integer.class);
				fdesembolso.addField(Calendar.DAY_OF_YEAR, dias);
				// fecha is the first visit, in milliseconds. For disbursement on day 0 with 30
				// days, fecha is day 30, and notices fall on days 27, 57, 87 because (57 − 27) %
				// 30 = 0. The match is exact to the millisecond, and zero frequency days would
				// make the modulo throw ArithmeticException.
				Long fecha = fdesembolso.getDate().getTime();
				// Notifica con tres dias de antelacion a cada visita segun la frecuencia del producto
				if (((accountingDate.getTime() - (fecha - diasAntelacion)) % (dias * millsecPerDay) == 0)
						|| (fecha - accountingDate.getTime() == diasAntelacion)) {

					Integer company = (Integer) BeanManager.convertObject(
							obj[1], Integer.class);
					ProcessAccountHelper pah = new ProcessAccountHelper(
							company, (String) obj[0]);
					pah.saveTprocessviewaccount(
							pBatchRequest.getAccountingdate(),
							ProcessTypes.LOANVISIT_NOTIF.getProcess(), null,
							SubsystemTypes.LOAN,
							pBatchRequest.getTransactionSubsystem(),
							pBatchRequest.getTransactionCode(),
							pBatchRequest.getTransactionversion());
				}
			}
		} finally {
			if (rSet != null)
				rSet.close();
		}
	}

	private void getAccounts(BatchRequest pBatchRequest) throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS);
		// The next accounting date is the maturity bound, not the current one.
		sql.setDate("accDate", pBatchRequest.getNextaccountingdate());
		sql.setTimestamp("expire", ApplicationDates.getDefaultExpiryTimestamp());
		rSet = sql.scroll(ScrollMode.FORWARD_ONLY);
	}

	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Does nothing here; execute holds all the work.
		return null;
	}

}
