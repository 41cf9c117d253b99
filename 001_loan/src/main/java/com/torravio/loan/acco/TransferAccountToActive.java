package com.torravio.loan.acco;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.helper.TransferAccount;

import java.math.BigDecimal;
import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * Returns a loan to active (status 003) once its overdue quotas are paid: the subaccounts whose capital is still
 * overdue (004) or in suspense (007) have their balances transferred towards active (TransferAccount: the category
 * transfers of TCATEGORIATRASPASOSDETALLE, posted through FinancialTransaction); the account is active again when no
 * capital is left overdue or in suspense.
 */
public class TransferAccountToActive extends TransferAccount
{

	/**
	 * Current positive capital balances in 004 or 007 whose maturity is on the limit or later.
	 */
	private static final String SQL_SUBACCOUNTS = "select distinct cast(bal.subcuenta as numeric) subcuenta, cast(bal.ssubcuenta as numeric) ssubcuenta"
			+ " from tsaldos bal"
			+ " where bal.ccuenta = :account and bal.fhasta = :v_timestamp and bal.cpersona_compania = :company"
			+ " and bal.saldomonedacuenta > 0 and bal.subcuenta > 0 and bal.ctiposaldocategoria = 'SAL'"
			+ " and bal.cestatuscuenta in ('004','007') and bal.cgrupobalance < '2' and bal.fvencimiento >= :limit"
			+ " order by subcuenta";

	/**
	 * Only principal capital balances count, and only those that fell strictly before the limit.
	 */
	private static final String SQL_OVERDUE = "select count(*) from tsaldos bal where bal.ccuenta = :account"
			+ " and bal.fhasta = :v_timestamp and bal.cpersona_compania = :company and bal.saldomonedacuenta > 0"
			+ " and bal.subcuenta > 0 and bal.ctiposaldocategoria = 'SAL' and bal.principal = '1'"
			+ " and bal.cgrupobalance < '2' and bal.cestatuscuenta in (:statuses) and bal.fvencimiento < :limit";

	public void process(Taccount pTaccount, FinancialRequest pFinancialRequest, Date pAccountingDate) throws Exception
	{
		// The epoch as the limit lets every maturity pass, so all overdue or suspended subaccounts
		// are transferred.
		this.process(pTaccount, pFinancialRequest, pAccountingDate, new Date(0));
	}

	/**
	 * Transfers to active the subaccounts overdue or in suspense that are due on the limit or later.
	 */
	protected void process(Taccount pTaccount, FinancialRequest pFinancialRequest, Date pAccountingDate, Date pLimit)
			throws Exception
	{
		this.taccount = pTaccount;
		SQLQuery qry = Helper.getSession().createSQLQuery(SQL_SUBACCOUNTS);
		qry.setString("account", pTaccount.getPk().getCcuenta());
		qry.setInteger("company", pTaccount.getPk().getCpersona_compania());
		qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		qry.setDate("limit", pLimit);
		this.rSet = qry.scroll();
		try
		{
			super.process(pFinancialRequest, pAccountingDate, true);
		}
		finally
		{
			this.rSet.close();
		}
		// Flushed so that the count in returnToActive sees the transfers just made.
		Helper.flushTransaction();
		returnToActive(pTaccount);
	}

	/**
	 * An overdue account that no longer owes an overdue or suspended capital returns to active.
	 */
	protected static void returnToActive(Taccount pTaccount) throws Exception
	{
		// Only an account in 004 changes status. The limit is the default expiry date, so any
		// capital still owed in 004 or 007 keeps it overdue.
		if (AccountStatusTypes.EXPIRED.getStatus().equals(pTaccount.getCestatuscuenta())
				&& overdue(pTaccount, new String[] { AccountStatusTypes.EXPIRED.getStatus(),
						AccountStatusTypes.NOACCRUES.getStatus() }, ApplicationDates.getDefaultExpiryDate()) == 0)
		{
			pTaccount.setCestatuscuenta(AccountStatusTypes.ACTIVE.getStatus());
			Helper.saveOrUpdate(pTaccount);
		}
	}

	/**
	 * How many capital balances of the account, in the statuses, fell due before the limit and are still owed.
	 */
	protected static int overdue(Taccount pTaccount, String[] pStatuses, Date pLimit) throws Exception
	{
		SQLQuery qry = Helper.getSession().createSQLQuery(SQL_OVERDUE);
		qry.setString("account", pTaccount.getPk().getCcuenta());
		qry.setInteger("company", pTaccount.getPk().getCpersona_compania());
		qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		qry.setParameterList("statuses", pStatuses);
		qry.setDate("limit", pLimit);
		// The count's numeric type depends on the driver, so it is read through its text.
		return new BigDecimal(qry.uniqueResult().toString()).intValue();
	}

	/**
	 * The first day still within the days of grace of the account's accounting classification on the date.
	 */
	protected static Date graceLimit(Taccount pTaccount, Date pAccountingDate) throws Exception
	{
		Integer grace = FinancialHelper.getInstance().getTaccountingclassificationid(
				pTaccount.getCsubsistema(), pTaccount.getCclasificacioncontable()).getDiasgracia();
		// With no days of grace the limit is the accounting date itself. For example, 10 days
		// before 2024-06-28 gives 2024-06-18. 24L keeps the product in long: in int, 25 days
		// (2,160,000,000 ms) would exceed the range.
		return new Date(pAccountingDate.getTime() - (grace == null ? 0 : grace) * 24L * 60 * 60 * 1000);
	}

}
