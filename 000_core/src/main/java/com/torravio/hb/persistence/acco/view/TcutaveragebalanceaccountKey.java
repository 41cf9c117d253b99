/*
 * A three-field composite key, a ccuenta String and two java.sql.Date values, with equality and
 * hashing over all three fields and no cloneMe.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcutaveragebalanceaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Date fcontablecalculo;
	private Date fcalculohasta;

	public TcutaveragebalanceaccountKey()
	{
	}

	public TcutaveragebalanceaccountKey(String ccuenta, Date fcontablecalculo, Date fcalculohasta)
	{
		this.ccuenta = ccuenta;
		this.fcontablecalculo = fcontablecalculo;
		this.fcalculohasta = fcalculohasta;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Date getFcontablecalculo()
	{
		return fcontablecalculo;
	}

	public void setFcontablecalculo(Date fcontablecalculo)
	{
		this.fcontablecalculo = fcontablecalculo;
	}

	public Date getFcalculohasta()
	{
		return fcalculohasta;
	}

	public void setFcalculohasta(Date fcalculohasta)
	{
		this.fcalculohasta = fcalculohasta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TcutaveragebalanceaccountKey))
		{
			return false;
		}
		TcutaveragebalanceaccountKey other = (TcutaveragebalanceaccountKey) o;
		// java.sql.Date compares the underlying milliseconds. Two Dates for the same calendar day,
		// one built at midnight and one at 10:00 that day, therefore make unequal keys. Keys only
		// match when fcontablecalculo and fcalculohasta were built from identical millisecond
		// values.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(fcontablecalculo, other.fcontablecalculo).append(fcalculohasta, other.fcalculohasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same three fields, so keys that are equal under equals share a hash code.
		return new HashCodeBuilder().append(ccuenta).append(fcontablecalculo).append(fcalculohasta).toHashCode();
	}
}
