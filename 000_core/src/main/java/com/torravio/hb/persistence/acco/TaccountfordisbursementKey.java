/*
 * Composite key embedded in Taccountfordisbursement: account, expiry timestamp, company and the
 * sequence scuentadesembolso, which tells apart rows that share the first three. equals and
 * hashCode use all four fields in one order, so they agree, as keys in hash-based collections and
 * in the persistence context need.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountfordisbursementKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Timestamp fhasta;
	private Integer cpersona_compania;
	private Integer scuentadesembolso;

	public TaccountfordisbursementKey()
	{
	}

	/**
	 * Arguments go in the order account, expiry timestamp, company, sequence;
	 * TaccountcreditsegmentKey's constructor instead takes the company first.
	 */
	public TaccountfordisbursementKey(String ccuenta, Timestamp fhasta, Integer cpersona_compania, Integer scuentadesembolso)
	{
		this.ccuenta = ccuenta;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
		this.scuentadesembolso = scuentadesembolso;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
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

	public Integer getScuentadesembolso()
	{
		return scuentadesembolso;
	}

	public void setScuentadesembolso(Integer scuentadesembolso)
	{
		this.scuentadesembolso = scuentadesembolso;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TaccountfordisbursementKey))
		{
			return false;
		}
		TaccountfordisbursementKey other = (TaccountfordisbursementKey) o;
		// Two keys are equal only when all four fields are. A null field matches only a null, and
		// a Timestamp compares its nanoseconds too.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(fhasta, other.fhasta).append(cpersona_compania, other.cpersona_compania).append(scuentadesembolso, other.scuentadesembolso).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(ccuenta).append(fhasta).append(cpersona_compania).append(scuentadesembolso).toHashCode();
	}
}
