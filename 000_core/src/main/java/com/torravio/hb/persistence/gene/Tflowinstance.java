/*
 * JPA entity for table TINSTANCIAFLUJO with a single-column String id and a finalizado string. The
 * field named pk is mapped to column NUMEROMENSAJE by @Column, so JPQL queries refer to pk while
 * SQL refers to NUMEROMENSAJE.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TINSTANCIAFLUJO")
public class Tflowinstance implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "NUMEROMENSAJE")
	private String pk;
	private String finalizado;

	public Tflowinstance()
	{
	}

	public String getPk()
	{
		return pk;
	}

	public void setPk(String pPk)
	{
		this.pk = pPk;
	}

	public String getFinalizado()
	{
		return finalizado;
	}

	public void setFinalizado(String pFinalizado)
	{
		this.finalizado = pFinalizado;
	}
}
