/*
 * Embeddable nine-field composite key used as the id of Tcategorytransferdetail. It repeats
 * csubsistema, categoria, cgrupobalance and cpersona_compania, then adds categoria_detalle,
 * cgrupobalance_detalle, cpersona_companiadetalle, cestatuscuenta_actual and cestatuscuenta_paso.
 * Keys are built with the no-argument constructor and setters. equals and hashCode read all nine
 * fields in declaration order, and clone is shallow over immutable Strings and Integers.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategorytransferdetailKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String categoria;
	private String cgrupobalance;
	private Integer cpersona_compania;
	private String categoria_detalle;
	private String cgrupobalance_detalle;
	private Integer cpersona_companiadetalle;
	private String cestatuscuenta_actual;
	/**
	 * cestatuscuenta_actual and cestatuscuenta_paso are separate parts of the key. Rows that
	 * differ only in one of them have distinct keys, and swapping their values produces a
	 * different key.
	 */
	private String cestatuscuenta_paso;

	public TcategorytransferdetailKey()
	{
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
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

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCategoria_detalle()
	{
		return categoria_detalle;
	}

	public void setCategoria_detalle(String categoria_detalle)
	{
		this.categoria_detalle = categoria_detalle;
	}

	public String getCgrupobalance_detalle()
	{
		return cgrupobalance_detalle;
	}

	public void setCgrupobalance_detalle(String cgrupobalance_detalle)
	{
		this.cgrupobalance_detalle = cgrupobalance_detalle;
	}

	public Integer getCpersona_companiadetalle()
	{
		return cpersona_companiadetalle;
	}

	public void setCpersona_companiadetalle(Integer cpersona_companiadetalle)
	{
		this.cpersona_companiadetalle = cpersona_companiadetalle;
	}

	public String getCestatuscuenta_actual()
	{
		return cestatuscuenta_actual;
	}

	public void setCestatuscuenta_actual(String cestatuscuenta_actual)
	{
		this.cestatuscuenta_actual = cestatuscuenta_actual;
	}

	public String getCestatuscuenta_paso()
	{
		return cestatuscuenta_paso;
	}

	public void setCestatuscuenta_paso(String cestatuscuenta_paso)
	{
		this.cestatuscuenta_paso = cestatuscuenta_paso;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TcategorytransferdetailKey))
		{
			return false;
		}
		TcategorytransferdetailKey k = (TcategorytransferdetailKey) o;
		// All nine fields must match pairwise, with a null matching only another null.
		// EqualsBuilder returns false at the first mismatch without comparing the remaining
		// fields.
		return new EqualsBuilder().append(csubsistema, k.csubsistema).append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(cpersona_compania, k.cpersona_compania).append(categoria_detalle, k.categoria_detalle).append(cgrupobalance_detalle, k.cgrupobalance_detalle).append(cpersona_companiadetalle, k.cpersona_companiadetalle).append(cestatuscuenta_actual, k.cestatuscuenta_actual).append(cestatuscuenta_paso, k.cestatuscuenta_paso).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Starting at 17, nine multiply-by-37-and-add steps overflow int for most inputs and wrap
		// without error. This is consistent with equals, because equal keys append equal values in
		// the same order.
		return new HashCodeBuilder().append(csubsistema).append(categoria).append(cgrupobalance).append(cpersona_compania).append(categoria_detalle).append(cgrupobalance_detalle).append(cpersona_companiadetalle).append(cestatuscuenta_actual).append(cestatuscuenta_paso).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
