/*
 * Composite key embedded in Taccountforpayment, with the same shape as TaccountfordisbursementKey:
 * account, expiry timestamp, company and a sequence, here scuentapago. equals and hashCode cover
 * the four fields in one order, so equal keys hash alike.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountforpaymentKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Timestamp fhasta;
	private Integer cpersona_compania;
	private Integer scuentapago;

	public TaccountforpaymentKey()
	{
	}

	/**
	 * Arguments go in the order account, expiry timestamp, company, sequence. The no-argument
	 * constructor with the setters serves JPA, which needs it to instantiate the key.
	 */
	public TaccountforpaymentKey(String ccuenta, Timestamp fhasta, Integer cpersona_compania, Integer scuentapago)
	{
		this.ccuenta = ccuenta;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
		this.scuentapago = scuentapago;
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

	public Integer getScuentapago()
	{
		return scuentapago;
	}

	public void setScuentapago(Integer scuentapago)
	{
		this.scuentapago = scuentapago;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TaccountforpaymentKey))
		{
			return false;
		}
		TaccountforpaymentKey other = (TaccountforpaymentKey) o;
		// A key whose scuentapago is null equals only another key with a null scuentapago and the
		// same other fields. The instanceof test makes a null argument return false.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(fhasta, other.fhasta).append(cpersona_compania, other.cpersona_compania).append(scuentapago, other.scuentapago).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(ccuenta).append(fhasta).append(cpersona_compania).append(scuentapago).toHashCode();
	}
}
