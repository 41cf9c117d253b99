/*
 * Maps one row of TSOLICITUDCREDITOOPERACIONES to a JPA entity keyed by an embedded
 * TsolicitudecreditsegmentKey. A four-argument constructor fills the key, fdesde, csegmentocredito
 * and ccodigooperacion at once, and the other four columns stay null until their setters run. No
 * field is checked or derived, and the entity keeps Object identity because it overrides neither
 * equals nor hashCode.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDCREDITOOPERACIONES")
public class Tsolicitudecreditsegment implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsolicitudecreditsegmentKey pk;
	private Timestamp fdesde;
	/**
	 * csegmentocredito is an Integer, so a null column loads as null and unboxing it throws
	 * NullPointerException.
	 */
	private Integer csegmentocredito;
	private String ccodigooperacion;
	private String cdestinocredito;
	private String ctipoprestamo;
	private String garantiareal;
	private BigDecimal montonivelventas;
	private BigDecimal saldodeudor;

	/**
	 * JPA builds instances through this no-argument constructor when loading rows, so it must stay
	 * even though the other constructor exists.
	 */
	public Tsolicitudecreditsegment()
	{
	}

	/**
	 * Arguments are stored as given with no null checks; cdestinocredito, ctipoprestamo,
	 * garantiareal, montonivelventas and saldodeudor start as null.
	 */
	public Tsolicitudecreditsegment(TsolicitudecreditsegmentKey pk, Timestamp fdesde, Integer csegmentocredito, String ccodigooperacion)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.csegmentocredito = csegmentocredito;
		this.ccodigooperacion = ccodigooperacion;
	}

	public TsolicitudecreditsegmentKey getPk()
	{
		return pk;
	}

	public void setPk(TsolicitudecreditsegmentKey pk)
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

	public Integer getCsegmentocredito()
	{
		return csegmentocredito;
	}

	public void setCsegmentocredito(Integer csegmentocredito)
	{
		this.csegmentocredito = csegmentocredito;
	}

	public String getCcodigooperacion()
	{
		return ccodigooperacion;
	}

	public void setCcodigooperacion(String ccodigooperacion)
	{
		this.ccodigooperacion = ccodigooperacion;
	}

	public String getCdestinocredito()
	{
		return cdestinocredito;
	}

	public void setCdestinocredito(String cdestinocredito)
	{
		this.cdestinocredito = cdestinocredito;
	}

	public String getCtipoprestamo()
	{
		return ctipoprestamo;
	}

	public void setCtipoprestamo(String ctipoprestamo)
	{
		this.ctipoprestamo = ctipoprestamo;
	}

	public String getGarantiareal()
	{
		return garantiareal;
	}

	public void setGarantiareal(String garantiareal)
	{
		this.garantiareal = garantiareal;
	}

	public BigDecimal getMontonivelventas()
	{
		return montonivelventas;
	}

	public void setMontonivelventas(BigDecimal montonivelventas)
	{
		this.montonivelventas = montonivelventas;
	}

	public BigDecimal getSaldodeudor()
	{
		return saldodeudor;
	}

	public void setSaldodeudor(BigDecimal saldodeudor)
	{
		this.saldodeudor = saldodeudor;
	}
}
