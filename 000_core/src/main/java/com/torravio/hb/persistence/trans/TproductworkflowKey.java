/*
 * Three-part key of company, subsystem and workflow sequence number. It is filled through setters.
 * equals and hashCode use the same three fields, and clone is a public shallow copy.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductworkflowKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	/**
	 * Only this sequence number separates workflow rows within one company and subsystem.
	 */
	private Integer sproductoworkflow;

	public TproductworkflowKey()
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

	public Integer getSproductoworkflow()
	{
		return sproductoworkflow;
	}

	public void setSproductoworkflow(Integer sproductoworkflow)
	{
		this.sproductoworkflow = sproductoworkflow;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductworkflowKey))
		{
			return false;
		}
		TproductworkflowKey k = (TproductworkflowKey) o;
		// Compares with equals on each part, so null matches only null and Integers match by
		// value.
		return new EqualsBuilder().append(cpersona_compania, k.cpersona_compania).append(csubsistema, k.csubsistema).append(sproductoworkflow, k.sproductoworkflow).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(csubsistema).append(sproductoworkflow).toHashCode();
	}

	/**
	 * All three fields are immutable, so the shallow copy shares nothing that could change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
