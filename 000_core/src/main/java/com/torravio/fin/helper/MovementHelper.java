package com.torravio.fin.helper;

import java.util.List;

import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tmovement;

/**
 * The movements (TMOVIMIENTOS) that a message posted.
 */
public class MovementHelper
{

	private static final String HQL_REVERSE = "from Tmovement t where t.pk.numeromensaje = :message"
			+ " and t.csubsistema_transaccion = :subsystem and t.ctransaccion = :transaction"
			+ " and t.versiontransaccion = :version and t.reverso = '0' and t.numeromensaje_reverso is null"
			+ " order by t.pk.stransaccion";

	/**
	 * The movements that the message posted by the transaction and that no reverse has undone yet, in their order.
	 */
	@SuppressWarnings("unchecked")
	public List<Tmovement> getReverseMovements(String pMessage, String pSubsystem, String pTransaction, String pVersion)
			throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_REVERSE);
		utilHB.setString("message", pMessage);
		utilHB.setString("subsystem", pSubsystem);
		utilHB.setString("transaction", pTransaction);
		utilHB.setString("version", pVersion);
		return utilHB.getList(false);
	}

}
