/*
 * Composite primary key of eight columns, marked @Embeddable so an owning entity can hold it as an
 * embedded id. Identity is by value: equals and hashCode walk the same eight fields in the same
 * order through the commons-lang builders. A key rebuilt from the same column values therefore
 * matches a loaded one in collections and in the persistence context. Because fhasta is one of the
 * components, rows that share every other component can coexist as long as their fhasta differs.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductpromotionrateKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String cproductopromocion;
	private String categoria;
	private String cgrupobalance;
	private Timestamp fhasta;

	/**
	 * No-argument constructor needed by JPA to create the key before filling it; every component
	 * starts null.
	 */
	public TproductpromotionrateKey()
	{
	}

	/**
	 * The arguments follow field order, and six of them are Strings, so two swapped String
	 * arguments still compile and silently build a different key.
	 */
	public TproductpromotionrateKey(Integer pCpersona_compania, String pCsubsistema, String pCgrupoproducto, String pCproducto, String pCproductopromocion, String pCategoria, String pCgrupobalance, Timestamp pFhasta)
	{
		this.cpersona_compania = pCpersona_compania;
		this.csubsistema = pCsubsistema;
		this.cgrupoproducto = pCgrupoproducto;
		this.cproducto = pCproducto;
		this.cproductopromocion = pCproductopromocion;
		this.categoria = pCategoria;
		this.cgrupobalance = pCgrupobalance;
		this.fhasta = pFhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer pCpersona_compania)
	{
		this.cpersona_compania = pCpersona_compania;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String pCsubsistema)
	{
		this.csubsistema = pCsubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String pCgrupoproducto)
	{
		this.cgrupoproducto = pCgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String pCproducto)
	{
		this.cproducto = pCproducto;
	}

	public String getCproductopromocion()
	{
		return cproductopromocion;
	}

	public void setCproductopromocion(String pCproductopromocion)
	{
		this.cproductopromocion = pCproductopromocion;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String pCategoria)
	{
		this.categoria = pCategoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String pCgrupobalance)
	{
		this.cgrupobalance = pCgrupobalance;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	/**
	 * A null or foreign-type argument fails the instanceof test and gives false. Null components
	 * match only null, so two all-null keys are equal. fhasta is compared with Timestamp.equals,
	 * which also checks nanoseconds.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TproductpromotionrateKey))
		{
			return false;
		}
		TproductpromotionrateKey other = (TproductpromotionrateKey) pObject;
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(csubsistema, other.csubsistema).append(cgrupoproducto, other.cgrupoproducto).append(cproducto, other.cproducto).append(cproductopromocion, other.cproductopromocion).append(categoria, other.categoria).append(cgrupobalance, other.cgrupobalance).append(fhasta, other.fhasta).isEquals();
	}

	/**
	 * Hashes exactly the fields equals compares, so equal keys always hash alike; a setter call
	 * changes the hash, so don't mutate a key stored in a hash-based collection.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(csubsistema).append(cgrupoproducto).append(cproducto).append(cproductopromocion).append(categoria).append(cgrupobalance).append(fhasta).toHashCode();
	}

	/**
	 * Widens clone to public; Object.clone copies references, so the clone and the original share
	 * one fhasta Timestamp.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
