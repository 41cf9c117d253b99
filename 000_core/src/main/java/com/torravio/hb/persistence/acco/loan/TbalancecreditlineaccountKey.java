/*
 * Two-field composite key for Tbalancecreditlineaccount, providing value equality, a matching hash
 * and a cloneMe copy.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TbalancecreditlineaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;

	private Integer cpersona_compania;

	public TbalancecreditlineaccountKey()
	{
	}

	public TbalancecreditlineaccountKey(String pCcuenta, Integer pCpersona_compania)
	{
		this.ccuenta = pCcuenta;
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
		if (!(pOther instanceof TbalancecreditlineaccountKey))
		{
			return false;
		}
		TbalancecreditlineaccountKey other = (TbalancecreditlineaccountKey) pOther;
		// Both fields must match, and two nulls in the same slot count as equal.
		return new EqualsBuilder().append(this.ccuenta, other.ccuenta).append(this.cpersona_compania, other.cpersona_compania).isEquals();
	}

	public int hashCode()
	{
		// Worked case: ccuenta null and cpersona_compania 5 give (17*37)*37 + 5 = 23278, because a
		// null field adds 0 after the multiply.
		return new HashCodeBuilder().append(this.ccuenta).append(this.cpersona_compania).toHashCode();
	}

	/**
	 * Public wrapper around the protected Object.clone. The copy is shallow, but String and
	 * Integer are immutable, so the copy and the original can be changed independently through the
	 * setters.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
