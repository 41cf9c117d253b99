/*
 * Composite key of two Integer codes and an fhasta timestamp, with getters only, so the
 * persistence provider fills its fields through field access.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountingdatebranchKey implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;

	private Integer csucursal;

	private Timestamp fhasta;

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public Integer getCsucursal()
	{
		return csucursal;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	/**
	 * reflectionEquals compares every non-static, non-transient field, so serialVersionUID is
	 * skipped and any field added later joins equality automatically. reflectionHashCode below
	 * follows the same rule, keeping the two consistent.
	 */
	public boolean equals(Object pOther)
	{
		return EqualsBuilder.reflectionEquals(this, pOther);
	}

	public int hashCode()
	{
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
