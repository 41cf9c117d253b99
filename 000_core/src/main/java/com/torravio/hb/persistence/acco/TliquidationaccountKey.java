/*
 * Supplies the four-field composite key for Tliquidationaccount: ccuenta, fhasta,
 * cpersona_compania and the Integer sliquidacion. equals and hashCode cover all four fields in the
 * same order, so keys differing only in sliquidacion name different rows.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TliquidationaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Timestamp fhasta;
	private Integer cpersona_compania;
	private Integer sliquidacion;

	public TliquidationaccountKey()
	{
	}

	/**
	 * cpersona_compania and sliquidacion are both Integer, so passing them in swapped order
	 * compiles and builds a different key.
	 */
	public TliquidationaccountKey(String ccuenta, Timestamp fhasta, Integer cpersona_compania, Integer sliquidacion)
	{
		this.ccuenta = ccuenta;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
		this.sliquidacion = sliquidacion;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Integer getSliquidacion()
	{
		return sliquidacion;
	}

	public void setSliquidacion(Integer sliquidacion)
	{
		this.sliquidacion = sliquidacion;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TliquidationaccountKey))
		{
			return false;
		}
		TliquidationaccountKey other = (TliquidationaccountKey) o;
		// Integer fields compare by value through Integer.equals, so two distinct Integer objects
		// holding 1000 still match.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(fhasta, other.fhasta).append(cpersona_compania, other.cpersona_compania).append(sliquidacion, other.sliquidacion).isEquals();
	}

	@Override
	public int hashCode()
	{
		// sliquidacion is appended last, so keys differing only there, say 1 and 2, get hashes
		// differing by exactly 1, wrapping included.
		return new HashCodeBuilder().append(ccuenta).append(fhasta).append(cpersona_compania).append(sliquidacion).toHashCode();
	}
}
