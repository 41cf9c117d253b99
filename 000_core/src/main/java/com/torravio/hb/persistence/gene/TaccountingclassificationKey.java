/*
 * Four-field composite key embedded by Taccountingclassification. It can be filled through the
 * four-argument constructor, or through setters after the no-argument constructor that JPA uses.
 * Value equality and hashing cover all four fields, and the Timestamp is compared exactly.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountingclassificationKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String cidioma;
	private String cclasificacioncontable;
	/**
	 * Timestamp.equals also compares the nanosecond part, so two fhasta values that differ only
	 * below a millisecond make different keys.
	 */
	private Timestamp fhasta;

	public TaccountingclassificationKey()
	{
	}

	public TaccountingclassificationKey(String pCsubsistema, String pCidioma, String pCclasificacioncontable, Timestamp pFhasta)
	{
		this.csubsistema = pCsubsistema;
		this.cidioma = pCidioma;
		this.cclasificacioncontable = pCclasificacioncontable;
		this.fhasta = pFhasta;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String pCsubsistema)
	{
		this.csubsistema = pCsubsistema;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String pCidioma)
	{
		this.cidioma = pCidioma;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String pCclasificacioncontable)
	{
		this.cclasificacioncontable = pCclasificacioncontable;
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
		if (!(pObject instanceof TaccountingclassificationKey))
		{
			return false;
		}
		TaccountingclassificationKey other = (TaccountingclassificationKey) pObject;
		return new EqualsBuilder().append(csubsistema, other.csubsistema).append(cidioma, other.cidioma).append(cclasificacioncontable, other.cclasificacioncontable).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Worked example: HashCodeBuilder starts at 17 and multiplies by 37 before each append,
		// then adds the field's hashCode, or 0 for a null field. A key with all four fields null
		// therefore hashes to 17 × 37^4 = 31,860,737.
		return new HashCodeBuilder().append(csubsistema).append(cidioma).append(cclasificacioncontable).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
