/*
 * Maps table TESTATUSCUENTA to an entity keyed by the four-part TaccountstatusKey, holding fdesde
 * and descripcion. Field access follows from the field-level id, and same-named columns follow
 * from the absence of column annotations.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TESTATUSCUENTA")
public class Taccountstatus implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountstatusKey pk;
	private Timestamp fdesde;
	private String descripcion;

	/**
	 * The only constructor; callers set the key and values through setters afterward.
	 */
	public Taccountstatus()
	{
	}

	public TaccountstatusKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountstatusKey pk)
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
}
