/*
 * JPA entity for table TPRODUCTOTASAS, keyed by the nine-part TproductratecategoryKey, with twelve
 * further columns, among them the plazominimo/plazomaximo and montominimo/montomaximo pairs and a
 * BigDecimal margen. Every column uses a wrapper or reference type, so a null in the database
 * stays null here instead of becoming zero. cloneMe copies the entity and gives the copy its own
 * key instance.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOTASAS")
public class Tproductratecategory implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductratecategoryKey pk;
	private Timestamp fdesde;
	private String categoria_capital;
	private String cgrupobalance_capital;
	private String cfrecuencia;
	/**
	 * This is an Integer rather than an int, so a missing bound maps to null. Code that reads it
	 * must check for null before unboxing, or a NullPointerException follows.
	 */
	private Integer plazominimo;
	private Integer plazomaximo;
	/**
	 * To compare amounts, use compareTo rather than equals, because BigDecimal.equals also
	 * requires the same scale, so 1.0 and 1.00 are unequal. The setters store values as given, and
	 * any ordering between the minimum and the maximum is left to callers.
	 */
	private BigDecimal montominimo;
	private BigDecimal montomaximo;
	private String ctasareferencial;
	private String relacionmatematica;
	private BigDecimal margen;
	private Integer starifario;

	public Tproductratecategory()
	{
	}

	public TproductratecategoryKey getPk()
	{
		return pk;
	}

	public void setPk(TproductratecategoryKey pk)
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

	public String getCategoria_capital()
	{
		return categoria_capital;
	}

	public void setCategoria_capital(String categoria_capital)
	{
		this.categoria_capital = categoria_capital;
	}

	public String getCgrupobalance_capital()
	{
		return cgrupobalance_capital;
	}

	public void setCgrupobalance_capital(String cgrupobalance_capital)
	{
		this.cgrupobalance_capital = cgrupobalance_capital;
	}

	public String getCfrecuencia()
	{
		return cfrecuencia;
	}

	public void setCfrecuencia(String cfrecuencia)
	{
		this.cfrecuencia = cfrecuencia;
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

	public String getCtasareferencial()
	{
		return ctasareferencial;
	}

	public void setCtasareferencial(String ctasareferencial)
	{
		this.ctasareferencial = ctasareferencial;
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

	public Integer getStarifario()
	{
		return starifario;
	}

	public void setStarifario(Integer starifario)
	{
		this.starifario = starifario;
	}

	/**
	 * Only the key is cloned separately, so fdesde and the BigDecimal values are shared with the
	 * original. This matters only for fdesde: BigDecimal is immutable, but Timestamp is not.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductratecategory clone = (Tproductratecategory) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductratecategoryKey) this.pk.cloneMe());
		}
		return clone;
	}
}
