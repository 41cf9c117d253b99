package com.torravio.loan.acco;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.helper.TransferAccount;

import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * Puts in suspense (status 007, no accrual) the overdue capital of a loan that is still within its days of grace
 * while an earlier quota remains overdue beyond them: those subaccounts' balances are transferred (TransferAccount,
 * away from active: within the grace the transfers of TCATEGORIATRASPASOSDETALLE lead to 007), posted through
 * FinancialTransaction.
 */
public class TranferAccountToSuspense extends TransferAccount
{

	/**
	 * Current capital balances (SAL) still owed in status 004 that fall due on the limit or later,
	 * that is, still within the grace.
	 */
	private static final String SQL_SUBACCOUNTS = "select distinct cast(bal.subcuenta as numeric) subcuenta, cast(bal.ssubcuenta as numeric) ssubcuenta"
			+ " from tsaldos bal"
			+ " where bal.ccuenta = :account and bal.fhasta = :v_timestamp and bal.cpersona_compania = :company"
			+ " and bal.saldomonedacuenta > 0 and bal.subcuenta > 0 and bal.ctiposaldocategoria = 'SAL'"
			+ " and bal.cestatuscuenta = '004' and bal.cgrupobalance < '2' and bal.fvencimiento >= :limit"
			+ " order by subcuenta";

	public void process(Taccount pTaccount, FinancialRequest pFinancialRequest, Date pAccountingDate) throws Exception
	{
		Date limit = TransferAccountToActive.graceLimit(pTaccount, pAccountingDate);
		// Nothing is suspended unless some 004 capital fell due before the limit. For example, an
		// accounting date of 2024-06-28 with 5 days of grace gives a limit of 2024-06-23.
		if (TransferAccountToActive.overdue(pTaccount, new String[] { AccountStatusTypes.EXPIRED.getStatus() }, limit) == 0)
		{
			return;
		}
		this.taccount = pTaccount;
		SQLQuery qry = Helper.getSession().createSQLQuery(SQL_SUBACCOUNTS);
		qry.setString("account", pTaccount.getPk().getCcuenta());
		qry.setInteger("company", pTaccount.getPk().getCpersona_compania());
		qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		qry.setDate("limit", limit);
		this.rSet = qry.scroll();
		try
		{
			// TransferAccountToActive runs the same transfer with true.
			super.process(pFinancialRequest, pAccountingDate, false);
		}
		finally
		{
			// The scroll is closed even when the transfer throws.
			this.rSet.close();
		}
	}

}
