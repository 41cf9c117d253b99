/*
 * Maps one row of table TCUENTACALIFICACION to a JPA entity whose identity is the three-value
 * TaccountratingsKey, with twelve further columns held as plain fields. The class computes
 * nothing: the provider loads and stores the fields, and callers read or change them through
 * getters and setters. Every relation between the values is kept by code outside the class.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACALIFICACION")
public class Taccountratings implements Serializable, Cloneable
{
	/**
	 * A fixed value keeps the serialization identifier stable when fields change; altering it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id annotation sits on a field, so JPA uses field access for the whole entity. The
	 * provider reads and writes the fields directly, and logic added to getters or setters does
	 * not run on load or flush.
	 */
	@EmbeddedId
	private TaccountratingsKey pk;
	/**
	 * No column annotations appear, so each field maps to a column with its own name; renaming a
	 * field changes which column it reads.
	 */
	private Timestamp fdesde;
	private String ccalificacioncredito;
	/**
	 * This field, fvencimientocalificacion and fmodificacion are java.sql.Date, unlike the
	 * Timestamp fdesde, so these three bind as SQL DATE values.
	 */
	private Date fcalificacion;
	private String cusuario;
	private String ccalificacioncreditoanterior;
	private String cclasificacioncontable;
	private String cestadooperacion;
	private String csubsistema;
	private Date fvencimientocalificacion;
	/**
	 * BigDecimal keeps exact decimal digits. Its equals also compares scale, so 1.0 and 1.00
	 * differ, and compareTo is the test for numerically equal values.
	 */
	private BigDecimal porcentajecalificacion;
	private BigDecimal valorprovisionrequerida;
	private Date fmodificacion;

	/**
	 * No-arg constructor the provider uses to create instances; every field starts null.
	 */
	public Taccountratings()
	{
	}

	/**
	 * Fills pk, fdesde, ccalificacioncredito, fcalificacion and cusuario; the other eight fields
	 * stay null. Persisting them unset writes nulls, which the insert rejects if those columns
	 * forbid them.
	 */
	public Taccountratings(TaccountratingsKey pk, Timestamp fdesde, String ccalificacioncredito, Date fcalificacion, String cusuario)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.ccalificacioncredito = ccalificacioncredito;
		this.fcalificacion = fcalificacion;
		this.cusuario = cusuario;
	}

	public TaccountratingsKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountratingsKey pk)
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

	public String getCcalificacioncredito()
	{
		return ccalificacioncredito;
	}

	public void setCcalificacioncredito(String ccalificacioncredito)
	{
		this.ccalificacioncredito = ccalificacioncredito;
	}

	public Date getFcalificacion()
	{
		return fcalificacion;
	}

	public void setFcalificacion(Date fcalificacion)
	{
		this.fcalificacion = fcalificacion;
	}

	public String getCusuario()
	{
		return cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	public String getCcalificacioncreditoanterior()
	{
		return ccalificacioncreditoanterior;
	}

	public void setCcalificacioncreditoanterior(String ccalificacioncreditoanterior)
	{
		this.ccalificacioncreditoanterior = ccalificacioncreditoanterior;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String cclasificacioncontable)
	{
		this.cclasificacioncontable = cclasificacioncontable;
	}

	public String getCestadooperacion()
	{
		return cestadooperacion;
	}

	public void setCestadooperacion(String cestadooperacion)
	{
		this.cestadooperacion = cestadooperacion;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public Date getFvencimientocalificacion()
	{
		return fvencimientocalificacion;
	}

	public void setFvencimientocalificacion(Date fvencimientocalificacion)
	{
		this.fvencimientocalificacion = fvencimientocalificacion;
	}

	public BigDecimal getPorcentajecalificacion()
	{
		return porcentajecalificacion;
	}

	public void setPorcentajecalificacion(BigDecimal porcentajecalificacion)
	{
		this.porcentajecalificacion = porcentajecalificacion;
	}

	public BigDecimal getValorprovisionrequerida()
	{
		return valorprovisionrequerida;
	}

	public void setValorprovisionrequerida(BigDecimal valorprovisionrequerida)
	{
		this.valorprovisionrequerida = valorprovisionrequerida;
	}

	public Date getFmodificacion()
	{
		return fmodificacion;
	}

	public void setFmodificacion(Date fmodificacion)
	{
		this.fmodificacion = fmodificacion;
	}
}
