/*
 * Three-field composite key embedded by Tactivities. It is filled by the constructor or the
 * setters, and is compared by value over cocupacion, cidioma and fhasta in that order in both
 * equals and hashCode.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TactivitiesKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cocupacion;
	private String cidioma;
	private Timestamp fhasta;

	public TactivitiesKey()
	{
	}

	public TactivitiesKey(String pCocupacion, String pCidioma, Timestamp pFhasta)
	{
		this.cocupacion = pCocupacion;
		this.cidioma = pCidioma;
		this.fhasta = pFhasta;
	}

	public String getCocupacion()
	{
		return cocupacion;
	}

	public void setCocupacion(String pCocupacion)
	{
		this.cocupacion = pCocupacion;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String pCidioma)
	{
		this.cidioma = pCidioma;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TactivitiesKey))
		{
			return false;
		}
		TactivitiesKey other = (TactivitiesKey) pObject;
		// Each field must match, with null equal only to null. fhasta compares through
		// Timestamp.equals, which includes nanoseconds.
		return new EqualsBuilder().append(cocupacion, other.cocupacion).append(cidioma, other.cidioma).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cocupacion).append(cidioma).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy from Object.clone: the clone holds the same Timestamp object, so mutating
		// it with setTime or setNanos shows through in both keys.
		return super.clone();
	}
}
