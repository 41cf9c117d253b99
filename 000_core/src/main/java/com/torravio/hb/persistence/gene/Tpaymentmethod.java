/*
 * JPA entity for table TFORMASPAGO, keyed by TpaymentmethodKey (cformapago plus an fhasta
 * timestamp), with an fdesde timestamp and a descripcion. Because fhasta is part of the key, one
 * cformapago can have several rows that differ in fhasta.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TFORMASPAGO")
public class Tpaymentmethod implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TpaymentmethodKey pk;

	private Timestamp fdesde;

	private String descripcion;

	public Tpaymentmethod()
	{
	}

	public TpaymentmethodKey getPk()
	{
		return pk;
	}

	public void setPk(TpaymentmethodKey pk)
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
