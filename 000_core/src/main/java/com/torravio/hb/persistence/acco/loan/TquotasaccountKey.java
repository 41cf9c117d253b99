/*
 * A composite key made of six fields, meant to be embedded in an entity as its id. Equality and
 * hashing both use the same six fields, so JPA and hash-based collections match keys by value
 * rather than by identity. A key is created either empty, for the persistence provider to fill, or
 * complete through the six-argument constructor. cloneMe returns a field-by-field copy.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TquotasaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;

	private Integer subcuenta;

	private Integer ssubcuenta;

	private String fparticion;

	private Timestamp fhasta;

	private Integer cpersona_compania;

	public TquotasaccountKey()
	{
	}

	public TquotasaccountKey(String pCcuenta, Integer pSubcuenta, Integer pSsubcuenta, String pFparticion, Timestamp pFhasta, Integer pCpersona_compania)
	{
		this.ccuenta = pCcuenta;
		this.subcuenta = pSubcuenta;
		this.ssubcuenta = pSsubcuenta;
		this.fparticion = pFparticion;
		this.fhasta = pFhasta;
		this.cpersona_compania = pCpersona_compania;
	}

	public String getCcuenta()
	{
		return this.ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getSubcuenta()
	{
		return this.subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public Integer getSsubcuenta()
	{
		return this.ssubcuenta;
	}

	public void setSsubcuenta(Integer ssubcuenta)
	{
		this.ssubcuenta = ssubcuenta;
	}

	public String getFparticion()
	{
		return this.fparticion;
	}

	public void setFparticion(String fparticion)
	{
		this.fparticion = fparticion;
	}

	public Timestamp getFhasta()
	{
		return this.fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public Integer getCpersona_compania()
	{
		return this.cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public boolean equals(Object pOther)
	{
		if (this == pOther)
		{
			return true;
		}
		if (!(pOther instanceof TquotasaccountKey))
		{
			return false;
		}
		TquotasaccountKey other = (TquotasaccountKey) pOther;
		// Each pair of fields is compared with equals. Two nulls count as a match, but a null
		// against a value does not. fhasta is a Timestamp, so its nanoseconds take part in the
		// comparison.
		return new EqualsBuilder().append(this.ccuenta, other.ccuenta).append(this.subcuenta, other.subcuenta).append(this.ssubcuenta, other.ssubcuenta).append(this.fparticion, other.fparticion).append(this.fhasta, other.fhasta).append(this.cpersona_compania, other.cpersona_compania).isEquals();
	}

	public int hashCode()
	{
		// Every field used in equals is hashed here, so equal keys always get equal hashes. The
		// setters change these fields, so a key altered while stored in a HashMap or HashSet can
		// no longer be found there.
		return new HashCodeBuilder().append(this.ccuenta).append(this.subcuenta).append(this.ssubcuenta).append(this.fparticion).append(this.fhasta).append(this.cpersona_compania).toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// The class implements Cloneable, so Object.clone does not throw here. The copy shares the
		// same fhasta Timestamp object, while the String and Integer fields are immutable.
		return this.clone();
	}
}
