package com.torravio.processor.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;

import org.hibernate.SQLQuery;

/**
 * A notification transaction: leaves for the user named in OFICIALORIGEN, in TNOTIFICACIONES, the notice named in
 * _NOTIFICATION_ about the account in CCUENTA, with the transaction that sent it; the user reads it from there.
 */
public class NotificationCommand extends MaintenanceCommand
{

	private static final String SQL_NOTICE = "INSERT INTO TNOTIFICACIONES (CUSUARIO, FNOTIFICACION, CPERSONA_COMPANIA, "
			+ "CSUBSISTEMA, CTRANSACCION, FCONTABLE, CCUENTA, ASUNTO, MENSAJE) VALUES (:usuario, :freal, :compania, "
			+ ":subsistema, :transaccion, :fcontable, :cuenta, :asunto, :mensaje)";

	public Detail executeNormal(Detail pDetail) throws Exception
	{
		String subject = pDetail.findFieldByNameCreate("_NOTIFICATION_").getStringValue();
		String account = pDetail.findFieldByNameCreate("CCUENTA").getStringValue();
		SQLQuery notice = Helper.getSession().createSQLQuery(SQL_NOTICE);
		notice.setString("usuario", pDetail.findFieldByNameCreate("OFICIALORIGEN").getStringValue());
		notice.setTimestamp("freal", ApplicationDates.getDBTimestamp());
		notice.setInteger("compania", pDetail.getCompany());
		notice.setString("subsistema", pDetail.getSubsystem());
		notice.setString("transaccion", pDetail.getTransaction());
		notice.setDate("fcontable", pDetail.getAccountingDate());
		notice.setString("cuenta", account);
		notice.setString("asunto", subject);
		notice.setString("mensaje", subject + ": CUENTA " + account + ", OFICIAL "
				+ pDetail.findFieldByNameCreate("NOMBREOFICIALORIGEN").getStringValue());
		notice.executeUpdate();
		return pDetail;
	}

	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

}
