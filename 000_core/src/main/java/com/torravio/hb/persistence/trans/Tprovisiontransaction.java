/*
 * JPA entity for TTRANSACCIONPROVISIONES, keyed by TprovisiontransactionKey. Subsystem,
 * transaction and version are stored as ordinary columns with bare accessors.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONPROVISIONES")
public class Tprovisiontransaction implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TprovisiontransactionKey pk;
	/**
	 * These three columns have the same names as the first three parts of TitemdefinitionKey, but
	 * no mapping links the two entities, so any join has to be written in queries.
	 */
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;

	public Tprovisiontransaction()
	{
	}

	public TprovisiontransactionKey getPk()
	{
		return pk;
	}

	public void setPk(TprovisiontransactionKey pk)
	{
		this.pk = pk;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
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
