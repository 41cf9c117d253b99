/*
 * Six-part key for item texts: language, subsystem, transaction, version, item number and end
 * timestamp. It can be built with the six-argument constructor or with setters. equals and
 * hashCode cover all six fields in the same order, and clone is a public shallow copy.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TitemtransactionKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The language is part of the identity, so the same item described in two languages forms two
	 * rows.
	 */
	private String cidioma;
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	private Integer rubro;
	private Timestamp fhasta;

	public TitemtransactionKey()
	{
	}

	/**
	 * Four Strings come first, in the order language, subsystem, transaction, version. Swapping
	 * any of them compiles but builds a different key.
	 */
	public TitemtransactionKey(String cidioma, String csubsistema, String ctransaccion, String versiontransaccion, Integer rubro, Timestamp fhasta)
	{
		this.cidioma = cidioma;
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
		this.versiontransaccion = versiontransaccion;
		this.rubro = rubro;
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
		if (!(o instanceof TitemtransactionKey))
		{
			return false;
		}
		TitemtransactionKey k = (TitemtransactionKey) o;
		// All six pairs must match. fhasta compares down to the nanosecond, and the Strings
		// compare exactly and case-sensitively.
		return new EqualsBuilder().append(cidioma, k.cidioma).append(csubsistema, k.csubsistema).append(ctransaccion, k.ctransaccion).append(versiontransaccion, k.versiontransaccion).append(rubro, k.rubro).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cidioma).append(csubsistema).append(ctransaccion).append(versiontransaccion).append(rubro).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy. Every field except fhasta is immutable, and the Timestamp object is shared by
	 * both keys.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
