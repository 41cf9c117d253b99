/*
 * Three-field composite key for Tsubaccountid, compared and hashed by value over ccuenta,
 * cpersona_compania and subcuenta.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsubaccountidKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer cpersona_compania;
	/**
	 * subcuenta is a boxed Integer, so an unset key holds null here rather than 0, and in equals
	 * null matches only null.
	 */
	private Integer subcuenta;

	public TsubaccountidKey()
	{
	}

	public TsubaccountidKey(String ccuenta, Integer cpersona_compania, Integer subcuenta)
	{
		this.ccuenta = ccuenta;
		this.cpersona_compania = cpersona_compania;
		this.subcuenta = subcuenta;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Integer getSubcuenta()
	{
		return subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TsubaccountidKey))
		{
			return false;
		}
		TsubaccountidKey other = (TsubaccountidKey) o;
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(cpersona_compania, other.cpersona_compania).append(subcuenta, other.subcuenta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields in the same order as equals. Worked case with the default builder:
		// ccuenta null, cpersona_compania 1 and subcuenta 2 give ((17*37)*37 + 1)*37 + 2 = 861140.
		return new HashCodeBuilder().append(ccuenta).append(cpersona_compania).append(subcuenta).toHashCode();
	}
}
