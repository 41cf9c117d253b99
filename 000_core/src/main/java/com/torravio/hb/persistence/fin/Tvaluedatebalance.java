/*
 * JPA entity for table TSALDOSFECHAVALOR. It holds a composite key from TvaluedatebalanceKey plus
 * a currency code, two dates and several BigDecimal amounts and rates, all plain fields read and
 * written through getters and setters. Because the id annotation sits on a field, JPA uses field
 * access: the provider builds instances with the no-argument constructor and fills the fields
 * directly.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSALDOSFECHAVALOR")
public class Tvaluedatebalance implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TvaluedatebalanceKey pk;
	private String cmoneda;
	private Date fvalordesde;
	private Date fvencimiento;
	private String principal;
	private BigDecimal saldomonedacuenta;
	private BigDecimal montoparaprovision;
	/**
	 * Precision 24 with scale 12 leaves 12 digits before the decimal point and 12 after it. A rate
	 * such as 0.000123456789 is kept in full, while a value of 10^12 or more does not fit. The
	 * other BigDecimal fields use the provider's default column size.
	 */
	@Column(precision = 24, scale = 12)
	private BigDecimal tasadia;
	@Column(precision = 24, scale = 12)
	private BigDecimal tasaaplicada;
	private BigDecimal provisiondia;
	private BigDecimal provisionayer;

	public Tvaluedatebalance()
	{
	}

	/**
	 * Sets only the key and the currency. Every date, amount and rate stays null until its setter
	 * is called.
	 */
	public Tvaluedatebalance(TvaluedatebalanceKey pk, String cmoneda)
	{
		this.pk = pk;
		this.cmoneda = cmoneda;
	}

	public TvaluedatebalanceKey getPk()
	{
		return pk;
	}

	public void setPk(TvaluedatebalanceKey pk)
	{
		this.pk = pk;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public Date getFvalordesde()
	{
		return fvalordesde;
	}

	public void setFvalordesde(Date fvalordesde)
	{
		this.fvalordesde = fvalordesde;
	}

	public Date getFvencimiento()
	{
		return fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public BigDecimal getSaldomonedacuenta()
	{
		return saldomonedacuenta;
	}

	public void setSaldomonedacuenta(BigDecimal saldomonedacuenta)
	{
		this.saldomonedacuenta = saldomonedacuenta;
	}

	public BigDecimal getMontoparaprovision()
	{
		return montoparaprovision;
	}

	public void setMontoparaprovision(BigDecimal montoparaprovision)
	{
		this.montoparaprovision = montoparaprovision;
	}

	public BigDecimal getTasadia()
	{
		return tasadia;
	}

	public void setTasadia(BigDecimal tasadia)
	{
		this.tasadia = tasadia;
	}

	public BigDecimal getTasaaplicada()
	{
		return tasaaplicada;
	}

	public void setTasaaplicada(BigDecimal tasaaplicada)
	{
		this.tasaaplicada = tasaaplicada;
	}

	public BigDecimal getProvisiondia()
	{
		return provisiondia;
	}

	public void setProvisiondia(BigDecimal provisiondia)
	{
		this.provisiondia = provisiondia;
	}

	public BigDecimal getProvisionayer()
	{
		return provisionayer;
	}

	public void setProvisionayer(BigDecimal provisionayer)
	{
		this.provisionayer = provisionayer;
	}
}
