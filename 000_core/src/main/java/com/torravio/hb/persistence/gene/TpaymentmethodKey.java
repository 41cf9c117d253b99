/*
 * Two-field composite key of cformapago and fhasta, embedded by Tpaymentmethod. equals and
 * hashCode use both fields in the same order.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TpaymentmethodKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cformapago;

	private Timestamp fhasta;

	public TpaymentmethodKey()
	{
	}

	public String getCformapago()
	{
		return cformapago;
	}

	public void setCformapago(String cformapago)
	{
		this.cformapago = cformapago;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TpaymentmethodKey))
		{
			return false;
		}
		TpaymentmethodKey other = (TpaymentmethodKey) o;
		// Both fields must be equal, with nulls matching only nulls. fhasta compares through
		// Timestamp.equals, so nanoseconds count.
		return new EqualsBuilder()
				.append(this.cformapago, other.cformapago)
				.append(this.fhasta, other.fhasta)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// A key with cformapago and fhasta both null hashes to 23,273, that is 17 × 37 × 37.
		return new HashCodeBuilder().append(this.cformapago).append(this.fhasta).toHashCode();
	}
}
