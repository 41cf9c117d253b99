/*
 * Four-part composite key for Tsubsystemtransactionevent: event code, subsystem, company and an
 * end timestamp. Equals and hashCode cover all four, so two rows that differ only in fhasta have
 * distinct keys.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsubsystemtransactioneventKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cevento;
	private String csubsistema;
	private Integer cpersona_compania;
	private Timestamp fhasta;

	public TsubsystemtransactioneventKey()
	{
	}

	public TsubsystemtransactioneventKey(String cevento, String csubsistema, Integer cpersona_compania, Timestamp fhasta)
	{
		this.cevento = cevento;
		this.csubsistema = csubsistema;
		this.cpersona_compania = cpersona_compania;
		this.fhasta = fhasta;
	}

	public String getCevento()
	{
		return cevento;
	}

	public void setCevento(String cevento)
	{
		this.cevento = cevento;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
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
		if (!(o instanceof TsubsystemtransactioneventKey))
		{
			return false;
		}
		TsubsystemtransactioneventKey k = (TsubsystemtransactioneventKey) o;
		// fhasta compares through Timestamp.equals, which needs the other value to be a Timestamp
		// with the same nanoseconds, not only the same milliseconds.
		return new EqualsBuilder().append(cevento, k.cevento).append(csubsistema, k.csubsistema).append(cpersona_compania, k.cpersona_compania).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// A key with all four fields null hashes to 31860737, which is 17 multiplied by 37 four
		// times.
		return new HashCodeBuilder().append(cevento).append(csubsistema).append(cpersona_compania).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The copy is shallow and shares the same Timestamp object, so calling setTime on one
		// key's fhasta changes the other.
		return super.clone();
	}
}
