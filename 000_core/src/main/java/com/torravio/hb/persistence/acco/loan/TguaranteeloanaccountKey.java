/*
 * Four-field composite key for Tguaranteeloanaccount with value equality over ccuenta,
 * ccuenta_garantia, fhasta and cpersona_compania, plus a cloneMe copy. ccuenta and
 * ccuenta_garantia are separate key parts, so the same pair can have several rows that differ only
 * in fhasta.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TguaranteeloanaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;

	private String ccuenta_garantia;

	private Timestamp fhasta;

	private Integer cpersona_compania;

	public TguaranteeloanaccountKey()
	{
	}

	/**
	 * The first two parameters are both Strings, so swapping ccuenta and ccuenta_garantia compiles
	 * but yields a different key.
	 */
	public TguaranteeloanaccountKey(String pCcuenta, String pCcuenta_garantia, Timestamp pFhasta, Integer pCpersona_compania)
	{
		this.ccuenta = pCcuenta;
		this.ccuenta_garantia = pCcuenta_garantia;
		this.fhasta = pFhasta;
		this.cpersona_compania = pCpersona_compania;
	}

	public String getCcuenta()
	{
		return this.ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public String getCcuenta_garantia()
	{
		return this.ccuenta_garantia;
	}

	public void setCcuenta_garantia(String ccuenta_garantia)
	{
		this.ccuenta_garantia = ccuenta_garantia;
	}

	public Timestamp getFhasta()
	{
		return this.fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public Integer getCpersona_compania()
	{
		return this.cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public boolean equals(Object pOther)
	{
		if (this == pOther)
		{
			return true;
		}
		if (!(pOther instanceof TguaranteeloanaccountKey))
		{
			return false;
		}
		TguaranteeloanaccountKey other = (TguaranteeloanaccountKey) pOther;
		return new EqualsBuilder().append(this.ccuenta, other.ccuenta).append(this.ccuenta_garantia, other.ccuenta_garantia).append(this.fhasta, other.fhasta).append(this.cpersona_compania, other.cpersona_compania).isEquals();
	}

	public int hashCode()
	{
		return new HashCodeBuilder().append(this.ccuenta).append(this.ccuenta_garantia).append(this.fhasta).append(this.cpersona_compania).toHashCode();
	}

	/**
	 * Shallow copy via Object.clone. The Strings and the Integer are immutable, but fhasta is the
	 * same Timestamp object in both copies, so setTime or setNanos on one changes the other,
	 * including its equals and hashCode.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
