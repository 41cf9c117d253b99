/*
 * Three-part embeddable key for Tsystemparametercompany made of company number, cparametrosistema
 * and fhasta. equals and hashCode use these three fields in the same order through commons-lang
 * builders. A key built fresh from the same values therefore matches one that was loaded.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsystemparametercompanyKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String cparametrosistema;
	private Timestamp fhasta;

	public TsystemparametercompanyKey()
	{
	}

	/**
	 * Stores the three values as given; none is checked for null.
	 */
	public TsystemparametercompanyKey(Integer pCpersona_compania, String pCparametrosistema, Timestamp pFhasta)
	{
		this.cpersona_compania = pCpersona_compania;
		this.cparametrosistema = pCparametrosistema;
		this.fhasta = pFhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer pCpersona_compania)
	{
		this.cpersona_compania = pCpersona_compania;
	}

	public String getCparametrosistema()
	{
		return cparametrosistema;
	}

	public void setCparametrosistema(String pCparametrosistema)
	{
		this.cparametrosistema = pCparametrosistema;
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
	 * Null or foreign-type arguments give false; null components equal only null, and fhasta is
	 * compared with Timestamp.equals, so nanosecond differences break equality.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TsystemparametercompanyKey))
		{
			return false;
		}
		TsystemparametercompanyKey other = (TsystemparametercompanyKey) pObject;
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(cparametrosistema, other.cparametrosistema).append(fhasta, other.fhasta).isEquals();
	}

	/**
	 * Uses the fields compared in equals, keeping equal keys on equal hashes.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(cparametrosistema).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
