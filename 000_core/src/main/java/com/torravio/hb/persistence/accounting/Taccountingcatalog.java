/*
 * A JPA entity for table TCATALOGOCONTABLE, keyed by an embedded TaccountingcatalogKey that
 * combines codigocontable, cpersona_compania and fhasta. Its other columns are fdesde and a
 * movimiento String.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATALOGOCONTABLE")
public class Taccountingcatalog implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountingcatalogKey pk;

	private Timestamp fdesde;

	/**
	 * movimiento is a free String. This class stores whatever value is set without checking it
	 * against allowed values.
	 */
	private String movimiento;

	public Taccountingcatalog()
	{
	}

	public TaccountingcatalogKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountingcatalogKey pk)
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

	public String getMovimiento()
	{
		return movimiento;
	}

	public void setMovimiento(String movimiento)
	{
		this.movimiento = movimiento;
	}
}
