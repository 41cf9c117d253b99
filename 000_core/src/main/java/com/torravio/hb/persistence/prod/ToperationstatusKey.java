/*
 * Composite key embedded in another entity's identity, made of the strings cestadooperacion and
 * cidioma and the Timestamp fhasta. It is filled through the no-argument constructor and setters.
 * equals and hashCode then walk the same three fields in the same order, so keys built separately
 * with the same values match.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class ToperationstatusKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cestadooperacion;
	private String cidioma;
	private Timestamp fhasta;

	public ToperationstatusKey()
	{
	}

	public String getCestadooperacion()
	{
		return cestadooperacion;
	}

	public void setCestadooperacion(String cestadooperacion)
	{
		this.cestadooperacion = cestadooperacion;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String cidioma)
	{
		this.cidioma = cidioma;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	/**
	 * The instanceof test makes a null argument return false. EqualsBuilder compares each pair
	 * null-safely, so two keys with all three fields null are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof ToperationstatusKey))
		{
			return false;
		}
		ToperationstatusKey k = (ToperationstatusKey) o;
		return new EqualsBuilder()
				.append(cestadooperacion, k.cestadooperacion)
				.append(cidioma, k.cidioma)
				.append(fhasta, k.fhasta)
				.isEquals();
	}

	/**
	 * With HashCodeBuilder's default seed 17 and multiplier 37, a null field adds 0, so a key with
	 * all fields null hashes to 17*37*37*37 = 861101.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cestadooperacion)
				.append(cidioma)
				.append(fhasta)
				.toHashCode();
	}
}
