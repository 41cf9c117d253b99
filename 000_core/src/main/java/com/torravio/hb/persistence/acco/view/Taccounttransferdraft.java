/*
 * JPA entity for the table TCUENTASGIROSTRANSFERENCIAS, keyed by the embedded
 * TaccounttransferdraftKey, with fdesde and ccuenta_credito as ordinary columns.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASGIROSTRANSFERENCIAS")
public class Taccounttransferdraft implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccounttransferdraftKey pk;
	private Timestamp fdesde;
	/**
	 * Has no annotation, so JPA maps it as a basic column whose default name is the field name.
	 */
	private String ccuenta_credito;

	public Taccounttransferdraft()
	{
	}

	public TaccounttransferdraftKey getPk()
	{
		return pk;
	}

	public void setPk(TaccounttransferdraftKey pk)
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

	public String getCcuenta_credito()
	{
		return ccuenta_credito;
	}

	public void setCcuenta_credito(String ccuenta_credito)
	{
		this.ccuenta_credito = ccuenta_credito;
	}
}
