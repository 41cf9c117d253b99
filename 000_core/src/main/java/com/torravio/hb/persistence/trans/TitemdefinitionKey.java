/*
 * Four-part key of subsystem, transaction, version and item number, with no timestamp part. Only
 * one definition can exist per item of a transaction version. It can be built with the
 * four-argument constructor or with setters. equals and hashCode use the same four fields, and
 * clone is a public shallow copy.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TitemdefinitionKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	private Integer rubro;

	public TitemdefinitionKey()
	{
	}

	/**
	 * Arguments go in the order subsystem, transaction, version, item. The three Strings are
	 * adjacent, so swapping them compiles but yields another key.
	 */
	public TitemdefinitionKey(String csubsistema, String ctransaccion, String versiontransaccion, Integer rubro)
	{
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
		this.versiontransaccion = versiontransaccion;
		this.rubro = rubro;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCtransaccion()
	{
		return ctransaccion;
	}

	public void setCtransaccion(String ctransaccion)
	{
		this.ctransaccion = ctransaccion;
	}

	public String getVersiontransaccion()
	{
		return versiontransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion)
	{
		this.versiontransaccion = versiontransaccion;
	}

	public Integer getRubro()
	{
		return rubro;
	}

	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TitemdefinitionKey))
		{
			return false;
		}
		TitemdefinitionKey k = (TitemdefinitionKey) o;
		// versiontransaccion is a String compared exactly, so "1" and "01" are different versions.
		return new EqualsBuilder().append(csubsistema, k.csubsistema).append(ctransaccion, k.ctransaccion).append(versiontransaccion, k.versiontransaccion).append(rubro, k.rubro).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(csubsistema).append(ctransaccion).append(versiontransaccion).append(rubro).toHashCode();
	}

	/**
	 * Every field is an immutable String or Integer. The shallow copy is therefore fully
	 * independent of the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
