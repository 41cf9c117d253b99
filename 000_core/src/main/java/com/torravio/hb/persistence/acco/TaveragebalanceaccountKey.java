/*
 * Supplies the two-part composite key (ccuenta, fpromedio) for Taveragebalanceaccount, with
 * value-based equals and hashCode. No all-fields constructor exists, so a key is built with the
 * no-arg constructor and both setters.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaveragebalanceaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;

	/**
	 * fpromedio is a String compared character by character, so "1" and "01" are different keys.
	 */
	private String fpromedio;

	public TaveragebalanceaccountKey()
	{
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public String getFpromedio()
	{
		return fpromedio;
	}

	public void setFpromedio(String fpromedio)
	{
		this.fpromedio = fpromedio;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TaveragebalanceaccountKey))
		{
			return false;
		}
		TaveragebalanceaccountKey other = (TaveragebalanceaccountKey) o;
		return new EqualsBuilder()
				.append(this.ccuenta, other.ccuenta)
				.append(this.fpromedio, other.fpromedio)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// With both fields null the result is 17*37*37 = 23273; a field that is set adds its own
		// hashCode at its step.
		return new HashCodeBuilder().append(this.ccuenta).append(this.fpromedio).toHashCode();
	}
}
