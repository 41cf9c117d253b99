/*
 * Five-field composite key embedded in Tcreditanalysissolicitude: a Long, three Integer fields and
 * an end Timestamp fhasta. equals and hashCode use all five fields in the same order. Because
 * fhasta is a mutable Timestamp, changing it on a key already stored in a hash-based collection
 * changes its hash and makes the entry hard to find.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcreditanalysissolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;
	private Integer secuencia;
	private Integer cpersona_compania;
	private Timestamp fhasta;
	private Integer cpersona;

	public TcreditanalysissolicitudeKey()
	{
	}

	/**
	 * Assigns the five parts in the order that equals compares them. The Timestamp reference is
	 * kept, not copied, and null arguments are accepted.
	 */
	public TcreditanalysissolicitudeKey(Long csolicitud, Integer secuencia, Integer cpersona_compania, Timestamp fhasta, Integer cpersona)
	{
		this.csolicitud = csolicitud;
		this.secuencia = secuencia;
		this.cpersona_compania = cpersona_compania;
		this.fhasta = fhasta;
		this.cpersona = cpersona;
	}

	public Long getCsolicitud()
	{
		return csolicitud;
	}

	public void setCsolicitud(Long csolicitud)
	{
		this.csolicitud = csolicitud;
	}

	public Integer getSecuencia()
	{
		return secuencia;
	}

	public void setSecuencia(Integer secuencia)
	{
		this.secuencia = secuencia;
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

	public Integer getCpersona()
	{
		return cpersona;
	}

	public void setCpersona(Integer cpersona)
	{
		this.cpersona = cpersona;
	}

	@Override
	public boolean equals(Object o)
	{
		// The identity check lets a key compared with itself return true without any field
		// comparison.
		if (this == o)
		{
			return true;
		}
		// Returns false for null and for objects of other types, and accepts subclass instances.
		if (!(o instanceof TcreditanalysissolicitudeKey))
		{
			return false;
		}
		TcreditanalysissolicitudeKey k = (TcreditanalysissolicitudeKey) o;
		// fhasta is compared with Timestamp.equals, which includes nanoseconds. Two keys whose
		// fhasta values agree to the millisecond but differ in nanos are therefore unequal.
		return new EqualsBuilder()
				.append(csolicitud, k.csolicitud)
				.append(secuencia, k.secuencia)
				.append(cpersona_compania, k.cpersona_compania)
				.append(fhasta, k.fhasta)
				.append(cpersona, k.cpersona)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// Built from the same five fields as equals, so equal keys produce equal hashes. Any field
		// added to one method must be added to the other.
		return new HashCodeBuilder()
				.append(csolicitud)
				.append(secuencia)
				.append(cpersona_compania)
				.append(fhasta)
				.append(cpersona)
				.toHashCode();
	}
}
