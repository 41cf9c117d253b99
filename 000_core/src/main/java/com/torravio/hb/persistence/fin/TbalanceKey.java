/*
 * Embeddable composite key built from ten fields, with fhasta as a Timestamp and the rest as
 * Strings and Integers. It is created empty and filled through setters. equals and hashCode walk
 * all ten fields in the same order, so two keys match only when every field matches. clone returns
 * a field-by-field copy.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TbalanceKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer subcuenta;
	private Integer ssubcuenta;
	private String categoria;
	private String cgrupobalance;
	private Integer csucursal;
	private Integer coficina;
	private String cmoneda_cuenta;
	private Integer cpersona_compania;
	/**
	 * fhasta is a Timestamp, and Timestamp.equals also compares nanoseconds, so two values that
	 * differ below the millisecond make the keys unequal. It is the only mutable field type in
	 * this key.
	 */
	private Timestamp fhasta;

	public TbalanceKey()
	{
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getSubcuenta()
	{
		return subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public Integer getSsubcuenta()
	{
		return ssubcuenta;
	}

	public void setSsubcuenta(Integer ssubcuenta)
	{
		this.ssubcuenta = ssubcuenta;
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

	public Integer getCsucursal()
	{
		return csucursal;
	}

	public void setCsucursal(Integer csucursal)
	{
		this.csucursal = csucursal;
	}

	public Integer getCoficina()
	{
		return coficina;
	}

	public void setCoficina(Integer coficina)
	{
		this.coficina = coficina;
	}

	public String getCmoneda_cuenta()
	{
		return cmoneda_cuenta;
	}

	public void setCmoneda_cuenta(String cmoneda_cuenta)
	{
		this.cmoneda_cuenta = cmoneda_cuenta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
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
		if (!(o instanceof TbalanceKey))
		{
			return false;
		}
		TbalanceKey k = (TbalanceKey) o;
		// EqualsBuilder stops at the first differing field. Two nulls in the same position count
		// as equal; a null against a value does not. The instanceof test rejects null and accepts
		// subclass instances.
		return new EqualsBuilder().append(ccuenta, k.ccuenta).append(subcuenta, k.subcuenta).append(ssubcuenta, k.ssubcuenta).append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(csucursal, k.csucursal).append(coficina, k.coficina).append(cmoneda_cuenta, k.cmoneda_cuenta).append(cpersona_compania, k.cpersona_compania).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder starts at 17 and, for each field, multiplies by 37 and adds that field's
		// hashCode, or 0 for null; the ten steps wrap in int arithmetic. Changing a field while
		// the key sits in a HashSet or HashMap changes its hash, and the entry can no longer be
		// found.
		return new HashCodeBuilder().append(ccuenta).append(subcuenta).append(ssubcuenta).append(categoria).append(cgrupobalance).append(csucursal).append(coficina).append(cmoneda_cuenta).append(cpersona_compania).append(fhasta).toHashCode();
	}

	/**
	 * Object.clone never throws here because the class implements Cloneable. It copies references,
	 * so the clone shares the same fhasta Timestamp instance; the Strings and Integers it shares
	 * are immutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
