/*
 * Supplies the four-part composite key for Taccountstatus: cidioma, csubsistema, cestatuscuenta
 * and fhasta. Value equality over all four fields, with a hash built from the same fields in the
 * same order, lets JPA resolve two key instances with equal values to one row.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountstatusKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cidioma;
	private String csubsistema;
	private String cestatuscuenta;
	private Timestamp fhasta;

	public TaccountstatusKey()
	{
	}

	public TaccountstatusKey(String cidioma, String csubsistema, String cestatuscuenta, Timestamp fhasta)
	{
		this.cidioma = cidioma;
		this.csubsistema = csubsistema;
		this.cestatuscuenta = cestatuscuenta;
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

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCestatuscuenta()
	{
		return cestatuscuenta;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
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
		if (!(o instanceof TaccountstatusKey))
		{
			return false;
		}
		TaccountstatusKey other = (TaccountstatusKey) o;
		// The strings compare with String.equals, so case matters: "A" and "a" give different keys
		// even when every other field matches.
		return new EqualsBuilder().append(cidioma, other.cidioma).append(csubsistema, other.csubsistema).append(cestatuscuenta, other.cestatuscuenta).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The hash starts at 17 and, for each field in order, multiplies by 37 and adds that
		// field's hashCode, with a null adding 0. hashCode must use no field that equals ignores,
		// or equal keys could hash differently.
		return new HashCodeBuilder().append(cidioma).append(csubsistema).append(cestatuscuenta).append(fhasta).toHashCode();
	}
}
