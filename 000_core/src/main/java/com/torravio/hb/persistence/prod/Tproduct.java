/*
 * JPA entity for table TPRODUCTO, identified by an embedded TproductKey in pk, with fdesde,
 * descripcion, descripcionpventa and siglas as plain columns. The @EmbeddedId sits on the field,
 * which gives field access, so the provider reads and writes the fields directly rather than
 * through the getters and setters.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTO")
public class Tproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductKey pk;
	private Timestamp fdesde;
	private String descripcion;
	private String descripcionpventa;
	private String siglas;

	public Tproduct()
	{
	}

	public TproductKey getPk()
	{
		return pk;
	}

	public void setPk(TproductKey pk)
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

	public String getDescripcionpventa()
	{
		return descripcionpventa;
	}

	public void setDescripcionpventa(String descripcionpventa)
	{
		this.descripcionpventa = descripcionpventa;
	}

	public String getSiglas()
	{
		return siglas;
	}

	public void setSiglas(String siglas)
	{
		this.siglas = siglas;
	}

	/**
	 * Object.clone copies every field by reference. The copy's key is then replaced by what
	 * pk.cloneMe returns, cast to TproductKey. A null pk is left null, and callers must cast the
	 * Object result back to Tproduct.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproduct clone = (Tproduct) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductKey) this.pk.cloneMe());
		}
		return clone;
	}
}
