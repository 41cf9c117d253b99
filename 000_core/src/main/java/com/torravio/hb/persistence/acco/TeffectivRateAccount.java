/*
 * Maps table TCUENTATASAEFECTIVA to an entity holding fdesde and the BigDecimal tasaefectivaanual
 * for each TeffectivRateAccountKey.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTATASAEFECTIVA")
public class TeffectivRateAccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The id annotation on a field gives field access, so the provider bypasses the getters and
	 * setters below.
	 */
	@EmbeddedId
	private TeffectivRateAccountKey pk;
	private Timestamp fdesde;
	/**
	 * BigDecimal keeps the exact decimal digits read from the column, with no binary
	 * floating-point rounding.
	 */
	private BigDecimal tasaefectivaanual;

	public TeffectivRateAccount()
	{
	}

	public TeffectivRateAccountKey getPk()
	{
		return pk;
	}

	public void setPk(TeffectivRateAccountKey pk)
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

	public BigDecimal getTasaefectivaanual()
	{
		return tasaefectivaanual;
	}

	public void setTasaefectivaanual(BigDecimal tasaefectivaanual)
	{
		this.tasaefectivaanual = tasaefectivaanual;
	}
}
