/*
 * JPA entity for TCUENTAGARANTIAS keyed by TguaranteeaccountKey. It holds the Strings
 * ctipogarantia, ctipobien, cmoneda and abierta, the BigDecimal valorcomercial, the Integers
 * cpersona_avaluador and cfrecuencia_inspeccion, the java.sql.Date favaluo and a Timestamp fdesde.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAGARANTIAS")
public class Tguaranteeaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TguaranteeaccountKey pk;

	private Timestamp fdesde;

	private String ctipogarantia;

	private String cmoneda;

	/**
	 * valorcomercial is a BigDecimal with no currency of its own. The class stores cmoneda beside
	 * it but never checks or converts between them.
	 */
	private BigDecimal valorcomercial;

	/**
	 * cpersona_avaluador and cfrecuencia_inspeccion are boxed Integers, so a missing value is null
	 * and unboxing it to int throws NullPointerException.
	 */
	private Integer cpersona_avaluador;

	private Date favaluo;

	private Integer cfrecuencia_inspeccion;

	/**
	 * abierta is stored as a String, not a boolean, and the setter passes any value through
	 * unchanged.
	 */
	private String abierta;

	private String ctipobien;

	/**
	 * This is the only constructor, so an instance starts with every field null, pk included,
	 * until the setters run.
	 */
	public Tguaranteeaccount()
	{
	}

	public TguaranteeaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TguaranteeaccountKey pk)
	{
		this.pk = pk;
	}

	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public String getCtipogarantia()
	{
		return this.ctipogarantia;
	}

	public void setCtipogarantia(String ctipogarantia)
	{
		this.ctipogarantia = ctipogarantia;
	}

	public String getCmoneda()
	{
		return this.cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public BigDecimal getValorcomercial()
	{
		return this.valorcomercial;
	}

	public void setValorcomercial(BigDecimal valorcomercial)
	{
		this.valorcomercial = valorcomercial;
	}

	public Integer getCpersona_avaluador()
	{
		return this.cpersona_avaluador;
	}

	public void setCpersona_avaluador(Integer cpersona_avaluador)
	{
		this.cpersona_avaluador = cpersona_avaluador;
	}

	public Date getFavaluo()
	{
		return this.favaluo;
	}

	public void setFavaluo(Date favaluo)
	{
		this.favaluo = favaluo;
	}

	public Integer getCfrecuencia_inspeccion()
	{
		return this.cfrecuencia_inspeccion;
	}

	public void setCfrecuencia_inspeccion(Integer cfrecuencia_inspeccion)
	{
		this.cfrecuencia_inspeccion = cfrecuencia_inspeccion;
	}

	public String getAbierta()
	{
		return this.abierta;
	}

	public void setAbierta(String abierta)
	{
		this.abierta = abierta;
	}

	public String getCtipobien()
	{
		return this.ctipobien;
	}

	public void setCtipobien(String ctipobien)
	{
		this.ctipobien = ctipobien;
	}
}
