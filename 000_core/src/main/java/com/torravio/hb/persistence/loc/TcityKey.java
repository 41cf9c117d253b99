/*
 * Four-part embeddable key for Tcity. Since cidioma is a component, the same cpais and cciudad
 * pair can appear once per cidioma value and once per fhasta. equals and hashCode run over the
 * four fields in the same order through commons-lang builders.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcityKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cidioma;
	private String cpais;
	private String cciudad;
	private Timestamp fhasta;

	public TcityKey()
	{
	}

	public TcityKey(String pCidioma, String pCpais, String pCciudad, Timestamp pFhasta)
	{
		this.cidioma = pCidioma;
		this.cpais = pCpais;
		this.cciudad = pCciudad;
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

	public String getCciudad()
	{
		return cciudad;
	}

	public void setCciudad(String pCciudad)
	{
		this.cciudad = pCciudad;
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
	 * Null or non-TcityKey arguments give false; null components match only null, and Timestamp
	 * equality includes nanoseconds.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TcityKey))
		{
			return false;
		}
		TcityKey other = (TcityKey) pObject;
		return new EqualsBuilder().append(cidioma, other.cidioma).append(cpais, other.cpais).append(cciudad, other.cciudad).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cidioma).append(cpais).append(cciudad).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy: the Strings are immutable, but fhasta is the same Timestamp object as in the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
