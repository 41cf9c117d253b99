/*
 * JPA entity for TTRANSACCIONRUBROS that holds the description, receipt description and
 * abbreviation of a transaction item. Its key includes a language and an end timestamp, and fdesde
 * marks the start. It has no copy method.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONRUBROS")
public class Titemtransaction implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TitemtransactionKey pk;
	private Timestamp fdesde;
	private String descripcion;
	private String descripcionrecibo;
	private String siglas;

	public Titemtransaction()
	{
	}

	/**
	 * Leaves descripcionrecibo and siglas null. pk is kept by reference, so later changes to that
	 * key object show through this entity.
	 */
	public Titemtransaction(TitemtransactionKey pk, Timestamp fdesde, String descripcion)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.descripcion = descripcion;
	}

	public TitemtransactionKey getPk()
	{
		return pk;
	}

	public void setPk(TitemtransactionKey pk)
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

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}

	public String getDescripcionrecibo()
	{
		return descripcionrecibo;
	}

	public void setDescripcionrecibo(String descripcionrecibo)
	{
		this.descripcionrecibo = descripcionrecibo;
	}

	public String getSiglas()
	{
		return siglas;
	}

	public void setSiglas(String siglas)
	{
		this.siglas = siglas;
	}
}
