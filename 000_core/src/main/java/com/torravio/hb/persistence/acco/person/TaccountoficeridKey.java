/*
 * A five-field composite key embedded as the id of Taccountoficerid, with equality and hashing
 * over all five fields and a copy through cloneMe. The owning entity has no other state, so these
 * five fields alone make up a row.
 */
package com.torravio.hb.persistence.acco.person;

import java.io.Serializable;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountoficeridKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String cusuario;

	/**
	 * JPA creates embeddables through this no-argument constructor and fills the fields
	 * afterwards.
	 */
	public TaccountoficeridKey()
	{
	}

	public TaccountoficeridKey(Integer cpersona_compania, String csubsistema, String cgrupoproducto, String cproducto, String cusuario)
	{
		this.cpersona_compania = cpersona_compania;
		this.csubsistema = csubsistema;
		this.cgrupoproducto = cgrupoproducto;
		this.cproducto = cproducto;
		this.cusuario = cusuario;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public String getCusuario()
	{
		return cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	/**
	 * Object.clone is enough here because every field is a String or an Integer, both immutable,
	 * so the shallow copy shares nothing that can change.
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
		if (!(o instanceof TaccountoficeridKey))
		{
			return false;
		}
		TaccountoficeridKey other = (TaccountoficeridKey) o;
		// Two keys are equal only when all five fields match by equals, with two nulls counting as
		// a match. For example, keys that differ only in cusuario are different rows.
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(csubsistema, other.csubsistema).append(cgrupoproducto, other.cgrupoproducto).append(cproducto, other.cproducto).append(cusuario, other.cusuario).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same five fields that equals compares, so equal keys share a hash. Changing a
		// field through a setter after the key is placed in a HashSet or HashMap leaves it
		// stranded there.
		return new HashCodeBuilder().append(cpersona_compania).append(csubsistema).append(cgrupoproducto).append(cproducto).append(cusuario).toHashCode();
	}
}
