/*
 * Composite primary key, embedded in an entity, made of a capital category, a balance group and a
 * company number. JPA needs such a key to be Serializable and to compare by value, which equals
 * and hashCode do over all three fields.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TprovisiontransactionKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String categoriacapital;
	private String cgrupobalance;
	private Integer cpersona_compania;

	public TprovisiontransactionKey()
	{
	}

	public String getCategoriacapital()
	{
		return categoriacapital;
	}

	public void setCategoriacapital(String categoriacapital)
	{
		this.categoriacapital = categoriacapital;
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
		if (!(o instanceof TprovisiontransactionKey))
		{
			return false;
		}
		TprovisiontransactionKey k = (TprovisiontransactionKey) o;
		// Fields compare in pairs with their own equals, and two nulls count as equal; the
		// instanceof check above also lets subclasses through.
		return new EqualsBuilder().append(categoriacapital, k.categoriacapital).append(cgrupobalance, k.cgrupobalance).append(cpersona_compania, k.cpersona_compania).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With HashCodeBuilder's default seed 17 and multiplier 37, a key whose three fields are
		// all null hashes to 861101.
		return new HashCodeBuilder().append(categoriacapital).append(cgrupobalance).append(cpersona_compania).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
