/*
 * Three-part embeddable key for Tcountry, with the same cidioma, cpais and fhasta components that
 * TcityKey extends with cciudad. equals and hashCode share one field order, so equal keys always
 * hash alike.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcountryKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cidioma;
	private String cpais;
	private Timestamp fhasta;

	public TcountryKey()
	{
	}

	public TcountryKey(String pCidioma, String pCpais, Timestamp pFhasta)
	{
		this.cidioma = pCidioma;
		this.cpais = pCpais;
		this.fhasta = pFhasta;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String pCidioma)
	{
		this.cidioma = pCidioma;
	}

	public String getCpais()
	{
		return cpais;
	}

	public void setCpais(String pCpais)
	{
		this.cpais = pCpais;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	/**
	 * A null or foreign-type argument returns false; two null components count as equal, so an
	 * all-null key equals another all-null key.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TcountryKey))
		{
			return false;
		}
		TcountryKey other = (TcountryKey) pObject;
		return new EqualsBuilder().append(cidioma, other.cidioma).append(cpais, other.cpais).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cidioma).append(cpais).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy that shares the fhasta Timestamp with the original; changing that Timestamp's
	 * time through either key changes it for both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
