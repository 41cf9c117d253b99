/*
 * Composite primary key embedded in Tloanaccountauthorization, made of an account code, an
 * Integer, a Date and a Timestamp, whose identity rests on all four values through equals and
 * hashCode.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TloanaccountauthorizationKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;

	private Integer cpersona_compania;

	private Date fcontable;

	private Timestamp fhasta;

	public TloanaccountauthorizationKey()
	{
	}

	public TloanaccountauthorizationKey(String pCcuenta, Integer pCpersona_compania, Date pFcontable, Timestamp pFhasta)
	{
		this.ccuenta = pCcuenta;
		this.cpersona_compania = pCpersona_compania;
		this.fcontable = pFcontable;
		this.fhasta = pFhasta;
	}

	public String getCcuenta()
	{
		return this.ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getCpersona_compania()
	{
		return this.cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Date getFcontable()
	{
		return this.fcontable;
	}

	public void setFcontable(Date fcontable)
	{
		this.fcontable = fcontable;
	}

	public Timestamp getFhasta()
	{
		return this.fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public boolean equals(Object pOther)
	{
		if (this == pOther)
		{
			return true;
		}
		if (!(pOther instanceof TloanaccountauthorizationKey))
		{
			return false;
		}
		TloanaccountauthorizationKey other = (TloanaccountauthorizationKey) pOther;
		// Two nulls in the same position count as equal, and null never equals a value. Dates
		// compare by millisecond, and java.sql.Timestamp also compares nanoseconds, so fhasta
		// values that differ only in nanos give unequal keys.
		return new EqualsBuilder().append(this.ccuenta, other.ccuenta).append(this.cpersona_compania, other.cpersona_compania).append(this.fcontable, other.fcontable).append(this.fhasta, other.fhasta).isEquals();
	}

	public int hashCode()
	{
		// Hashes the same four fields as equals, so equal keys get equal hashes. With
		// HashCodeBuilder's start of 17 and multiplier of 37, an all-null key gives 17*37^4 =
		// 31860737.
		return new HashCodeBuilder().append(this.ccuenta).append(this.cpersona_compania).append(this.fcontable).append(this.fhasta).toHashCode();
	}

	/**
	 * Object.clone copies field references, so the clone shares the Date and Timestamp objects
	 * with this key.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
