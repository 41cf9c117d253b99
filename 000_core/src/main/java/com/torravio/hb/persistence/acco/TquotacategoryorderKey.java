/*
 * Six-field composite key for Tquotacategoryorder with value equality across all six fields.
 * Because fhasta is part of the key, rows that share the other five fields but differ in fhasta
 * are separate records, and a lookup must carry the exact fhasta to find its row.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TquotacategoryorderKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cordencategoriacuota;
	private String categoria;
	private String cgrupobalance;
	/**
	 * Timestamp equality includes nanoseconds. A key rebuilt from a value truncated to
	 * milliseconds does not match a stored key that kept finer precision, even when getTime
	 * returns the same number.
	 */
	private Timestamp fhasta;

	public TquotacategoryorderKey()
	{
	}

	/**
	 * Arguments go in the same order as the fields. The constructor does not check for null, so
	 * any null passed in takes part in equals and hashCode like a value.
	 */
	public TquotacategoryorderKey(Integer cpersona_compania, String csubsistema, String cordencategoriacuota, String categoria, String cgrupobalance, Timestamp fhasta)
	{
		this.cpersona_compania = cpersona_compania;
		this.csubsistema = csubsistema;
		this.cordencategoriacuota = cordencategoriacuota;
		this.categoria = categoria;
		this.cgrupobalance = cgrupobalance;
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

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCordencategoriacuota()
	{
		return cordencategoriacuota;
	}

	public void setCordencategoriacuota(String cordencategoriacuota)
	{
		this.cordencategoriacuota = cordencategoriacuota;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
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
		if (!(o instanceof TquotacategoryorderKey))
		{
			return false;
		}
		TquotacategoryorderKey other = (TquotacategoryorderKey) o;
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(csubsistema, other.csubsistema).append(cordencategoriacuota, other.cordencategoriacuota).append(categoria, other.categoria).append(cgrupobalance, other.cgrupobalance).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same six fields in the same order as equals, so equal keys land in one
		// bucket. Changing a field through a setter after the key is placed in a HashSet or map
		// leaves it filed under its old hash.
		return new HashCodeBuilder().append(cpersona_compania).append(csubsistema).append(cordencategoriacuota).append(categoria).append(cgrupobalance).append(fhasta).toHashCode();
	}
}
