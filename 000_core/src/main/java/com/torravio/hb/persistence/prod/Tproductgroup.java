/*
 * JPA entity for table TGRUPOSPRODUCTO with an embedded TproductgroupKey and the columns fdesde
 * and descripcion. Unlike the entities beside it, it declares no cloneMe.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TGRUPOSPRODUCTO")
public class Tproductgroup implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductgroupKey pk;
	private Timestamp fdesde;
	private String descripcion;

	public Tproductgroup()
	{
	}

	public TproductgroupKey getPk()
	{
		return pk;
	}

	public void setPk(TproductgroupKey pk)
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

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}
}
