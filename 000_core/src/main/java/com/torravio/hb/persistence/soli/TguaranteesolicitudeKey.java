/*
 * Five-field composite key embedded in Tguaranteesolicitude: a Long, three Integer fields
 * including ssolicitudgarantia, and an end Timestamp. equals and hashCode use the same five fields
 * in the same order. Because fhasta is mutable, changing it on a key held in a hash-based
 * collection alters its hash.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TguaranteesolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;

	private Integer secuencia;

	private Integer cpersona_compania;

	private Timestamp fhasta;

	private Integer ssolicitudgarantia;

	/**
	 * This is the only constructor, so each part is set through its setter, and an unset part
	 * stays null.
	 */
	public TguaranteesolicitudeKey()
	{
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

	public Integer getSsolicitudgarantia()
	{
		return ssolicitudgarantia;
	}

	public void setSsolicitudgarantia(Integer ssolicitudgarantia)
	{
		this.ssolicitudgarantia = ssolicitudgarantia;
	}

	@Override
	public boolean equals(Object o)
	{
		// Returns true at once when a key is compared with itself.
		if (this == o)
		{
			return true;
		}
		// Null and unrelated types yield false here; subclass instances pass.
		if (!(o instanceof TguaranteesolicitudeKey))
		{
			return false;
		}
		TguaranteesolicitudeKey other = (TguaranteesolicitudeKey) o;
		// Parts are compared pairwise. Two nulls match, and fhasta is compared with
		// Timestamp.equals, which includes nanoseconds. Keys that differ only in
		// ssolicitudgarantia, for example 1 and 2, compare false.
		return new EqualsBuilder()
				.append(this.csolicitud, other.csolicitud)
				.append(this.secuencia, other.secuencia)
				.append(this.cpersona_compania, other.cpersona_compania)
				.append(this.fhasta, other.fhasta)
				.append(this.ssolicitudgarantia, other.ssolicitudgarantia)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// Must stay in step with equals so equal keys share a hash. With every part null it still
		// returns a fixed value built from the builder's default constants.
		return new HashCodeBuilder()
				.append(this.csolicitud)
				.append(this.secuencia)
				.append(this.cpersona_compania)
				.append(this.fhasta)
				.append(this.ssolicitudgarantia)
				.toHashCode();
	}
}
