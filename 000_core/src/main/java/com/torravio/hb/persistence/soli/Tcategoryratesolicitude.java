/*
 * Maps each row of table TSOLICITUDCATEGORIASTASAS to a JPA entity identified by a
 * TcategoryratesolicitudeKey. It holds three text codes and three BigDecimal figures: tasabase,
 * margen and tasa. Every value is stored exactly as set.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDCATEGORIASTASAS")
public class Tcategoryratesolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategoryratesolicitudeKey pk;
	private String cmoneda;
	private String ctasareferencial;
	/**
	 * Nothing in this class derives tasa from tasabase, margen or relacionmatematica. Each of the
	 * three is stored independently, so keeping them consistent is up to the code that sets them.
	 */
	private BigDecimal tasabase;
	private String relacionmatematica;
	/**
	 * BigDecimal.equals counts scale, so 1.5 and 1.50 are unequal under equals while compareTo
	 * returns 0 for them.
	 */
	private BigDecimal margen;
	private BigDecimal tasa;

	public Tcategoryratesolicitude()
	{
	}

	public TcategoryratesolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TcategoryratesolicitudeKey pk)
	{
		this.pk = pk;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public String getCtasareferencial()
	{
		return ctasareferencial;
	}

	public void setCtasareferencial(String ctasareferencial)
	{
		this.ctasareferencial = ctasareferencial;
	}

	public BigDecimal getTasabase()
	{
		return tasabase;
	}

	public void setTasabase(BigDecimal tasabase)
	{
		this.tasabase = tasabase;
	}

	public String getRelacionmatematica()
	{
		return relacionmatematica;
	}

	public void setRelacionmatematica(String relacionmatematica)
	{
		this.relacionmatematica = relacionmatematica;
	}

	public BigDecimal getMargen()
	{
		return margen;
	}

	public void setMargen(BigDecimal margen)
	{
		this.margen = margen;
	}

	public BigDecimal getTasa()
	{
		return tasa;
	}

	/**
	 * The argument is stored as passed, null included, with no rounding or scale change.
	 */
	public void setTasa(BigDecimal tasa)
	{
		this.tasa = tasa;
	}
}
