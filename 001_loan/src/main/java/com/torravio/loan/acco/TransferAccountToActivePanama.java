package com.torravio.loan.acco;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.helper.TransferAccountPanama;

import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * TransferAccountToActive where the company transfers as in Panama (parameter RETURNTOVIGENT): the subaccounts
 * overdue or in suspense that fall due on the expiry date given or later go back to active (TransferAccountPanama,
 * posted through FinancialTransaction); the account is active again when no capital is left overdue or in suspense.
 */
public class TransferAccountToActivePanama extends TransferAccountPanama
{

	private static final String SQL_SUBACCOUNTS = "select distinct cast(bal.subcuenta as numeric) subcuenta, cast(bal.ssubcuenta as numeric) ssubcuenta"
			+ " from tsaldos bal"
			+ " where bal.ccuenta = :account and bal.fhasta = :v_timestamp and bal.cpersona_compania = :company"
			+ " and bal.saldomonedacuenta > 0 and bal.subcuenta > 0 and bal.ctiposaldocategoria = 'SAL'"
			+ " and bal.cestatuscuenta in ('004','007') and bal.cgrupobalance < '4' and bal.fvencimiento >= :limit"
			+ " order by subcuenta";

	public void process(Taccount pTaccount, FinancialRequest pFinancialRequest, Date pAccountingDate, Date pExpireDate)
			throws Exception
	{
		this.taccount = pTaccount;
		SQLQuery qry = Helper.getSession().createSQLQuery(SQL_SUBACCOUNTS);
		qry.setString("account", pTaccount.getPk().getCcuenta());
		qry.setInteger("company", pTaccount.getPk().getCpersona_compania());
		qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		qry.setDate("limit", pExpireDate == null ? new Date(0) : pExpireDate);
		this.rSet = qry.scroll();
		try
		{
			super.process(pFinancialRequest, pAccountingDate, true);
		}
		finally
		{
			this.rSet.close();
		}
		Helper.flushTransaction();
		TransferAccountToActive.returnToActive(pTaccount);
	}

}
