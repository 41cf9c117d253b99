/*
 * A four-field composite key embedded as the id of Treceiveaccount, with equality and hashing over
 * all four fields and a shallow cloneMe. Two of the fields are Timestamps, so a key's identity
 * depends on exact instants.
 */
package com.torravio.hb.persistence.acco.receive;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TreceiveaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Timestamp fhasta;
	private Integer cpersona_compania;
	private Timestamp fcreacion;

	public TreceiveaccountKey()
	{
	}

	public TreceiveaccountKey(String ccuenta, Timestamp fhasta, Integer cpersona_compania, Timestamp fcreacion)
	{
		this.ccuenta = ccuenta;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
		this.fcreacion = fcreacion;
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

	public Timestamp getFcreacion()
	{
		return fcreacion;
	}

	public void setFcreacion(Timestamp fcreacion)
	{
		this.fcreacion = fcreacion;
	}

	/**
	 * The copy shares the fhasta and fcreacion Timestamp objects with the original, so calling
	 * setTime or setNanos on one changes both.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TreceiveaccountKey))
		{
			return false;
		}
		TreceiveaccountKey other = (TreceiveaccountKey) o;
		// Timestamp equality includes nanoseconds. Two keys with the same ccuenta and
		// cpersona_compania but fcreacion values one nanosecond apart are different keys and
		// therefore different rows.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(fhasta, other.fhasta).append(cpersona_compania, other.cpersona_compania).append(fcreacion, other.fcreacion).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares, so equal keys hash alike. Changing a
		// field of a key already stored in a hash-based collection hides it from lookups.
		return new HashCodeBuilder().append(ccuenta).append(fhasta).append(cpersona_compania).append(fcreacion).toHashCode();
	}
}
