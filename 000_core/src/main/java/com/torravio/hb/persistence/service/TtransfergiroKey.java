/*
 * Composite key for a transfer order row, made of an Integer code and an end Timestamp. equals and
 * hashCode both use these two fields, so keys with the same values match in hash-based collections
 * and in the persistence context.
 */
package com.torravio.hb.persistence.service;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TtransfergiroKey implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer cgiro;
	private Timestamp fhasta;

	@Override
	public boolean equals(Object o)
	{
		// A null argument or any other type fails this check and returns false without an
		// exception.
		if (!(o instanceof TtransfergiroKey))
		{
			return false;
		}
		TtransfergiroKey other = (TtransfergiroKey) o;
		return new EqualsBuilder().append(cgiro, other.cgiro).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With both fields null, the builder's defaults give (17*37+0)*37+0 = 23273.
		return new HashCodeBuilder().append(cgiro).append(fhasta).toHashCode();
	}
}
