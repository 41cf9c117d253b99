/*
 * Four-field composite key for Tverificationaccount with value equality over ccuenta, fhasta,
 * scuentaverificacion and cpersona_compania. Because fhasta and scuentaverificacion are both in
 * the key, one ccuenta in one cpersona_compania can have many rows, told apart by those two
 * fields.
 */
package com.torravio.hb.persistence.acco.col;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TverificationaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	/**
	 * Timestamp.equals also compares nanoseconds, so a lookup key must carry the stored fhasta
	 * exactly. A value rounded to milliseconds does not match.
	 */
	private Timestamp fhasta;
	private Integer scuentaverificacion;
	private Integer cpersona_compania;

	public TverificationaccountKey()
	{
	}

	/**
	 * Parameter order is ccuenta, fhasta, scuentaverificacion, then cpersona_compania last.
	 * Swapping the two Integer arguments still compiles but builds a different key.
	 */
	public TverificationaccountKey(String ccuenta, Timestamp fhasta, Integer scuentaverificacion, Integer cpersona_compania)
	{
		this.ccuenta = ccuenta;
		this.fhasta = fhasta;
		this.scuentaverificacion = scuentaverificacion;
		this.cpersona_compania = cpersona_compania;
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

	public Integer getScuentaverificacion()
	{
		return scuentaverificacion;
	}

	public void setScuentaverificacion(Integer scuentaverificacion)
	{
		this.scuentaverificacion = scuentaverificacion;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TverificationaccountKey))
		{
			return false;
		}
		TverificationaccountKey other = (TverificationaccountKey) o;
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(fhasta, other.fhasta).append(scuentaverificacion, other.scuentaverificacion).append(cpersona_compania, other.cpersona_compania).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(ccuenta).append(fhasta).append(scuentaverificacion).append(cpersona_compania).toHashCode();
	}
}
