/*
 * JPA entity for table TCATEGORIAS whose identity is the embedded TcategoriesKey, with fdesde and
 * descripcion as ordinary columns. The three-argument constructor fills all fields at once.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIAS")
public class Tcategories implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both the constructor and setPk store the caller's TcategoriesKey by reference without
	 * copying it, so later edits to that object change this entity's key.
	 */
	@EmbeddedId
	private TcategoriesKey pk;
	private Timestamp fdesde;
	private String descripcion;

	public Tcategories()
	{
	}

	public Tcategories(TcategoriesKey pk, Timestamp fdesde, String descripcion)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.descripcion = descripcion;
	}

	public TcategoriesKey getPk()
	{
		return pk;
	}

	public void setPk(TcategoriesKey pk)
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
