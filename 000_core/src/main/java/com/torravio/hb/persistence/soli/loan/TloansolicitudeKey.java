/*
 * Composite identifier that can be embedded in a JPA entity, made of a Long, two Integers and a
 * Timestamp. equals and hashCode both read the same four fields in the same order, so equal keys
 * always hash alike and can act as map or set keys or as entity identities.
 */
package com.torravio.hb.persistence.soli.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TloansolicitudeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long csolicitud;

	private Integer secuencia;

	private Integer cpersona_compania;

	private Timestamp fhasta;

	public TloansolicitudeKey()
	{
	}

	/**
	 * Stores the arguments as given, with no null checks. A key with null parts still compares,
	 * because EqualsBuilder treats two nulls as equal.
	 */
	public TloansolicitudeKey(Long pCsolicitud, Integer pSecuencia, Integer pCpersona_compania, Timestamp pFhasta)
	{
		this.csolicitud = pCsolicitud;
		this.secuencia = pSecuencia;
		this.cpersona_compania = pCpersona_compania;
		this.fhasta = pFhasta;
	}

	public Long getCsolicitud()
	{
		return this.csolicitud;
	}

	public void setCsolicitud(Long csolicitud)
	{
		this.csolicitud = csolicitud;
	}

	public Integer getSecuencia()
	{
		return this.secuencia;
	}

	public void setSecuencia(Integer secuencia)
	{
		this.secuencia = secuencia;
	}

	public Integer getCpersona_compania()
	{
		return this.cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Timestamp getFhasta()
	{
		return this.fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public boolean equals(Object pOther)
	{
		if (this == pOther)
		{
			return true;
		}
		// instanceof is also false for null, so no separate null test is needed.
		if (!(pOther instanceof TloansolicitudeKey))
		{
			return false;
		}
		TloansolicitudeKey other = (TloansolicitudeKey) pOther;
		// fhasta is compared with Timestamp.equals, which includes nanoseconds. Two instants that
		// differ only below the millisecond are therefore different keys.
		return new EqualsBuilder().append(this.csolicitud, other.csolicitud).append(this.secuencia, other.secuencia).append(this.cpersona_compania, other.cpersona_compania).append(this.fhasta, other.fhasta).isEquals();
	}

	public int hashCode()
	{
		return new HashCodeBuilder().append(this.csolicitud).append(this.secuencia).append(this.cpersona_compania).append(this.fhasta).toHashCode();
	}

	/**
	 * The class does not override clone, so this calls the protected Object.clone, which works
	 * because the class implements Cloneable. The copy is shallow: it shares the same Timestamp
	 * instance, so calling setTime on one key's fhasta changes the other's.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
