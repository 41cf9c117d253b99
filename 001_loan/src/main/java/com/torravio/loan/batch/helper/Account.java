package com.torravio.loan.batch.helper;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * The accounts that the loan end of day processes: those that the temporal commands marked in TCUENTAPROCESOSBATCH
 * for the run's company, accounting date and subsystem.
 */
public class Account
{

	private static final String HQL_WHERE = " from com.torravio.hb.persistence.acco.Tprocessbatchaccount t "
			+ "where t.pk.cpersona_compania = :compania and t.pk.fcontable = :fcontable and t.pk.csubsistema = :subsistema";

	/**
	 * The marked accounts, one a row (the account number), in account order.
	 */
	public ScrollableResults getAccounts(BatchRequest pBatchRequest, GeneralRequest pGeneralRequest) throws Exception
	{
		return this.query("select distinct t.pk.ccuenta" + HQL_WHERE + " order by t.pk.ccuenta", pBatchRequest).getScroll(
				ScrollMode.FORWARD_ONLY);
	}

	/**
	 * How many accounts getAccounts opens.
	 */
	public Long getCountaccounts(BatchRequest pBatchRequest, GeneralRequest pGeneralRequest) throws Exception
	{
		return (Long) this.query("select count(distinct t.pk.ccuenta)" + HQL_WHERE, pBatchRequest).getObject();
	}

	private UtilHB query(String pHql, BatchRequest pBatchRequest)
	{
		UtilHB utilHB = new UtilHB(pHql);
		utilHB.setInteger("compania", pBatchRequest.getCompany());
		utilHB.setDate("fcontable", pBatchRequest.getAccountingdate());
		utilHB.setString("subsistema", pBatchRequest.getSubsystem());
		return utilHB;
	}

}
