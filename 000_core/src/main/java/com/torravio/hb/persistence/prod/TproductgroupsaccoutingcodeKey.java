/*
 * Composite key of the Integer cpersona_compania and the strings csubsistema, cgrupoproducto,
 * categoria and cgrupobalance, with no Timestamp part. equals and hashCode both walk these five
 * fields in one order, so keys match by value. cloneMe returns a shallow copy, which fully
 * separates two keys because every field is immutable.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductgroupsaccoutingcodeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String categoria;
	private String cgrupobalance;

	public TproductgroupsaccoutingcodeKey()
	{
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

	/**
	 * A subclass instance passes the instanceof test, so equality is judged on the five fields
	 * alone. A null argument never passes and yields false.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductgroupsaccoutingcodeKey))
		{
			return false;
		}
		TproductgroupsaccoutingcodeKey k = (TproductgroupsaccoutingcodeKey) o;
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(categoria, k.categoria)
				.append(cgrupobalance, k.cgrupobalance)
				.isEquals();
	}

	/**
	 * Changing a field after the key has gone into a HashMap or HashSet moves its hash, so set all
	 * five values before using the key there. For example, with every field null the builder gives
	 * 17 times 37 to the fifth, 1178847269.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(categoria)
				.append(cgrupobalance)
				.toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
