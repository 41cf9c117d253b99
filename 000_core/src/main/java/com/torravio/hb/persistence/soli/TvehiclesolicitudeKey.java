/*
 * Composite identity embedded by JPA and compared by value over five fields: csolicitud,
 * secuencia, cpersona_compania, ssolicitudvehiculo and fhasta. Only a no-argument constructor
 * exists, so a key starts empty and is filled through its setters; equals and hashCode visit the
 * fields in the same order, so equal keys hash alike.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TvehiclesolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;
	private Integer secuencia;
	private Integer cpersona_compania;
	private Integer ssolicitudvehiculo;
	/**
	 * fhasta takes part in equality, so two keys that agree on the other four fields but differ in
	 * fhasta are different identities.
	 */
	private Timestamp fhasta;

	public TvehiclesolicitudeKey()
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

	public Integer getSsolicitudvehiculo()
	{
		return ssolicitudvehiculo;
	}

	public void setSsolicitudvehiculo(Integer ssolicitudvehiculo)
	{
		this.ssolicitudvehiculo = ssolicitudvehiculo;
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
		// A null argument or another type returns false here; a subclass instance passes the
		// check.
		if (!(o instanceof TvehiclesolicitudeKey))
		{
			return false;
		}
		TvehiclesolicitudeKey k = (TvehiclesolicitudeKey) o;
		// EqualsBuilder treats two nulls as equal, so a freshly built key whose setters were never
		// called equals any other key still entirely unset.
		return new EqualsBuilder()
				.append(csolicitud, k.csolicitud)
				.append(secuencia, k.secuencia)
				.append(cpersona_compania, k.cpersona_compania)
				.append(ssolicitudvehiculo, k.ssolicitudvehiculo)
				.append(fhasta, k.fhasta)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// A null field only multiplies the running total by 37, so a key with all five fields null
		// hashes to 17 times 37 to the fifth, which is 1178847269; changing a field after the key
		// is placed in a hash-based collection changes this value.
		return new HashCodeBuilder()
				.append(csolicitud)
				.append(secuencia)
				.append(cpersona_compania)
				.append(ssolicitudvehiculo)
				.append(fhasta)
				.toHashCode();
	}
}
