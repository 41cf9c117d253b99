/*
 * Composite primary key embedded by Tvaluedatebalance, built from seven fields: an account string,
 * three Integer codes, two strings and a java.sql.Date. equals and hashCode walk the same seven
 * fields in the same order, so keys built field by field through the setters compare by value.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TvaluedatebalanceKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer cpersona_companiacuenta;
	private Integer subcuenta;
	private Integer ssubcuenta;
	private String categoria;
	private String cgrupobalance;
	/**
	 * Compared through Date.equals, which tests the millisecond value. Two Dates for the same
	 * calendar day but with different times of day therefore make different keys.
	 */
	private Date fvalorhasta;

	public TvaluedatebalanceKey()
	{
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getCpersona_companiacuenta()
	{
		return cpersona_companiacuenta;
	}

	public void setCpersona_companiacuenta(Integer cpersona_companiacuenta)
	{
		this.cpersona_companiacuenta = cpersona_companiacuenta;
	}

	public Integer getSubcuenta()
	{
		return subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public Integer getSsubcuenta()
	{
		return ssubcuenta;
	}

	public void setSsubcuenta(Integer ssubcuenta)
	{
		this.ssubcuenta = ssubcuenta;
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

	public Date getFvalorhasta()
	{
		return fvalorhasta;
	}

	public void setFvalorhasta(Date fvalorhasta)
	{
		this.fvalorhasta = fvalorhasta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TvaluedatebalanceKey))
		{
			return false;
		}
		TvaluedatebalanceKey k = (TvaluedatebalanceKey) o;
		// Null-safe per field: a null matches only another null. Integer fields compare by value,
		// so a key with subcuenta 1 equals another with subcuenta 1 even when the two Integer
		// objects differ.
		return new EqualsBuilder().append(ccuenta, k.ccuenta).append(cpersona_companiacuenta, k.cpersona_companiacuenta).append(subcuenta, k.subcuenta).append(ssubcuenta, k.ssubcuenta).append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(fvalorhasta, k.fvalorhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(ccuenta).append(cpersona_companiacuenta).append(subcuenta).append(ssubcuenta).append(categoria).append(cgrupobalance).append(fvalorhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies fields shallowly, so the clone shares the same Date instance.
		// Changing that Date through setTime affects both keys.
		return super.clone();
	}
}
