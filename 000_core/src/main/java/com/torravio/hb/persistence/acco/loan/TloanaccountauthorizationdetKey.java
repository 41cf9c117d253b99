/*
 * Composite primary key embedded in Tloanaccountauthorizationdet, built from seven values: a Date,
 * an account code, two Integers, two Strings and a Timestamp. equals and hashCode both walk the
 * same seven fields in declaration order. This keeps equal keys on equal hashes, which JPA primary
 * keys and hash collections require.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TloanaccountauthorizationdetKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Date fcontable;

	private String ccuenta;

	private Integer subcuenta;

	private String categoria;

	private String cgrupobalance;

	private Integer cpersona_compania;

	private Timestamp fhasta;

	/**
	 * JPA creates the key through this constructor and then fills its fields, so it must stay
	 * public and take no arguments.
	 */
	public TloanaccountauthorizationdetKey()
	{
	}

	public TloanaccountauthorizationdetKey(Date pFcontable, String pCcuenta, Integer pSubcuenta, String pCategoria, String pCgrupobalance, Integer pCpersona_compania, Timestamp pFhasta)
	{
		this.fcontable = pFcontable;
		this.ccuenta = pCcuenta;
		this.subcuenta = pSubcuenta;
		this.categoria = pCategoria;
		this.cgrupobalance = pCgrupobalance;
		this.cpersona_compania = pCpersona_compania;
		this.fhasta = pFhasta;
	}

	public Date getFcontable()
	{
		return this.fcontable;
	}

	public void setFcontable(Date fcontable)
	{
		this.fcontable = fcontable;
	}

	public String getCcuenta()
	{
		return this.ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getSubcuenta()
	{
		return this.subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public String getCategoria()
	{
		return this.categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return this.cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public Integer getCpersona_compania()
	{
		return this.cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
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
		if (!(pOther instanceof TloanaccountauthorizationdetKey))
		{
			return false;
		}
		TloanaccountauthorizationdetKey other = (TloanaccountauthorizationdetKey) pOther;
		// All seven fields must match, with null equal only to null. A key with subcuenta 1 and
		// one with subcuenta 2 are different even if the other six fields match. Timestamps
		// compare down to nanoseconds.
		return new EqualsBuilder().append(this.fcontable, other.fcontable).append(this.ccuenta, other.ccuenta).append(this.subcuenta, other.subcuenta).append(this.categoria, other.categoria).append(this.cgrupobalance, other.cgrupobalance).append(this.cpersona_compania, other.cpersona_compania).append(this.fhasta, other.fhasta).isEquals();
	}

	public int hashCode()
	{
		// Uses the same fields as equals. Adding a field to one of the two methods without the
		// other would let equal keys hash apart.
		return new HashCodeBuilder().append(this.fcontable).append(this.ccuenta).append(this.subcuenta).append(this.categoria).append(this.cgrupobalance).append(this.cpersona_compania).append(this.fhasta).toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// Object.clone copies field references, so the copy shares the mutable Date and Timestamp
		// objects with this key.
		return this.clone();
	}
}
