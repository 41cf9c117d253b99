/*
 * Three-part embeddable key (Integer cpersona, Timestamp fhasta, String tipo) for
 * Tsituationmicroentrepreneurs, with value-based equals and hashCode over all three fields.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsituationmicroentrepreneursKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Timestamp fhasta;

	private String tipo;

	public TsituationmicroentrepreneursKey()
	{
	}

	/**
	 * The constructor takes the fields in the order cpersona, fhasta, tipo, the same order equals
	 * and hashCode use.
	 */
	public TsituationmicroentrepreneursKey(Integer cpersona, Timestamp fhasta, String tipo)
	{
		this.cpersona = cpersona;
		this.fhasta = fhasta;
		this.tipo = tipo;
	}

	public Integer getCpersona()
	{
		return cpersona;
	}

	public void setCpersona(Integer cpersona)
	{
		this.cpersona = cpersona;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TsituationmicroentrepreneursKey))
		{
			return false;
		}
		TsituationmicroentrepreneursKey other = (TsituationmicroentrepreneursKey) o;
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.fhasta, other.fhasta).append(this.tipo, other.tipo).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Worked example with HashCodeBuilder's defaults 17 and 37: cpersona 5 with fhasta and
		// tipo null gives ((17*37+5)*37+0)*37+0 = 634*1369 = 867946; setting tipo changes the hash
		// even when the other fields match.
		return new HashCodeBuilder().append(this.cpersona).append(this.fhasta).append(this.tipo).toHashCode();
	}
}
