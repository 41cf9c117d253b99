/*
 * JPA entity mapped to TVIGILANTESOFICINA. For the cpersona_vigilante and fhasta held in
 * TvigilantesofficeagencyKey, it stores an fdesde timestamp and the csucursal and coficina
 * numbers.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TVIGILANTESOFICINA")
public class Tvigilantesofficeagency implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TvigilantesofficeagencyKey pk;

	private Timestamp fdesde;

	/**
	 * Wrapper types: an unset csucursal or coficina reads as null, not 0, so callers unboxing them
	 * must check for null first.
	 */
	private Integer csucursal;

	private Integer coficina;

	public Tvigilantesofficeagency()
	{
	}

	public TvigilantesofficeagencyKey getPk()
	{
		return pk;
	}

	public void setPk(TvigilantesofficeagencyKey pk)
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

	public Integer getCsucursal()
	{
		return csucursal;
	}

	public void setCsucursal(Integer csucursal)
	{
		this.csucursal = csucursal;
	}

	public Integer getCoficina()
	{
		return coficina;
	}

	public void setCoficina(Integer coficina)
	{
		this.coficina = coficina;
	}
}
