/*
 * Composite key of a subsystem, a transaction and a version, embedded as the id of Transactionid.
 * It compares by value through equals and hashCode over all three strings, so keys built
 * separately with the same codes find the same row or map entry.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TransactionidKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;

	public TransactionidKey()
	{
	}

	public TransactionidKey(String csubsistema, String ctransaccion, String versiontransaccion)
	{
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
		this.versiontransaccion = versiontransaccion;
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

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TransactionidKey))
		{
			return false;
		}
		TransactionidKey k = (TransactionidKey) o;
		// Comparison is exact and case-sensitive, so versions "01" and "1" make different keys.
		return new EqualsBuilder().append(csubsistema, k.csubsistema).append(ctransaccion, k.ctransaccion).append(versiontransaccion, k.versiontransaccion).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The hash follows the same three fields as equals, so changing one through a setter while
		// the key sits in a hash set or map leaves it in its old bucket.
		return new HashCodeBuilder().append(csubsistema).append(ctransaccion).append(versiontransaccion).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
