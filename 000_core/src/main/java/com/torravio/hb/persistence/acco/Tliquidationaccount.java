/*
 * Maps table TCUENTALIQUIDACION to an entity keyed by TliquidationaccountKey, whose sliquidacion
 * part lets several rows share the same ccuenta, fhasta and cpersona_compania. It carries fdesde
 * and fifteen fields from csubsistema to disminuyeentrega, all String except the Integer rubro. It
 * also holds the Integer pair cuotadesde and cuotahasta, three aplicado/tarifario pairs of
 * BigDecimal fields, fefectiva and numeromensaje. No method computes or cross-checks any of them,
 * so every value is stored exactly as set.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTALIQUIDACION")
public class Tliquidationaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The field-level id gives field access, so the provider fills these 27 fields directly and
	 * skips the accessors.
	 */
	@EmbeddedId
	private TliquidationaccountKey pk;
	private Timestamp fdesde;
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	/**
	 * rubro is an Integer, so a NULL column reads back as null; unboxing it into an int without a
	 * null check throws NullPointerException.
	 */
	private Integer rubro;
	private String cmoneda;
	/**
	 * caja through disminuyeentrega are plain Strings. This class limits neither their values nor
	 * their lengths, so only the column definitions constrain them.
	 */
	private String caja;
	private String cuota;
	private String debito;
	private String descuento;
	private String distribuyecuota;
	private String incremento;
	private String negociable;
	private String registraensaldos;
	private String transferencia;
	private String disminuyeentrega;
	/**
	 * cuotadesde and cuotahasta are set independently. No code here keeps cuotadesde at or below
	 * cuotahasta, and either may be null.
	 */
	private Integer cuotadesde;
	private Integer cuotahasta;
	/**
	 * Each of the three BigDecimal pairs is stored as given, and neither member of a pair is
	 * computed from the other. BigDecimal equals would treat 2.0 and 2.00 as different.
	 */
	private BigDecimal porcentajeaplicado;
	private BigDecimal porcentajetarifario;
	private BigDecimal tasataaplicada;
	private BigDecimal tasatarifario;
	private BigDecimal valoraplicado;
	private BigDecimal valortarifario;
	/**
	 * fefectiva is a Timestamp separate from fdesde; neither is derived from the other.
	 */
	private Timestamp fefectiva;
	private String numeromensaje;

	/**
	 * No-arg constructor for JPA; all 27 fields start null.
	 */
	public Tliquidationaccount()
	{
	}

	/**
	 * Sets only pk and fdesde; the other 25 fields stay null until their setters run.
	 */
	public Tliquidationaccount(TliquidationaccountKey pk, Timestamp fdesde)
	{
		this.pk = pk;
		this.fdesde = fdesde;
	}

	public TliquidationaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TliquidationaccountKey pk)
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

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCtransaccion()
	{
		return ctransaccion;
	}

	public void setCtransaccion(String ctransaccion)
	{
		this.ctransaccion = ctransaccion;
	}

	public String getVersiontransaccion()
	{
		return versiontransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion)
	{
		this.versiontransaccion = versiontransaccion;
	}

	public Integer getRubro()
	{
		return rubro;
	}

	/**
	 * Passing null stores a null rubro, which persists as a NULL column value.
	 */
	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public String getCaja()
	{
		return caja;
	}

	public void setCaja(String caja)
	{
		this.caja = caja;
	}

	public String getCuota()
	{
		return cuota;
	}

	public void setCuota(String cuota)
	{
		this.cuota = cuota;
	}

	public String getDebito()
	{
		return debito;
	}

	public void setDebito(String debito)
	{
		this.debito = debito;
	}

	public String getDescuento()
	{
		return descuento;
	}

	public void setDescuento(String descuento)
	{
		this.descuento = descuento;
	}

	public String getDistribuyecuota()
	{
		return distribuyecuota;
	}

	public void setDistribuyecuota(String distribuyecuota)
	{
		this.distribuyecuota = distribuyecuota;
	}

	public String getIncremento()
	{
		return incremento;
	}

	public void setIncremento(String incremento)
	{
		this.incremento = incremento;
	}

	public String getNegociable()
	{
		return negociable;
	}

	public void setNegociable(String negociable)
	{
		this.negociable = negociable;
	}

	public String getRegistraensaldos()
	{
		return registraensaldos;
	}

	public void setRegistraensaldos(String registraensaldos)
	{
		this.registraensaldos = registraensaldos;
	}

	public String getTransferencia()
	{
		return transferencia;
	}

	public void setTransferencia(String transferencia)
	{
		this.transferencia = transferencia;
	}

	public String getDisminuyeentrega()
	{
		return disminuyeentrega;
	}

	public void setDisminuyeentrega(String disminuyeentrega)
	{
		this.disminuyeentrega = disminuyeentrega;
	}

	public Integer getCuotadesde()
	{
		return cuotadesde;
	}

	public void setCuotadesde(Integer cuotadesde)
	{
		this.cuotadesde = cuotadesde;
	}

	public Integer getCuotahasta()
	{
		return cuotahasta;
	}

	public void setCuotahasta(Integer cuotahasta)
	{
		this.cuotahasta = cuotahasta;
	}

	public BigDecimal getPorcentajeaplicado()
	{
		return porcentajeaplicado;
	}

	public void setPorcentajeaplicado(BigDecimal porcentajeaplicado)
	{
		this.porcentajeaplicado = porcentajeaplicado;
	}

	public BigDecimal getPorcentajetarifario()
	{
		return porcentajetarifario;
	}

	public void setPorcentajetarifario(BigDecimal porcentajetarifario)
	{
		this.porcentajetarifario = porcentajetarifario;
	}

	public BigDecimal getTasataaplicada()
	{
		return tasataaplicada;
	}

	public void setTasataaplicada(BigDecimal tasataaplicada)
	{
		this.tasataaplicada = tasataaplicada;
	}

	public BigDecimal getTasatarifario()
	{
		return tasatarifario;
	}

	public void setTasatarifario(BigDecimal tasatarifario)
	{
		this.tasatarifario = tasatarifario;
	}

	public BigDecimal getValoraplicado()
	{
		return valoraplicado;
	}

	public void setValoraplicado(BigDecimal valoraplicado)
	{
		this.valoraplicado = valoraplicado;
	}

	public BigDecimal getValortarifario()
	{
		return valortarifario;
	}

	public void setValortarifario(BigDecimal valortarifario)
	{
		this.valortarifario = valortarifario;
	}

	public Timestamp getFefectiva()
	{
		return fefectiva;
	}

	/**
	 * Stores the caller's Timestamp object itself. Timestamp is mutable, so later setTime or
	 * setNanos calls on that object also change this entity's value.
	 */
	public void setFefectiva(Timestamp fefectiva)
	{
		this.fefectiva = fefectiva;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}
}
