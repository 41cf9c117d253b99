/*
 * Supplies the nine-field composite key for Tcategoriesratesaccount: ccuenta, categoria_capital,
 * cgrupobalance_capital, categoria, cgrupobalance, fhasta, cpersona_compania, ctasareferencial and
 * cmoneda. equals and hashCode walk all nine fields in the same order, so two keys denote the same
 * row only when every field matches, nulls included. Each field maps to a same-named column of the
 * entity's table.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategoriesratesaccountKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private String categoria_capital;
	private String cgrupobalance_capital;
	private String categoria;
	private String cgrupobalance;
	private Timestamp fhasta;
	private Integer cpersona_compania;
	private String ctasareferencial;
	private String cmoneda;

	public TcategoriesratesaccountKey()
	{
	}

	/**
	 * Parameters follow field order: five Strings come before fhasta, then the Integer and two
	 * more Strings. Swapping two adjacent String arguments therefore compiles yet builds a
	 * different key.
	 */
	public TcategoriesratesaccountKey(String ccuenta, String categoria_capital, String cgrupobalance_capital, String categoria, String cgrupobalance, Timestamp fhasta, Integer cpersona_compania, String ctasareferencial, String cmoneda)
	{
		this.ccuenta = ccuenta;
		this.categoria_capital = categoria_capital;
		this.cgrupobalance_capital = cgrupobalance_capital;
		this.categoria = categoria;
		this.cgrupobalance = cgrupobalance;
		this.fhasta = fhasta;
		this.cpersona_compania = cpersona_compania;
		this.ctasareferencial = ctasareferencial;
		this.cmoneda = cmoneda;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	/**
	 * Setting a key field after the key sits in a hash-based set or map, or belongs to a managed
	 * entity, changes its hash and identity; finish setting fields before the key is used.
	 */
	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public String getCategoria_capital()
	{
		return categoria_capital;
	}

	public void setCategoria_capital(String categoria_capital)
	{
		this.categoria_capital = categoria_capital;
	}

	public String getCgrupobalance_capital()
	{
		return cgrupobalance_capital;
	}

	public void setCgrupobalance_capital(String cgrupobalance_capital)
	{
		this.cgrupobalance_capital = cgrupobalance_capital;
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

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCtasareferencial()
	{
		return ctasareferencial;
	}

	public void setCtasareferencial(String ctasareferencial)
	{
		this.ctasareferencial = ctasareferencial;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TcategoriesratesaccountKey))
		{
			return false;
		}
		TcategoriesratesaccountKey other = (TcategoriesratesaccountKey) o;
		// A field that is null on one side and set on the other is a mismatch, while null on both
		// sides matches. After the first mismatch the builder skips the rest.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(categoria_capital, other.categoria_capital).append(cgrupobalance_capital, other.cgrupobalance_capital).append(categoria, other.categoria).append(cgrupobalance, other.cgrupobalance).append(fhasta, other.fhasta).append(cpersona_compania, other.cpersona_compania).append(ctasareferencial, other.ctasareferencial).append(cmoneda, other.cmoneda).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Nine rounds of multiplying by 37 from a start of 17 exceed the int range, so the total
		// wraps silently and a negative hash is normal; only agreement with equals matters.
		return new HashCodeBuilder().append(ccuenta).append(categoria_capital).append(cgrupobalance_capital).append(categoria).append(cgrupobalance).append(fhasta).append(cpersona_compania).append(ctasareferencial).append(cmoneda).toHashCode();
	}
}
