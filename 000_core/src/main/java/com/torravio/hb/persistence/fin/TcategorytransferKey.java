/*
 * Embeddable four-field composite key (csubsistema, categoria, cgrupobalance and
 * cpersona_compania), used as the id of Tcategorytransfer. Fields are filled through setters after
 * the no-argument constructor. equals and hashCode use the four fields in the same order, and
 * clone is a shallow copy of immutable values.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategorytransferKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String categoria;
	private String cgrupobalance;
	private Integer cpersona_compania;

	public TcategorytransferKey()
	{
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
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
		if (!(o instanceof TcategorytransferKey))
		{
			return false;
		}
		TcategorytransferKey k = (TcategorytransferKey) o;
		// Keys are equal only when all four fields match, with null matching null. A key whose
		// csubsistema is null never equals one where csubsistema is set.
		return new EqualsBuilder().append(csubsistema, k.csubsistema).append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(cpersona_compania, k.cpersona_compania).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Example: with only cpersona_compania set to 5, the hash is 17 times 37 to the fourth
		// plus 5, which is 31860742.
		return new HashCodeBuilder().append(csubsistema).append(categoria).append(cgrupobalance).append(cpersona_compania).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
