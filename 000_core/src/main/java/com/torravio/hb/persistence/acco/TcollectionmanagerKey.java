/*
 * Supplies the two-field composite key for Tcollectionmanager, with equals and hashCode both
 * covering cgestorcobranzas and fhasta in the same order.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcollectionmanagerKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cgestorcobranzas;
	private Timestamp fhasta;

	public TcollectionmanagerKey()
	{
	}

	/**
	 * Sets both parts at once; the no-arg constructor stays for JPA, which builds a key first and
	 * then fills its fields.
	 */
	public TcollectionmanagerKey(String cgestorcobranzas, Timestamp fhasta)
	{
		this.cgestorcobranzas = cgestorcobranzas;
		this.fhasta = fhasta;
	}

	public String getCgestorcobranzas()
	{
		return cgestorcobranzas;
	}

	public void setCgestorcobranzas(String cgestorcobranzas)
	{
		this.cgestorcobranzas = cgestorcobranzas;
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
		if (!(o instanceof TcollectionmanagerKey))
		{
			return false;
		}
		TcollectionmanagerKey other = (TcollectionmanagerKey) o;
		// fhasta matches only a Timestamp with the same millisecond and nanosecond value, and
		// cgestorcobranzas compares with String.equals.
		return new EqualsBuilder().append(cgestorcobranzas, other.cgestorcobranzas).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Both fields null give 17*37*37 = 23273; otherwise each field adds its hashCode after the
		// running total is multiplied by 37.
		return new HashCodeBuilder().append(cgestorcobranzas).append(fhasta).toHashCode();
	}
}
