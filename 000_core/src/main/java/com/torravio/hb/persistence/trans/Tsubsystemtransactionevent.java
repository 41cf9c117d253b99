/*
 * Entity for table TSUBSISTEMATRANSACCIONESEVENTO, with one row per event, subsystem, company and
 * end timestamp (the embedded key). Each row carries a start timestamp, a subsystem, transaction
 * and version, and an integer rubro.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSUBSISTEMATRANSACCIONESEVENTO")
public class Tsubsystemtransactionevent implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsubsystemtransactioneventKey pk;
	private Timestamp fdesde;
	/**
	 * These three columns share names with the parts of TransactionidKey, but no association is
	 * mapped; they are plain strings, and nothing here checks that a matching Transactionid
	 * exists.
	 */
	private String csubsistema_transaccion;
	private String ctransaccion;
	private String versiontransaccion;
	/**
	 * Integer rather than int, so a null column can be held as null.
	 */
	private Integer rubro;

	public Tsubsystemtransactionevent()
	{
	}

	public TsubsystemtransactioneventKey getPk()
	{
		return pk;
	}

	public void setPk(TsubsystemtransactioneventKey pk)
	{
		this.pk = pk;
	}

	public Timestamp getFdesde()
	{
		return fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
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

	public Integer getRubro()
	{
		return rubro;
	}

	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
	}
}
