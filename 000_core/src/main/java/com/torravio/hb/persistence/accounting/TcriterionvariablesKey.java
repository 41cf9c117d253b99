/*
 * A six-field composite key made of two Timestamps, three Integers and the cvariable String, with
 * equality and hashing over all six. It has no clone support; its values come in only through the
 * constructor and the setters.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcriterionvariablesKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * fproceso and fhasta are both part of the key. The same cpersona_compania, csucursal,
	 * coficina and cvariable can therefore recur in rows that differ only in these timestamps.
	 */
	private Timestamp fproceso;
	private Timestamp fhasta;
	private Integer cpersona_compania;
	private Integer csucursal;
	private Integer coficina;
	private String cvariable;

	public TcriterionvariablesKey()
	{
	}

	/**
	 * Fills all six key fields at once, taking the parameters in the same order that equals and
	 * hashCode append the fields.
	 */
	public TcriterionvariablesKey(Timestamp fproceso, Timestamp fhasta, Integer cpersona_compania, Integer csucursal, Integer coficina, String cvariable)
	{
		this.fproceso = fproceso;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
		this.csucursal = csucursal;
		this.coficina = coficina;
		this.cvariable = cvariable;
	}

	public Timestamp getFproceso()
	{
		return fproceso;
	}

	public void setFproceso(Timestamp fproceso)
	{
		this.fproceso = fproceso;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Integer getCsucursal()
	{
		return csucursal;
	}

	public void setCsucursal(Integer csucursal)
	{
		this.csucursal = csucursal;
	}

	public Integer getCoficina()
	{
		return coficina;
	}

	public void setCoficina(Integer coficina)
	{
		this.coficina = coficina;
	}

	public String getCvariable()
	{
		return cvariable;
	}

	public void setCvariable(String cvariable)
	{
		this.cvariable = cvariable;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TcriterionvariablesKey))
		{
			return false;
		}
		TcriterionvariablesKey other = (TcriterionvariablesKey) o;
		// Two keys are equal only when all six fields match. Integer fields compare by value
		// through equals, so two separately boxed Integer 100 values still match. A null field
		// matches only another null.
		return new EqualsBuilder().append(fproceso, other.fproceso).append(fhasta, other.fhasta).append(cpersona_compania, other.cpersona_compania).append(csucursal, other.csucursal).append(coficina, other.coficina).append(cvariable, other.cvariable).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Appends the fields in the same order as equals, although hashCode only needs the same
		// set of fields. With HashCodeBuilder's defaults the total starts at 17, and each field
		// multiplies it by 37 before adding that field's own hash.
		return new HashCodeBuilder().append(fproceso).append(fhasta).append(cpersona_compania).append(csucursal).append(coficina).append(cvariable).toHashCode();
	}
}
