/*
 * JPA entity for table TCUENTAPROCESOSBATCH, identified by the embedded TprocessbatchaccountKey
 * and carrying three String columns: csubsistema_transaccion, ctransaccion and versiontransaccion.
 * Persistence reads the fields directly, because @EmbeddedId sits on a field; the getters and
 * setters serve only callers.
 */
package com.torravio.hb.persistence.acco;

import com.torravio.common.BatchActionBean;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The mark that an account needs a process (cproceso) in the end of day of an accounting date, with the batch
 * transaction that marked it.
 */
@Entity
@Table(name = "TCUENTAPROCESOSBATCH")
public class Tprocessbatchaccount extends BatchActionBean implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TprocessbatchaccountKey pk;
	private String csubsistema_transaccion;
	private String ctransaccion;
	private String versiontransaccion;

	public Tprocessbatchaccount()
	{
	}

	/**
	 * Sets only the key. The three transaction strings stay null until their setters run, so a row
	 * saved right after this constructor has them null.
	 */
	public Tprocessbatchaccount(TprocessbatchaccountKey pk)
	{
		this.pk = pk;
	}

	public TprocessbatchaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TprocessbatchaccountKey pk)
	{
		this.pk = pk;
	}

	public String getCsubsistema_transaccion()
	{
		return csubsistema_transaccion;
	}

	public void setCsubsistema_transaccion(String csubsistema_transaccion)
	{
		this.csubsistema_transaccion = csubsistema_transaccion;
	}

	public String getCtransaccion()
	{
		return ctransaccion;
	}

	public void setCtransaccion(String ctransaccion)
	{
		this.ctransaccion = ctransaccion;
	}

	public String getVersiontransaccion()
	{
		return versiontransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion)
	{
		this.versiontransaccion = versiontransaccion;
	}
}
