/*
 * Maps one row of TSOLICITUDCUOTAS to a JPA entity keyed by a TquotasolicitudeKey, whose four
 * fields csolicitud, secuencia, subcuenta and cpersona_compania together identify the row. Two
 * java.sql.Date columns and seven BigDecimal amounts are held as plain fields with getters and
 * setters that only read or assign them, and the class also extends QuotaBean.
 */
package com.torravio.hb.persistence.soli;

import com.torravio.common.QuotaBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDCUOTAS")
public class Tquotasolicitude extends QuotaBean implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The key is compared by value through TquotasolicitudeKey.equals, while the entity itself
	 * keeps Object identity because it overrides neither equals nor hashCode.
	 */
	@EmbeddedId
	private TquotasolicitudeKey pk;
	/**
	 * java.sql.Date is mutable and the getters return the stored object itself, so calling setTime
	 * on a returned date changes this entity.
	 */
	private Date fvencimiento;
	private Date fpago;
	/**
	 * The amounts are immutable BigDecimal values, so handing them out cannot change the entity; a
	 * null column stays null and no zero default is set.
	 */
	private BigDecimal capital;
	private BigDecimal capitalreducido;
	private BigDecimal interes;
	private BigDecimal comision;
	private BigDecimal seguro;
	private BigDecimal acciones;
	private BigDecimal cargo;

	public Tquotasolicitude()
	{
	}

	public TquotasolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TquotasolicitudeKey pk)
	{
		this.pk = pk;
	}

	public Date getFvencimiento()
	{
		return fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public Date getFpago()
	{
		return fpago;
	}

	public void setFpago(Date fpago)
	{
		this.fpago = fpago;
	}

	public BigDecimal getCapital()
	{
		return capital;
	}

	public void setCapital(BigDecimal capital)
	{
		this.capital = capital;
	}

	public BigDecimal getCapitalreducido()
	{
		return capitalreducido;
	}

	public void setCapitalreducido(BigDecimal capitalreducido)
	{
		this.capitalreducido = capitalreducido;
	}

	public BigDecimal getInteres()
	{
		return interes;
	}

	public void setInteres(BigDecimal interes)
	{
		this.interes = interes;
	}

	public BigDecimal getComision()
	{
		return comision;
	}

	public void setComision(BigDecimal comision)
	{
		this.comision = comision;
	}

	public BigDecimal getSeguro()
	{
		return seguro;
	}

	public void setSeguro(BigDecimal seguro)
	{
		this.seguro = seguro;
	}

	public BigDecimal getAcciones()
	{
		return acciones;
	}

	public void setAcciones(BigDecimal acciones)
	{
		this.acciones = acciones;
	}

	public BigDecimal getCargo()
	{
		return cargo;
	}

	public void setCargo(BigDecimal cargo)
	{
		this.cargo = cargo;
	}
}
