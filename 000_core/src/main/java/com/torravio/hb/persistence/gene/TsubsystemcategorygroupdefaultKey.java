/*
 * Embeddable five-part key of Tsubsystemcategorygroupdefault, combining the two _mora codes with
 * company, csubsistema and fhasta. Value semantics come from equals and hashCode built over the
 * same five fields in the same order, so a key rebuilt from column values finds the same entity.
 * Since fhasta is a component, several rows may share every other component and differ only in
 * that timestamp.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsubsystemcategorygroupdefaultKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String categoria_mora;
	private String cgrupobalance_mora;
	private Integer cpersona_compania;
	private String csubsistema;
	private Timestamp fhasta;

	public TsubsystemcategorygroupdefaultKey()
	{
	}

	/**
	 * Arguments map one to one onto the fields in declaration order; three are Strings, so
	 * transposing two of them compiles without warning.
	 */
	public TsubsystemcategorygroupdefaultKey(String pCategoria_mora, String pCgrupobalance_mora, Integer pCpersona_compania, String pCsubsistema, Timestamp pFhasta)
	{
		this.categoria_mora = pCategoria_mora;
		this.cgrupobalance_mora = pCgrupobalance_mora;
		this.cpersona_compania = pCpersona_compania;
		this.csubsistema = pCsubsistema;
		this.fhasta = pFhasta;
	}

	public String getCategoria_mora()
	{
		return categoria_mora;
	}

	public void setCategoria_mora(String pCategoria_mora)
	{
		this.categoria_mora = pCategoria_mora;
	}

	public String getCgrupobalance_mora()
	{
		return cgrupobalance_mora;
	}

	public void setCgrupobalance_mora(String pCgrupobalance_mora)
	{
		this.cgrupobalance_mora = pCgrupobalance_mora;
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

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	/**
	 * False for null or any non-key argument; two null components count as equal, so
	 * default-constructed keys equal each other.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TsubsystemcategorygroupdefaultKey))
		{
			return false;
		}
		TsubsystemcategorygroupdefaultKey other = (TsubsystemcategorygroupdefaultKey) pObject;
		return new EqualsBuilder().append(categoria_mora, other.categoria_mora).append(cgrupobalance_mora, other.cgrupobalance_mora).append(cpersona_compania, other.cpersona_compania).append(csubsistema, other.csubsistema).append(fhasta, other.fhasta).isEquals();
	}

	/**
	 * Mirrors equals field for field; changing a component through a setter changes the hash, so a
	 * key already in a HashMap or HashSet should not be mutated.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(categoria_mora).append(cgrupobalance_mora).append(cpersona_compania).append(csubsistema).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy that shares the fhasta Timestamp instance with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
