package com.torravio.loan.acco;

import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.sql.Timestamp;

import org.hibernate.Session;

/**
 * One entry of the log of a calculation of variables (VariableCalculation): the message, the process date it is about
 * and the moment it is written, in TLOGCALCULOVARIABLES. Each entry is written and committed in its own session, so that
 * it can be read while the calculation runs and it stays when the calculation is rolled back.
 */
public class VariableCalculationlog
{

	private static final String SQL_INSERT = "INSERT INTO TLOGCALCULOVARIABLES (CPERSONA_COMPANIA, FPROCESO, FREGISTRO, "
			+ "MENSAJE) VALUES (:company, :fproceso, CURRENT_TIMESTAMP, :mensaje)";

	private Timestamp fproceso;

	private String mensaje;

	public void setFproceso(Timestamp pFproceso)
	{
		this.fproceso = pFproceso;
	}

	public void setMensaje(String pMensaje)
	{
		this.mensaje = pMensaje;
	}

	public Detail executeNormal(Detail pDetail) throws Exception
	{
		Session session = HbSession.getInstance().openSession();
		try
		{
			session.beginTransaction();
			session.createSQLQuery(SQL_INSERT).setInteger("company", pDetail.getCompany())
					.setTimestamp("fproceso", this.fproceso).setString("mensaje", this.mensaje).executeUpdate();
			session.getTransaction().commit();
		}
		catch (Exception e)
		{
			if (session.getTransaction().isActive())
			{
				session.getTransaction().rollback();
			}
			throw e;
		}
		finally
		{
			session.close();
		}
		return pDetail;
	}

}
