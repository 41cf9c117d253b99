/*
 * Composite primary key of three strings, embedded by Ttransferclasificationstatus. equals and
 * hashCode compare and hash the same three fields, so both the persistence provider and hash-based
 * collections treat keys with equal values as the same row.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TtransferclasificationstatusKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String cclasificacioncontable;
	private String esvencimientofuturo;

	public TtransferclasificationstatusKey()
	{
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String cclasificacioncontable)
	{
		this.cclasificacioncontable = cclasificacioncontable;
	}

	public String getEsvencimientofuturo()
	{
		return esvencimientofuturo;
	}

	public void setEsvencimientofuturo(String esvencimientofuturo)
	{
		this.esvencimientofuturo = esvencimientofuturo;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TtransferclasificationstatusKey))
		{
			return false;
		}
		TtransferclasificationstatusKey k = (TtransferclasificationstatusKey) o;
		// EqualsBuilder compares each pair with null-safe equals, so two keys whose fields are all
		// null are equal. The instanceof test above also lets subclass instances match.
		return new EqualsBuilder().append(csubsistema, k.csubsistema).append(cclasificacioncontable, k.cclasificacioncontable).append(esvencimientofuturo, k.esvencimientofuturo).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the fields that equals compares, which keeps the equals/hashCode
		// contract. A field added to one method must also be added to the other.
		return new HashCodeBuilder().append(csubsistema).append(cclasificacioncontable).append(esvencimientofuturo).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
