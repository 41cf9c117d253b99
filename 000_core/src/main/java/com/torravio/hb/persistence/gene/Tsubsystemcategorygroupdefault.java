/*
 * JPA entity mapped to TGRUPOCATEGORIASUBSISTEMAMORA and identified by
 * TsubsystemcategorygroupdefaultKey. It keeps its own categoria and cgrupobalance as ordinary
 * columns, apart from categoria_mora and cgrupobalance_mora in the key. It also holds an fdesde
 * timestamp, a margen amount and three more String columns. It declares no equals or hashCode, so
 * instances compare by reference.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TGRUPOCATEGORIASUBSISTEMAMORA")
public class Tsubsystemcategorygroupdefault implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsubsystemcategorygroupdefaultKey pk;
	/**
	 * Non-key start timestamp; the fhasta that pairs with it is a component of the key.
	 */
	private Timestamp fdesde;
	private String categoria;
	private String cgrupobalance;
	private String relacionmatematica;
	/**
	 * BigDecimal keeps the exact decimal value of the column; nothing here checks its sign or
	 * scale.
	 */
	private BigDecimal margen;
	private String graciaenmora;
	private String tienetarifario;

	public Tsubsystemcategorygroupdefault()
	{
	}

	/**
	 * Sets six values; graciaenmora and tienetarifario are not parameters and stay null until
	 * their setters run.
	 */
	public Tsubsystemcategorygroupdefault(TsubsystemcategorygroupdefaultKey pPk, Timestamp pFdesde, String pCategoria, String pCgrupobalance, String pRelacionmatematica, BigDecimal pMargen)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
		this.categoria = pCategoria;
		this.cgrupobalance = pCgrupobalance;
		this.relacionmatematica = pRelacionmatematica;
		this.margen = pMargen;
	}

	public TsubsystemcategorygroupdefaultKey getPk()
	{
		return pk;
	}

	public void setPk(TsubsystemcategorygroupdefaultKey pPk)
	{
		this.pk = pPk;
	}

	public Timestamp getFdesde()
	{
		return fdesde;
	}

	public void setFdesde(Timestamp pFdesde)
	{
		this.fdesde = pFdesde;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String pCategoria)
	{
		this.categoria = pCategoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String pCgrupobalance)
	{
		this.cgrupobalance = pCgrupobalance;
	}

	public String getRelacionmatematica()
	{
		return relacionmatematica;
	}

	public void setRelacionmatematica(String pRelacionmatematica)
	{
		this.relacionmatematica = pRelacionmatematica;
	}

	public BigDecimal getMargen()
	{
		return margen;
	}

	public void setMargen(BigDecimal pMargen)
	{
		this.margen = pMargen;
	}

	public String getGraciaenmora()
	{
		return graciaenmora;
	}

	public void setGraciaenmora(String pGraciaenmora)
	{
		this.graciaenmora = pGraciaenmora;
	}

	public String getTienetarifario()
	{
		return tienetarifario;
	}

	public void setTienetarifario(String pTienetarifario)
	{
		this.tienetarifario = pTienetarifario;
	}
}
