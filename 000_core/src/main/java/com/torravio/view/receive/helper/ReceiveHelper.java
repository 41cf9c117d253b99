package com.torravio.view.receive.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.acco.receive.Treceiveaccount;

import java.util.List;

/**
 * The receivables of an account (TCUENTASPORCOBRAR): what a payment collects, and what the payment of a message
 * left, which its reversal checks.
 */
public class ReceiveHelper
{

	private static final String HQL_PENDING = "from Treceiveaccount t where t.pk.cpersona_compania = :company "
			+ "and t.pk.ccuenta = :account and t.pk.fhasta = :fhasta and t.montopendiente > 0 "
			+ "order by t.prioridad, t.pk.fcreacion";

	private static final String HQL_MESSAGE = "from Treceiveaccount t where t.pk.cpersona_compania = :company "
			+ "and t.pk.ccuenta = :account and t.numeromensaje = :message order by t.pk.fcreacion";

	/**
	 * The current receivables of the account that are still owed, by their priority and age.
	 */
	@SuppressWarnings("unchecked")
	public List<Treceiveaccount> getRecoveryReceive(Integer pCompany, String pAccount) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_PENDING);
		utilHB.setInteger("company", pCompany);
		utilHB.setString("account", pAccount);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return utilHB.getList(false);
	}

	/**
	 * The rows of the account's receivables that the message wrote: one that a later message closed
	 * (numeromensaje_reverse) must be reversed first.
	 */
	@SuppressWarnings("unchecked")
	public List<Treceiveaccount> getRecoveryReceiveToReverse(Integer pCompany, String pAccount, String pMessage)
			throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_MESSAGE);
		utilHB.setInteger("company", pCompany);
		utilHB.setString("account", pAccount);
		utilHB.setString("message", pMessage);
		return utilHB.getList(false);
	}

}
