/*
 * Seven-part composite key for account category rates: account code, two sub-account numbers,
 * category, balance group, company and end timestamp. Instances are built empty and filled through
 * setters. equals, hashCode and clone all work over the same seven fields.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountcategoryrateKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer subcuenta;
	private Integer ssubcuenta;
	private String categoria;
	private String cgrupobalance;
	private Integer cpersona_compania;
	private Timestamp fhasta;

	/**
	 * This is the only constructor, so every key part is set through setters. A key left partly
	 * unset still works in equals and hashCode, because nulls compare equal to nulls.
	 */
	public TaccountcategoryrateKey()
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

	public Integer getSubcuenta()
	{
		return subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public Integer getSsubcuenta()
	{
		return ssubcuenta;
	}

	public void setSsubcuenta(Integer ssubcuenta)
	{
		this.ssubcuenta = ssubcuenta;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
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
		if (!(o instanceof TaccountcategoryrateKey))
		{
			return false;
		}
		TaccountcategoryrateKey k = (TaccountcategoryrateKey) o;
		// Strings compare exactly with String.equals, so "A" and "a" are different keys. fhasta
		// compares down to the nanosecond.
		return new EqualsBuilder().append(ccuenta, k.ccuenta).append(subcuenta, k.subcuenta).append(ssubcuenta, k.ssubcuenta).append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(cpersona_compania, k.cpersona_compania).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Any field added to this chain must also be added to equals. A field hashed but not
		// compared would let equal keys get different hashes.
		return new HashCodeBuilder().append(ccuenta).append(subcuenta).append(ssubcuenta).append(categoria).append(cgrupobalance).append(cpersona_compania).append(fhasta).toHashCode();
	}

	/**
	 * Widens clone to public. The copy is shallow: the Strings and Integers are immutable, but
	 * fhasta is the same Timestamp object in both keys.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
