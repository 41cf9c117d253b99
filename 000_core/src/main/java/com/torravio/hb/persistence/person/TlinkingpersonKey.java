/*
 * Embeddable four-part key of cpersona, cpersona_vinculada, ctipovinculacion and fhasta. All four
 * values form the identity. As a result, the same cpersona and cpersona_vinculada pair can appear
 * in several rows that differ only by ctipovinculacion or fhasta.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TlinkingpersonKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Integer cpersona_vinculada;

	private String ctipovinculacion;

	private Timestamp fhasta;

	public TlinkingpersonKey()
	{
	}

	/**
	 * Parameters follow field order. cpersona and cpersona_vinculada are both Integer, so the
	 * compiler cannot catch them being swapped.
	 */
	public TlinkingpersonKey(Integer cpersona, Integer cpersona_vinculada, String ctipovinculacion, Timestamp fhasta)
	{
		this.cpersona = cpersona;
		this.cpersona_vinculada = cpersona_vinculada;
		this.ctipovinculacion = ctipovinculacion;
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

	public Integer getCpersona_vinculada()
	{
		return cpersona_vinculada;
	}

	public void setCpersona_vinculada(Integer cpersona_vinculada)
	{
		this.cpersona_vinculada = cpersona_vinculada;
	}

	public String getCtipovinculacion()
	{
		return ctipovinculacion;
	}

	public void setCtipovinculacion(String ctipovinculacion)
	{
		this.ctipovinculacion = ctipovinculacion;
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
		if (!(o instanceof TlinkingpersonKey))
		{
			return false;
		}
		TlinkingpersonKey other = (TlinkingpersonKey) o;
		// Direction counts: a key with cpersona A and cpersona_vinculada B is not equal to one
		// with the two values reversed.
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.cpersona_vinculada, other.cpersona_vinculada).append(this.ctipovinculacion, other.ctipovinculacion).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// An all-null key hashes to 17·37⁴ = 31860737. Non-null parts add their own hashes after
		// each multiply by 37.
		return new HashCodeBuilder().append(this.cpersona).append(this.cpersona_vinculada).append(this.ctipovinculacion).append(this.fhasta).toHashCode();
	}
}
