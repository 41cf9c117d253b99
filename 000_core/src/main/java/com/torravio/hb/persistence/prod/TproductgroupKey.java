/*
 * Composite key of the strings cidioma, csubsistema and cgrupoproducto, the Integer
 * cpersona_compania and the Timestamp fhasta. equals and hashCode both cover all five fields in
 * the same order. No cloneMe is declared here.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductgroupKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cidioma;
	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private Timestamp fhasta;

	public TproductgroupKey()
	{
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String cidioma)
	{
		this.cidioma = cidioma;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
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
	 * fhasta is compared with Timestamp.equals, which includes the nanosecond part. Two fhasta
	 * values in the same millisecond but with different nanos therefore make the keys unequal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductgroupKey))
		{
			return false;
		}
		TproductgroupKey k = (TproductgroupKey) o;
		return new EqualsBuilder()
				.append(cidioma, k.cidioma)
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(fhasta, k.fhasta)
				.isEquals();
	}

	/**
	 * Timestamp.hashCode comes from the Date millisecond value and ignores nanos. Keys that differ
	 * only in sub-millisecond nanos get the same hash yet stay unequal, which the hashCode
	 * contract allows.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cidioma)
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(fhasta)
				.toHashCode();
	}
}
