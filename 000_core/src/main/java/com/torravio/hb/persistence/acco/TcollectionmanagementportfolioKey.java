/*
 * Supplies the three-field composite key (ccuenta, cpersona_compania, fcorte) for
 * Tcollectionmanagementportfolio, with value-based equals and hashCode. Only the implicit no-arg
 * constructor exists, so all three fields are set through setters.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcollectionmanagementportfolioKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer cpersona_compania;
	/**
	 * fcorte is a java.sql.Date whose equals compares the full millisecond value, so two values on
	 * the same calendar day with different time parts are different keys.
	 */
	private Date fcorte;

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Date getFcorte()
	{
		return fcorte;
	}

	public void setFcorte(Date fcorte)
	{
		this.fcorte = fcorte;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TcollectionmanagementportfolioKey))
		{
			return false;
		}
		TcollectionmanagementportfolioKey other = (TcollectionmanagementportfolioKey) o;
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(cpersona_compania, other.cpersona_compania)
				.append(fcorte, other.fcorte).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Example: ccuenta null, cpersona_compania 5 and fcorte null give ((17*37)*37 + 5)*37 =
		// 31860922.
		return new HashCodeBuilder().append(ccuenta).append(cpersona_compania).append(fcorte).toHashCode();
	}
}
