/*
 * Composite key for Tprocessbatchaccount made of ccuenta, cpersona_compania, fcontable, cproceso
 * and csubsistema, with value equality over all five fields so keys compare and hash correctly in
 * sets, maps and the persistence context.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TprocessbatchaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer cpersona_compania;
	/**
	 * fcontable is a java.sql.Date, whose equals compares the full millisecond value. Two keys for
	 * the same day built from values with different time-of-day millis are not equal and hash
	 * differently.
	 */
	private Date fcontable;
	private String cproceso;
	private String csubsistema;

	public TprocessbatchaccountKey()
	{
	}

	public TprocessbatchaccountKey(String ccuenta, Integer cpersona_compania, Date fcontable, String cproceso, String csubsistema)
	{
		this.ccuenta = ccuenta;
		this.cpersona_compania = cpersona_compania;
		this.fcontable = fcontable;
		this.cproceso = cproceso;
		this.csubsistema = csubsistema;
	}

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

	public Date getFcontable()
	{
		return fcontable;
	}

	public void setFcontable(Date fcontable)
	{
		this.fcontable = fcontable;
	}

	public String getCproceso()
	{
		return cproceso;
	}

	public void setCproceso(String cproceso)
	{
		this.cproceso = cproceso;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TprocessbatchaccountKey))
		{
			return false;
		}
		TprocessbatchaccountKey other = (TprocessbatchaccountKey) o;
		// Two nulls in the same slot count as equal, while a null against a value does not. The
		// instanceof test also returns false when o is null.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(cpersona_compania, other.cpersona_compania).append(fcontable, other.fcontable).append(cproceso, other.cproceso).append(csubsistema, other.csubsistema).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same five fields in the same order as equals, so equal keys get equal hashes.
		// With the default builder each step is total*37 plus the field hash, starting from 17,
		// and a null field adds 0 after the multiply.
		return new HashCodeBuilder().append(ccuenta).append(cpersona_compania).append(fcontable).append(cproceso).append(csubsistema).toHashCode();
	}
}
