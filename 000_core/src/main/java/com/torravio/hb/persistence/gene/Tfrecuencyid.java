/*
 * JPA entity for table TFRECUENCIASID with an Integer id stored in column CFRECUENCIA, exposed
 * here as pk, and a numerodias Integer. The id is a single column, so there is no separate key
 * class.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TFRECUENCIASID")
public class Tfrecuencyid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CFRECUENCIA")
	private Integer pk;
	private Integer numerodias;

	public Tfrecuencyid()
	{
	}

	public Integer getPk()
	{
		return pk;
	}

	public void setPk(Integer pPk)
	{
		this.pk = pPk;
	}

	public Integer getNumerodias()
	{
		return numerodias;
	}

	public void setNumerodias(Integer pNumerodias)
	{
		this.numerodias = pNumerodias;
	}
}
