/*
 * JPA entity for table TCATEGORIAREPROGRAMACION keyed by the embedded TcategoryrescheduleKey, with
 * two more String columns: categoria_porcobrar and cgrupobalance_porcobrar.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIAREPROGRAMACION")
public class Tcategoryreschedule implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategoryrescheduleKey pk;
	/**
	 * The two fields are set independently, and nothing here checks that they are set together, so
	 * JPA writes whatever pair is present at flush.
	 */
	private String categoria_porcobrar;
	private String cgrupobalance_porcobrar;

	public Tcategoryreschedule()
	{
	}

	public TcategoryrescheduleKey getPk()
	{
		return pk;
	}

	public void setPk(TcategoryrescheduleKey pk)
	{
		this.pk = pk;
	}

	public String getCategoria_porcobrar()
	{
		return categoria_porcobrar;
	}

	public void setCategoria_porcobrar(String categoria_porcobrar)
	{
		this.categoria_porcobrar = categoria_porcobrar;
	}

	public String getCgrupobalance_porcobrar()
	{
		return cgrupobalance_porcobrar;
	}

	public void setCgrupobalance_porcobrar(String cgrupobalance_porcobrar)
	{
		this.cgrupobalance_porcobrar = cgrupobalance_porcobrar;
	}
}
