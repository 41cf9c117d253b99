/*
 * Composite key for Tloanaccountoperation, made of an account code, a Timestamp and two Integers.
 * equals and hashCode use all four fields in the same order, so keys built from the same values
 * match in JPA lookups and in hash collections.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TloanaccountoperationKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;

	private Timestamp fhasta;

	/**
	 * Together with ccuenta, cpersona_compania and fhasta, this number separates rows: two keys
	 * that differ only here are distinct.
	 */
	private Integer scuentaoperacion;

	private Integer cpersona_compania;

	public TloanaccountoperationKey()
	{
	}

	public TloanaccountoperationKey(String pCcuenta, Timestamp pFhasta, Integer pScuentaoperacion, Integer pCpersona_compania)
	{
		this.ccuenta = pCcuenta;
		this.fhasta = pFhasta;
		this.scuentaoperacion = pScuentaoperacion;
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

	public Timestamp getFhasta()
	{
		return this.fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public Integer getScuentaoperacion()
	{
		return this.scuentaoperacion;
	}

	public void setScuentaoperacion(Integer scuentaoperacion)
	{
		this.scuentaoperacion = scuentaoperacion;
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
		if (!(pOther instanceof TloanaccountoperationKey))
		{
			return false;
		}
		TloanaccountoperationKey other = (TloanaccountoperationKey) pOther;
		// Null matches only null in each position. fhasta is compared with Timestamp.equals, which
		// also checks nanoseconds.
		return new EqualsBuilder().append(this.ccuenta, other.ccuenta).append(this.fhasta, other.fhasta).append(this.scuentaoperacion, other.scuentaoperacion).append(this.cpersona_compania, other.cpersona_compania).isEquals();
	}

	public int hashCode()
	{
		// HashCodeBuilder starts at 17 and folds in each field as total*37 + hash, with null
		// adding 0, so an all-null key yields 31860737.
		return new HashCodeBuilder().append(this.ccuenta).append(this.fhasta).append(this.scuentaoperacion).append(this.cpersona_compania).toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// This is a shallow copy, so the clone shares the fhasta Timestamp object with this key.
		return this.clone();
	}
}
