/*
 * Composite identity for Tquotasolicitude rows, embedded by JPA and compared by value over
 * csolicitud, secuencia, subcuenta and cpersona_compania. equals and hashCode walk the same four
 * fields in the same order through the commons-lang builders, so equal keys always produce equal
 * hashes and a field added to the key must be appended in both.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TquotasolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;
	private Integer secuencia;
	private Integer subcuenta;
	private Integer cpersona_compania;

	public TquotasolicitudeKey()
	{
	}

	/**
	 * Arguments are stored as given; null is accepted for any of them.
	 */
	public TquotasolicitudeKey(Long csolicitud, Integer secuencia, Integer subcuenta, Integer cpersona_compania)
	{
		this.csolicitud = csolicitud;
		this.secuencia = secuencia;
		this.subcuenta = subcuenta;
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

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// A null argument or another type ends here as false, while an instance of a subclass
		// passes the instanceof test.
		if (!(o instanceof TquotasolicitudeKey))
		{
			return false;
		}
		TquotasolicitudeKey k = (TquotasolicitudeKey) o;
		// EqualsBuilder compares each pair with equals and treats two nulls as equal, so keys with
		// the same unset fields still match.
		return new EqualsBuilder()
				.append(csolicitud, k.csolicitud)
				.append(secuencia, k.secuencia)
				.append(subcuenta, k.subcuenta)
				.append(cpersona_compania, k.cpersona_compania)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// With the default seed 17 and multiplier 37, csolicitud 5 and the other three fields null
		// give 17*37+5 = 634, then 23458, 867946 and 32114002, since a null only multiplies;
		// changing a field after the key is placed in a hash-based collection changes this value,
		// so the key is no longer found there.
		return new HashCodeBuilder()
				.append(csolicitud)
				.append(secuencia)
				.append(subcuenta)
				.append(cpersona_compania)
				.toHashCode();
	}
}
