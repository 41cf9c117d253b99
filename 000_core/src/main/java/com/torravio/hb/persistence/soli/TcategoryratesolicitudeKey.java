/*
 * Seven-field composite key embedded in Tcategoryratesolicitude. Beyond a Long, two Integer fields
 * and two String fields, it adds categoria_capital and cgrupobalance_capital. equals and hashCode
 * both cover all seven fields, so two keys that agree on the first five fields but differ in
 * either _capital field identify different rows.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategoryratesolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;
	private Integer secuencia;
	private Integer cpersona_compania;
	private String categoria;
	private String cgrupobalance;
	private String categoria_capital;
	private String cgrupobalance_capital;

	/**
	 * This is the only constructor, so each of the seven parts is set through its setter. A part
	 * left unset stays null and then matches only another null part.
	 */
	public TcategoryratesolicitudeKey()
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

	public String getCategoria_capital()
	{
		return categoria_capital;
	}

	public void setCategoria_capital(String categoria_capital)
	{
		this.categoria_capital = categoria_capital;
	}

	public String getCgrupobalance_capital()
	{
		return cgrupobalance_capital;
	}

	public void setCgrupobalance_capital(String cgrupobalance_capital)
	{
		this.cgrupobalance_capital = cgrupobalance_capital;
	}

	@Override
	public boolean equals(Object o)
	{
		// A key compared with itself returns true at once, without building the field comparison.
		if (this == o)
		{
			return true;
		}
		// Null and foreign types return false here, and instances of a subclass are accepted.
		if (!(o instanceof TcategoryratesolicitudeKey))
		{
			return false;
		}
		TcategoryratesolicitudeKey k = (TcategoryratesolicitudeKey) o;
		// The fields are compared in declaration order and the builder stops comparing after the
		// first mismatch. Null parts are equal to each other and unequal to any non-null value.
		return new EqualsBuilder()
				.append(csolicitud, k.csolicitud)
				.append(secuencia, k.secuencia)
				.append(cpersona_compania, k.cpersona_compania)
				.append(categoria, k.categoria)
				.append(cgrupobalance, k.cgrupobalance)
				.append(categoria_capital, k.categoria_capital)
				.append(cgrupobalance_capital, k.cgrupobalance_capital)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// Uses exactly the fields that equals uses, so keys that compare equal always hash alike.
		// Adding a field to one method without the other breaks lookups in hash-based collections.
		return new HashCodeBuilder()
				.append(csolicitud)
				.append(secuencia)
				.append(cpersona_compania)
				.append(categoria)
				.append(cgrupobalance)
				.append(categoria_capital)
				.append(cgrupobalance_capital)
				.toHashCode();
	}
}
