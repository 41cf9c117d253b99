/*
 * JPA entity for TPRODUCTOWORKFLOW, keyed by company, subsystem and a workflow sequence number.
 * Each row carries a product group, a product, an operating-condition code and an order value.
 * cloneMe gives the copy its own key.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOWORKFLOW")
public class Tproductworkflow implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductworkflowKey pk;
	/**
	 * Product group and product are not key parts, so one product can appear in several rows with
	 * different sproductoworkflow values.
	 */
	private String cgrupoproducto;
	private String cproducto;
	private String ccondicionoperativa;
	/**
	 * A plain Integer column. Nothing here keeps the values unique, contiguous or non-null, and
	 * any sorting by it is up to queries.
	 */
	private Integer orden;

	public Tproductworkflow()
	{
	}

	public TproductworkflowKey getPk()
	{
		return pk;
	}

	public void setPk(TproductworkflowKey pk)
	{
		this.pk = pk;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public String getCcondicionoperativa()
	{
		return ccondicionoperativa;
	}

	public void setCcondicionoperativa(String ccondicionoperativa)
	{
		this.ccondicionoperativa = ccondicionoperativa;
	}

	public Integer getOrden()
	{
		return orden;
	}

	public void setOrden(Integer orden)
	{
		this.orden = orden;
	}

	/**
	 * TproductworkflowKey holds only Integers and a String, so the cloned key is fully
	 * independent. A null pk throws NullPointerException.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductworkflow copy = (Tproductworkflow) super.clone();
		copy.pk = (TproductworkflowKey) pk.clone();
		return copy;
	}
}
