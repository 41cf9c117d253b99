/*
 * Three-part composite key embedded in Taccountstructureproduct: cpersona_compania, csubsistema
 * and sproductoestructura. equals and hashCode use exactly these fields in order. Every part is an
 * immutable Integer or String, so the shallow copy from cloneMe is fully independent of the
 * original.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountstructureproductKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private Integer sproductoestructura;

	public TaccountstructureproductKey()
	{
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

	public Integer getSproductoestructura()
	{
		return sproductoestructura;
	}

	public void setSproductoestructura(Integer sproductoestructura)
	{
		this.sproductoestructura = sproductoestructura;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TaccountstructureproductKey))
		{
			return false;
		}
		TaccountstructureproductKey k = (TaccountstructureproductKey) o;
		// Equal only when all three parts match through their own equals, with null matching null.
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(sproductoestructura, k.sproductoestructura)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// An all-null key gives 17*37^3 = 861101. With only sproductoestructura = 2 set, the hash
		// is (17*37*37)*37 + 2 = 861103.
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(sproductoestructura)
				.toHashCode();
	}

	/**
	 * Object.clone does not throw for a Cloneable class; the exception appears here only because
	 * clone declares it.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
