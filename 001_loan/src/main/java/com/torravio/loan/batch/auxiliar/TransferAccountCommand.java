/*
 * Queues transfer process records for accounts that have positive principal balances in categories
 * set up for transfer. getAccounts builds the query from a fixed base and a condition read from
 * batch configuration under a key derived from the Hibernate dialect, binds the request's values
 * and stores an open cursor in rSet. execute walks that cursor and saves one process-view record
 * per account and company through ProcessAccountHelper. It closes the cursor in finally.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.BatchParameters;
import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.internal.SessionFactoryImpl;

public class TransferAccountCommand implements TemporalBatchCommand {

	/**
	 * Set by getAccounts and read and closed by execute, so getAccounts must run first.
	 */
	private ScrollableResults rSet;

	/**
	 * Balances are joined to their transfer-category and accounting-classification rows. Only
	 * current, positive, principal 'SAL' rows are kept, with a subaccount above zero and balance
	 * group below '2', for the bound company, partition and subsystem. The text ends in a space
	 * and sits inside the WHERE clause, so the appended fragment must continue that clause.
	 */
	private static final String SQL_TRANSFER_OVERDRAW = "SELECT DISTINCT bal.ccuenta, "
			+ "  bal.cpersona_compania "
			+ "FROM tsaldos bal, "
			+ "  tcategoriatraspasos tct, "
			+ "  tclasificacioncontableid c "
			+ "WHERE bal.categoria            = tct.categoria "
			+ "AND bal.cgrupobalance          = tct.cgrupobalance "
			+ "AND bal.cpersona_compania      = tct.cpersona_compania "
			+ "AND bal.csubsistema            = tct.csubsistema "
			+ "AND bal.csubsistema            = c.csubsistema "
			+ "AND bal.cclasificacioncontable = c.cclasificacioncontable "
			+ "AND bal.subcuenta              > 0 "
			+ "AND bal.cpersona_compania      = :company "
			+ "AND bal.fhasta                 = :v_timestamp "
			+ "AND bal.ctiposaldocategoria    = 'SAL' "
			+ "AND bal.particion              = :partition "
			+ "AND bal.csubsistema            = :csubsystem "
			+ "AND bal.saldomonedacuenta      > 0 "
			+ "AND bal.cgrupobalance          < '2' " + "AND bal.principal              = '1' ";

	public void execute(BatchRequest pBatchRequest) throws Exception {
		try {
			this.getAccounts(pBatchRequest);

			while (rSet.next()) {
				Object[] obj = rSet.get();
				// The company is converted from its string form, so a null company column fails
				// here with a NullPointerException.
				Integer cia = (Integer) BeanManager.convertObject(obj[1].toString(), Integer.class);
				String account = (String) obj[0];

				ProcessAccountHelper pah = new ProcessAccountHelper(cia, account);
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
											ProcessTypes.TRANSFER.getProcess(), 
											null,
											SubsystemTypes.LOAN,
											pBatchRequest.getTransactionSubsystem(),
											pBatchRequest.getTransactionCode(),
											pBatchRequest.getTransactionversion());

			}
		} finally {
			// rSet is null when getAccounts throws before scrolling, so the close is guarded.
			if (rSet != null) {
				rSet.close();
			}
		}
	}

	/**
	 * Appends the dialect-specific condition configured under "<dialect class>.TransferLoan" to the base query.
	 */
	private void getAccounts(BatchRequest pBatchRequest) throws Exception {
		// The cast assumes the session factory is Hibernate's SessionFactoryImpl, which is needed
		// to reach the dialect.
		SessionFactoryImpl imp = (SessionFactoryImpl) Helper
				.getSession().getSessionFactory();
		// For the dialect org.hibernate.dialect.H2Dialect, the key is
		// "org.hibernate.dialect.H2Dialect.TransferLoan".
		String key = imp.getDialect().getClass().getName()
				+ ".TransferLoan";
		String sql = BatchParameters.getConfig().getString(key);
		SQLQuery qry = Helper.getSession().createSQLQuery(
				SQL_TRANSFER_OVERDRAW + sql);
		// The base query has no :dateto, so the accounting date bound here can only be used by the
		// appended fragment.
		qry.setDate("dateto", pBatchRequest.getAccountingdate()); //$NON-NLS-1$
		// The partition is a fixed value, not one derived from the request.
		qry.setString("partition", "299912"); //$NON-NLS-1$
		qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP); //$NON-NLS-1$
		// The subsystem filter comes from the request, while the saved record always uses
		// SubsystemTypes.LOAN.
		qry.setString("csubsystem", pBatchRequest.getSubsystem()); //$NON-NLS-1$
		qry.setInteger("company", pBatchRequest.getCompany());
		// Unlike the sibling commands, scroll is called without a ScrollMode, so the driver's
		// default cursor mode applies.
		rSet = qry.scroll();
	}

	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Returns null; execute does all the work.
		return null;
	}

}
