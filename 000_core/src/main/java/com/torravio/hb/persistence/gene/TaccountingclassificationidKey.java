/*
 * Two-string composite key embedded by Taccountingclassificationid. equals and hashCode both use
 * csubsistema and then cclasificacioncontable, and clone gives a field-by-field copy.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountingclassificationidKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String cclasificacioncontable;

	public TaccountingclassificationidKey()
	{
	}

	public TaccountingclassificationidKey(String pCsubsistema, String pCclasificacioncontable)
	{
		this.csubsistema = pCsubsistema;
		this.cclasificacioncontable = pCclasificacioncontable;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String pCsubsistema)
	{
		this.csubsistema = pCsubsistema;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String pCclasificacioncontable)
	{
		this.cclasificacioncontable = pCclasificacioncontable;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TaccountingclassificationidKey))
		{
			return false;
		}
		TaccountingclassificationidKey other = (TaccountingclassificationidKey) pObject;
		// Uses String equality, so keys match only when both codes match exactly, including case
		// and trailing spaces. A code padded to a fixed width in one key but not in the other
		// gives two different keys.
		return new EqualsBuilder().append(csubsistema, other.csubsistema).append(cclasificacioncontable, other.cclasificacioncontable).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With both fields null this yields 17 × 37 × 37 = 23,273. Otherwise each non-null
		// string's hashCode is added after the running total is multiplied by 37.
		return new HashCodeBuilder().append(csubsistema).append(cclasificacioncontable).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
