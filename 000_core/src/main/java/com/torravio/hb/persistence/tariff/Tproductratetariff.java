/*
 * JPA entity for TPRODUCTOTASAS. Under a product key it stores a start timestamp, a reference-rate
 * code, a frequency, minimum and maximum amounts and terms, a relation text, two margins and a
 * banking-type code. Every field is a plain column with a bare getter and setter. Nothing here
 * validates bounds or combines the margins with the relation. cloneMe gives the copy its own key
 * and leaves the other fields shared.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOTASAS")
public class Tproductratetariff implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductratetariffKey pk;
	private Timestamp fdesde;
	private String ctasareferencial;
	private Integer cfrecuencia;
	/**
	 * No check that montominimo is at most montomaximo, or that either is non-null. Callers that
	 * test an amount against these bounds must handle null themselves.
	 */
	private BigDecimal montominimo;
	private BigDecimal montomaximo;
	/**
	 * The term bounds are boxed Integers and may be null. Unboxing them without a check throws
	 * NullPointerException.
	 */
	private Integer plazominimo;
	private Integer plazomaximo;
	/**
	 * Held as free text. This class does not read it or apply it to margen or margenefectiva.
	 */
	private String relacionmatematica;
	private BigDecimal margen;
	private BigDecimal margenefectiva;
	private String ctipobanca;

	public Tproductratetariff()
	{
	}

	public TproductratetariffKey getPk()
	{
		return pk;
	}

	public void setPk(TproductratetariffKey pk)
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

	public String getCtasareferencial()
	{
		return ctasareferencial;
	}

	public void setCtasareferencial(String ctasareferencial)
	{
		this.ctasareferencial = ctasareferencial;
	}

	public Integer getCfrecuencia()
	{
		return cfrecuencia;
	}

	public void setCfrecuencia(Integer cfrecuencia)
	{
		this.cfrecuencia = cfrecuencia;
	}

	public BigDecimal getMontominimo()
	{
		return montominimo;
	}

	public void setMontominimo(BigDecimal montominimo)
	{
		this.montominimo = montominimo;
	}

	public BigDecimal getMontomaximo()
	{
		return montomaximo;
	}

	public void setMontomaximo(BigDecimal montomaximo)
	{
		this.montomaximo = montomaximo;
	}

	public Integer getPlazominimo()
	{
		return plazominimo;
	}

	public void setPlazominimo(Integer plazominimo)
	{
		this.plazominimo = plazominimo;
	}

	public Integer getPlazomaximo()
	{
		return plazomaximo;
	}

	public void setPlazomaximo(Integer plazomaximo)
	{
		this.plazomaximo = plazomaximo;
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

	public BigDecimal getMargenefectiva()
	{
		return margenefectiva;
	}

	public void setMargenefectiva(BigDecimal margenefectiva)
	{
		this.margenefectiva = margenefectiva;
	}

	public String getCtipobanca()
	{
		return ctipobanca;
	}

	public void setCtipobanca(String ctipobanca)
	{
		this.ctipobanca = ctipobanca;
	}

	/**
	 * Only pk is cloned deeply. The BigDecimals, Integers and Strings are immutable, so sharing
	 * them cannot leak changes, but fdesde is a Timestamp shared with the original. A null pk
	 * throws NullPointerException.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductratetariff copy = (Tproductratetariff) super.clone();
		copy.pk = (TproductratetariffKey) pk.clone();
		return copy;
	}
}
