/*
 * JPA entity for table TPERSONACALIFICACIONCREDITO storing BigDecimal amounts monto,
 * montocomercial, montobien and tasa, Integer plazo, numerocuotas and aniosuso, and the string
 * codes cfrecuencia and cdestinofondos for the row identified by the eight-field
 * TpersonratingcreditKey. Every numeric field is a wrapper or a BigDecimal, so a null column reads
 * back as null rather than zero. Nothing here computes or validates any of these values.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONACALIFICACIONCREDITO")
public class Tpersonratingcredit implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TpersonratingcreditKey pk;

	private Timestamp fdesde;

	/**
	 * BigDecimal keeps exact decimal values, but its equals also compares scale: 1.0 and 1.00 are
	 * not equal, while compareTo returns 0, so compare amounts with compareTo.
	 */
	private BigDecimal monto;

	private BigDecimal montocomercial;

	private BigDecimal montobien;

	private BigDecimal tasa;

	/**
	 * plazo, numerocuotas and aniosuso are Integer, so unboxing them into int without a null check
	 * throws NullPointerException.
	 */
	private Integer plazo;

	private Integer numerocuotas;

	private String cfrecuencia;

	/**
	 * String code columns with no format check here; the value set is persisted unchanged.
	 */
	private String cdestinofondos;

	private Integer aniosuso;

	public Tpersonratingcredit()
	{
	}

	public TpersonratingcreditKey getPk()
	{
		return pk;
	}

	public void setPk(TpersonratingcreditKey pk)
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

	public BigDecimal getMonto()
	{
		return monto;
	}

	public void setMonto(BigDecimal monto)
	{
		this.monto = monto;
	}

	public BigDecimal getMontocomercial()
	{
		return montocomercial;
	}

	public void setMontocomercial(BigDecimal montocomercial)
	{
		this.montocomercial = montocomercial;
	}

	public BigDecimal getMontobien()
	{
		return montobien;
	}

	public void setMontobien(BigDecimal montobien)
	{
		this.montobien = montobien;
	}

	public BigDecimal getTasa()
	{
		return tasa;
	}

	public void setTasa(BigDecimal tasa)
	{
		this.tasa = tasa;
	}

	public Integer getPlazo()
	{
		return plazo;
	}

	public void setPlazo(Integer plazo)
	{
		this.plazo = plazo;
	}

	public Integer getNumerocuotas()
	{
		return numerocuotas;
	}

	public void setNumerocuotas(Integer numerocuotas)
	{
		this.numerocuotas = numerocuotas;
	}

	public String getCfrecuencia()
	{
		return cfrecuencia;
	}

	public void setCfrecuencia(String cfrecuencia)
	{
		this.cfrecuencia = cfrecuencia;
	}

	public String getCdestinofondos()
	{
		return cdestinofondos;
	}

	public void setCdestinofondos(String cdestinofondos)
	{
		this.cdestinofondos = cdestinofondos;
	}

	public Integer getAniosuso()
	{
		return aniosuso;
	}

	public void setAniosuso(Integer aniosuso)
	{
		this.aniosuso = aniosuso;
	}
}
