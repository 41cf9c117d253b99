/*
 * Maps a row of table TCUENTACUOTAS as a JPA entity keyed by TquotasaccountKey. It extends
 * QuotaBean and adds dates, day counts, a currency code, several BigDecimal amounts and string
 * columns. Instances start empty and are filled through setters, either by JPA from a row or by
 * callers. cloneMe copies the object with clone() and then replaces the copy's pk with the result
 * of the key's own cloneMe.
 */
package com.torravio.hb.persistence.acco.loan;

import com.torravio.common.QuotaBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACUOTAS")
public class Tquotasaccount extends QuotaBean implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TquotasaccountKey pk;

	private Integer numerodiasprovision;

	private Integer numerodiascalendario;

	private Date fvencimiento;

	private String cmoneda;

	private Date fpago;

	/**
	 * The amounts are null until set, so arithmetic on a new or partly filled instance must check
	 * each one for null first.
	 */
	private BigDecimal capitalreducido;

	private BigDecimal capital;

	private BigDecimal interes;

	private BigDecimal comision;

	private BigDecimal seguro;

	private BigDecimal cargo;

	private BigDecimal acciones;

	private Timestamp fdesde;

	private String numeromensaje;

	private String numeromensaje_caducidad;

	private Integer versioncontrol;

	private Date fabono;

	private String estatuspago;

	/**
	 * This is the only constructor, so every field starts null until set. JPA relies on this
	 * no-argument form to load rows.
	 */
	public Tquotasaccount()
	{
	}

	public TquotasaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TquotasaccountKey pk)
	{
		this.pk = pk;
	}

	public Integer getNumerodiasprovision()
	{
		return this.numerodiasprovision;
	}

	public void setNumerodiasprovision(Integer numerodiasprovision)
	{
		this.numerodiasprovision = numerodiasprovision;
	}

	public Integer getNumerodiascalendario()
	{
		return this.numerodiascalendario;
	}

	public void setNumerodiascalendario(Integer numerodiascalendario)
	{
		this.numerodiascalendario = numerodiascalendario;
	}

	public Date getFvencimiento()
	{
		return this.fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public String getCmoneda()
	{
		return this.cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public Date getFpago()
	{
		return this.fpago;
	}

	public void setFpago(Date fpago)
	{
		this.fpago = fpago;
	}

	public BigDecimal getCapitalreducido()
	{
		return this.capitalreducido;
	}

	public void setCapitalreducido(BigDecimal capitalreducido)
	{
		this.capitalreducido = capitalreducido;
	}

	public BigDecimal getCapital()
	{
		return this.capital;
	}

	public void setCapital(BigDecimal capital)
	{
		this.capital = capital;
	}

	public BigDecimal getInteres()
	{
		return this.interes;
	}

	public void setInteres(BigDecimal interes)
	{
		this.interes = interes;
	}

	public BigDecimal getComision()
	{
		return this.comision;
	}

	public void setComision(BigDecimal comision)
	{
		this.comision = comision;
	}

	public BigDecimal getSeguro()
	{
		return this.seguro;
	}

	public void setSeguro(BigDecimal seguro)
	{
		this.seguro = seguro;
	}

	public BigDecimal getCargo()
	{
		return this.cargo;
	}

	public void setCargo(BigDecimal cargo)
	{
		this.cargo = cargo;
	}

	public BigDecimal getAcciones()
	{
		return this.acciones;
	}

	public void setAcciones(BigDecimal acciones)
	{
		this.acciones = acciones;
	}

	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public String getNumeromensaje()
	{
		return this.numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}

	public String getNumeromensaje_caducidad()
	{
		return this.numeromensaje_caducidad;
	}

	public void setNumeromensaje_caducidad(String numeromensaje_caducidad)
	{
		this.numeromensaje_caducidad = numeromensaje_caducidad;
	}

	public Integer getVersioncontrol()
	{
		return this.versioncontrol;
	}

	public void setVersioncontrol(Integer versioncontrol)
	{
		this.versioncontrol = versioncontrol;
	}

	public Date getFabono()
	{
		return this.fabono;
	}

	public void setFabono(Date fabono)
	{
		this.fabono = fabono;
	}

	public String getEstatuspago()
	{
		return this.estatuspago;
	}

	public void setEstatuspago(String estatuspago)
	{
		this.estatuspago = estatuspago;
	}

	/**
	 * Declared to throw CloneNotSupportedException because both clone() and the key's cloneMe can
	 * throw it, and neither is caught here.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tquotasaccount p = (Tquotasaccount) this.clone();
		// A null pk is left as it is, so an entity without a key still yields a copy, also without
		// a key, instead of failing.
		if (this.pk != null)
		{
			// The copy's pk becomes whatever the key's cloneMe returns, cast to TquotasaccountKey.
			// Any exception from that call reaches the caller.
			p.pk = (TquotasaccountKey) this.pk.cloneMe();
		}
		return p;
	}
}
