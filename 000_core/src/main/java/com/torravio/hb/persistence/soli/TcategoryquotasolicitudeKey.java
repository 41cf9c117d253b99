/*
 * Six-field composite key embedded in Tcategoryquotasolicitude: a Long, three Integer fields and
 * two String fields. equals and hashCode run over the same six fields in the same order. Two
 * separately built keys with equal parts therefore find the same entry in maps and identify the
 * same row in the persistence context.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategoryquotasolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;
	private Integer secuencia;
	private Integer subcuenta;
	private Integer cpersona_compania;
	private String categoria;
	private String cgrupobalance;

	public TcategoryquotasolicitudeKey()
	{
	}

	/**
	 * Takes the parts in the same order that equals compares them. No argument is checked, so a
	 * null part is stored and later matches only another null part.
	 */
	public TcategoryquotasolicitudeKey(Long csolicitud, Integer secuencia, Integer subcuenta, Integer cpersona_compania, String categoria, String cgrupobalance)
	{
		this.csolicitud = csolicitud;
		this.secuencia = secuencia;
		this.subcuenta = subcuenta;
		this.cpersona_compania = cpersona_compania;
		this.categoria = categoria;
		this.cgrupobalance = cgrupobalance;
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

	public Integer getSubcuenta()
	{
		return subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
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

	@Override
	public boolean equals(Object o)
	{
		// This identity shortcut returns true before any builder is created when a key is compared
		// with itself.
		if (this == o)
		{
			return true;
		}
		// instanceof rejects null and unrelated types, so equals(null) returns false. Instances of
		// a subclass pass this check.
		if (!(o instanceof TcategoryquotasolicitudeKey))
		{
			return false;
		}
		TcategoryquotasolicitudeKey k = (TcategoryquotasolicitudeKey) o;
		// EqualsBuilder treats two null parts as equal and a null part against a non-null part as
		// unequal. For example, keys that differ only in cgrupobalance, null on one side and "A"
		// on the other, compare false.
		return new EqualsBuilder()
				.append(csolicitud, k.csolicitud)
				.append(secuencia, k.secuencia)
				.append(subcuenta, k.subcuenta)
				.append(cpersona_compania, k.cpersona_compania)
				.append(categoria, k.categoria)
				.append(cgrupobalance, k.cgrupobalance)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// Any field added to equals must also be added here, and the reverse, or equal keys could
		// land in different hash buckets.
		return new HashCodeBuilder()
				.append(csolicitud)
				.append(secuencia)
				.append(subcuenta)
				.append(cpersona_compania)
				.append(categoria)
				.append(cgrupobalance)
				.toHashCode();
	}
}
