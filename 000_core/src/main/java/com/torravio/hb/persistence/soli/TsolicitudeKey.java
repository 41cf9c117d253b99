/*
 * Composite identity for Tsolicitude rows, embedded by JPA and compared by value over csolicitud,
 * secuencia, fhasta and cpersona_compania. equals and hashCode use the same fields in the same
 * order through the commons-lang builders, so any field added to the key must be appended in both
 * to keep equal keys hashing alike.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;
	private Integer secuencia;
	/**
	 * Timestamp.equals compares nanoseconds while its hashCode uses only the millisecond time, so
	 * keys differing only in nanoseconds are unequal yet hash alike, which hashing still
	 * tolerates.
	 */
	private Timestamp fhasta;
	private Integer cpersona_compania;

	public TsolicitudeKey()
	{
	}

	public TsolicitudeKey(Long csolicitud, Integer secuencia, Timestamp fhasta, Integer cpersona_compania)
	{
		this.csolicitud = csolicitud;
		this.secuencia = secuencia;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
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

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// A null argument or another type ends here as false, while a subclass instance passes the
		// instanceof test.
		if (!(o instanceof TsolicitudeKey))
		{
			return false;
		}
		TsolicitudeKey k = (TsolicitudeKey) o;
		// Two null fields count as equal, so a key with fhasta unset matches another key whose
		// fhasta is also unset and whose other fields agree.
		return new EqualsBuilder()
				.append(csolicitud, k.csolicitud)
				.append(secuencia, k.secuencia)
				.append(fhasta, k.fhasta)
				.append(cpersona_compania, k.cpersona_compania)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(csolicitud)
				.append(secuencia)
				.append(fhasta)
				.append(cpersona_compania)
				.toHashCode();
	}
}
