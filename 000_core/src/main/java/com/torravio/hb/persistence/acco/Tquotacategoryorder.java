/*
 * JPA entity for TORDENCATEGORIASCUOTAS whose composite key TquotacategoryorderKey carries the
 * lookup fields, while the body holds only fdesde and the Integer orden.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TORDENCATEGORIASCUOTAS")
public class Tquotacategoryorder implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TquotacategoryorderKey pk;
	private Timestamp fdesde;
	/**
	 * orden is boxed, so an unset row reads back as null, and unboxing it to int throws
	 * NullPointerException.
	 */
	private Integer orden;

	public Tquotacategoryorder()
	{
	}

	public TquotacategoryorderKey getPk()
	{
		return pk;
	}

	public void setPk(TquotacategoryorderKey pk)
	{
		this.pk = pk;
	}

	public Timestamp getFdesde()
	{
		return fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public Integer getOrden()
	{
		return orden;
	}

	public void setOrden(Integer orden)
	{
		this.orden = orden;
	}
}
