/*
 * Composite primary key embedded in Tcivilstatus, built from cidioma, cestadocivil and fhasta.
 * equals and hashCode both cover exactly these three fields, so JPA and hash-based collections
 * treat two keys with equal values as the same row.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcivilstatusKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cidioma;

	private Integer cestadocivil;

	private Timestamp fhasta;

	public TcivilstatusKey()
	{
	}

	/**
	 * Fills all three key parts in one call; JPA itself uses the no-argument constructor above.
	 * Any part may be null, and two nulls compare equal in equals.
	 */
	public TcivilstatusKey(String cidioma, Integer cestadocivil, Timestamp fhasta)
	{
		this.cidioma = cidioma;
		this.cestadocivil = cestadocivil;
		this.fhasta = fhasta;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String cidioma)
	{
		this.cidioma = cidioma;
	}

	public Integer getCestadocivil()
	{
		return cestadocivil;
	}

	public void setCestadocivil(Integer cestadocivil)
	{
		this.cestadocivil = cestadocivil;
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
		// A null argument fails this instanceof test and returns false; subclasses of the key pass
		// it.
		if (!(o instanceof TcivilstatusKey))
		{
			return false;
		}
		TcivilstatusKey other = (TcivilstatusKey) o;
		return new EqualsBuilder().append(this.cidioma, other.cidioma).append(this.cestadocivil, other.cestadocivil).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With HashCodeBuilder's defaults (start 17, multiplier 37, null adds 0), the key (null,
		// 1, null) hashes to ((17*37)*37 + 1)*37 = 861138. The append order must stay the same
		// across calls, and the field set must match the one used in equals.
		return new HashCodeBuilder().append(this.cidioma).append(this.cestadocivil).append(this.fhasta).toHashCode();
	}
}
