/*
 * Embeddable composite key for Tpersondocumentype combining two String codes, an Integer code and
 * a Timestamp. equals and hashCode use all four fields in the same order, so equal keys always
 * produce equal hashes, which hash-based collections and persistence caches rely on.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TpersondocumentypeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cidioma;

	private String ctipopersona;

	/**
	 * Integer rather than int, so the field stays null on a key built with the no-argument
	 * constructor.
	 */
	private Integer ctipodocumentopersona;

	private Timestamp fhasta;

	public TpersondocumentypeKey()
	{
	}

	public TpersondocumentypeKey(String cidioma, String ctipopersona, Integer ctipodocumentopersona, Timestamp fhasta)
	{
		this.cidioma = cidioma;
		this.ctipopersona = ctipopersona;
		this.ctipodocumentopersona = ctipodocumentopersona;
		this.fhasta = fhasta;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String cidioma)
	{
		this.cidioma = cidioma;
	}

	public String getCtipopersona()
	{
		return ctipopersona;
	}

	public void setCtipopersona(String ctipopersona)
	{
		this.ctipopersona = ctipopersona;
	}

	public Integer getCtipodocumentopersona()
	{
		return ctipodocumentopersona;
	}

	public void setCtipodocumentopersona(Integer ctipodocumentopersona)
	{
		this.ctipodocumentopersona = ctipodocumentopersona;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TpersondocumentypeKey))
		{
			return false;
		}
		TpersondocumentypeKey other = (TpersondocumentypeKey) o;
		return new EqualsBuilder().append(this.cidioma, other.cidioma).append(this.ctipopersona, other.ctipopersona).append(this.ctipodocumentopersona, other.ctipodocumentopersona).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With HashCodeBuilder's defaults (start 17, multiplier 37), each append computes total*37
		// plus the field's hash, and a null adds 0; changing a field after the key is placed in a
		// HashSet or map leaves it in the wrong bucket.
		return new HashCodeBuilder().append(this.cidioma).append(this.ctipopersona).append(this.ctipodocumentopersona).append(this.fhasta).toHashCode();
	}
}
