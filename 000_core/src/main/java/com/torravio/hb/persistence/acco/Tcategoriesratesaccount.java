/*
 * Maps table TCUENTACATEGORIATASAS to an entity keyed by the nine-part TcategoriesratesaccountKey.
 * It holds fdesde, four BigDecimal fields and the string relacionmatematica. No method computes or
 * cross-checks these values, so whatever combination is set is what gets stored.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACATEGORIATASAS")
public class Tcategoriesratesaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategoriesratesaccountKey pk;
	private Timestamp fdesde;
	/**
	 * BigDecimal keeps exact decimal digits, and its equals compares scale too, so compareTo is
	 * the way to test two of these values for numeric equality.
	 */
	private BigDecimal tasabase;
	private String relacionmatematica;
	private BigDecimal margen;
	private BigDecimal tasa;
	private BigDecimal tasainternaretorno;

	/**
	 * No-arg constructor for JPA; all fields start null.
	 */
	public Tcategoriesratesaccount()
	{
	}

	/**
	 * Sets every field except tasainternaretorno, which stays null until its setter runs.
	 */
	public Tcategoriesratesaccount(TcategoriesratesaccountKey pk, Timestamp fdesde, BigDecimal tasabase, String relacionmatematica, BigDecimal margen, BigDecimal tasa)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.tasabase = tasabase;
		this.relacionmatematica = relacionmatematica;
		this.margen = margen;
		this.tasa = tasa;
	}

	public TcategoriesratesaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TcategoriesratesaccountKey pk)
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

	public void setTasa(BigDecimal tasa)
	{
		this.tasa = tasa;
	}

	public BigDecimal getTasainternaretorno()
	{
		return tasainternaretorno;
	}

	public void setTasainternaretorno(BigDecimal tasainternaretorno)
	{
		this.tasainternaretorno = tasainternaretorno;
	}
}
