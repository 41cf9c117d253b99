/*
 * Maps one row of table TCUENTACOLOCACIONESAUTORIZACIONDETALLE as a JPA entity keyed by the
 * seven-part TloanaccountauthorizationdetKey in pk, with amounts, a date and two codes as ordinary
 * columns. Its key repeats the four components of TloanaccountauthorizationKey and adds subcuenta,
 * categoria and cgrupobalance. Several of these rows can therefore share the key values of one
 * Tloanaccountauthorization.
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
@Table(name = "TCUENTACOLOCACIONESAUTORIZACIONDETALLE")
public class Tloanaccountauthorizationdet implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TloanaccountauthorizationdetKey pk;

	private Timestamp fdesde;

	/**
	 * The amounts are BigDecimal, so they keep their exact decimal scale. Note that
	 * BigDecimal.equals treats 1.0 and 1.00 as different, while compareTo treats them as equal.
	 */
	private BigDecimal valormonedacuenta;

	private BigDecimal valorajustemonedacuenta;

	private BigDecimal saldoanteriormonedacuenta;

	private Date fvencimiento;

	private String csubsistema;

	private String cestatuscuenta;

	/**
	 * JPA needs this no-argument constructor to build instances while it loads rows.
	 */
	public Tloanaccountauthorizationdet()
	{
	}

	/**
	 * saldoanteriormonedacuenta is not a parameter, so it stays null until
	 * setSaldoanteriormonedacuenta is called. Any BigDecimal field left unset is null, not zero.
	 */
	public Tloanaccountauthorizationdet(TloanaccountauthorizationdetKey pPk, Timestamp pFdesde, BigDecimal pValormonedacuenta, BigDecimal pValorajustemonedacuenta, Date pFvencimiento, String pCsubsistema, String pCestatuscuenta)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
		this.valormonedacuenta = pValormonedacuenta;
		this.valorajustemonedacuenta = pValorajustemonedacuenta;
		this.fvencimiento = pFvencimiento;
		this.csubsistema = pCsubsistema;
		this.cestatuscuenta = pCestatuscuenta;
	}

	public TloanaccountauthorizationdetKey getPk()
	{
		return this.pk;
	}

	public void setPk(TloanaccountauthorizationdetKey pk)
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

	public BigDecimal getValormonedacuenta()
	{
		return this.valormonedacuenta;
	}

	public void setValormonedacuenta(BigDecimal valormonedacuenta)
	{
		this.valormonedacuenta = valormonedacuenta;
	}

	public BigDecimal getValorajustemonedacuenta()
	{
		return this.valorajustemonedacuenta;
	}

	public void setValorajustemonedacuenta(BigDecimal valorajustemonedacuenta)
	{
		this.valorajustemonedacuenta = valorajustemonedacuenta;
	}

	public BigDecimal getSaldoanteriormonedacuenta()
	{
		return this.saldoanteriormonedacuenta;
	}

	public void setSaldoanteriormonedacuenta(BigDecimal saldoanteriormonedacuenta)
	{
		this.saldoanteriormonedacuenta = saldoanteriormonedacuenta;
	}

	public Date getFvencimiento()
	{
		return this.fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public String getCsubsistema()
	{
		return this.csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCestatuscuenta()
	{
		return this.cestatuscuenta;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
	}
}
