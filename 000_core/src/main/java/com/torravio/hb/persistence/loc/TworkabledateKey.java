/*
 * Five-part embeddable key for Tworkabledate, mixing a java.sql.Date column, flaborable, with the
 * fhasta Timestamp. equals and hashCode run over all five fields in the same order, so a key built
 * from a stored row's values matches it. The three Integer components compare with Integer.equals,
 * so their values decide equality, not object identity.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TworkabledateKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private Integer csucursal;
	private Integer coficina;
	/**
	 * java.sql.Date equality compares the full millisecond value, so two Dates for the same day
	 * made at different times of day are not equal.
	 */
	private Date flaborable;
	private Timestamp fhasta;

	public TworkabledateKey()
	{
	}

	public TworkabledateKey(Integer pCpersona_compania, Integer pCsucursal, Integer pCoficina, Date pFlaborable, Timestamp pFhasta)
	{
		this.cpersona_compania = pCpersona_compania;
		this.csucursal = pCsucursal;
		this.coficina = pCoficina;
		this.flaborable = pFlaborable;
		this.fhasta = pFhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer pCpersona_compania)
	{
		this.cpersona_compania = pCpersona_compania;
	}

	public Integer getCsucursal()
	{
		return csucursal;
	}

	public void setCsucursal(Integer pCsucursal)
	{
		this.csucursal = pCsucursal;
	}

	public Integer getCoficina()
	{
		return coficina;
	}

	public void setCoficina(Integer pCoficina)
	{
		this.coficina = pCoficina;
	}

	public Date getFlaborable()
	{
		return flaborable;
	}

	public void setFlaborable(Date pFlaborable)
	{
		this.flaborable = pFlaborable;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	/**
	 * Null or non-key arguments yield false; null components match only null.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TworkabledateKey))
		{
			return false;
		}
		TworkabledateKey other = (TworkabledateKey) pObject;
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(csucursal, other.csucursal).append(coficina, other.coficina).append(flaborable, other.flaborable).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(csucursal).append(coficina).append(flaborable).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy: flaborable and fhasta are mutable objects shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
