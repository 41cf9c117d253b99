/*
 * JPA entity for table TRANGOSCLASIFICACION storing a diasdesde and diashasta pair for each
 * six-field TclassificationrangeKey. The class keeps both bounds exactly as they are given to the
 * setters, as nullable Integers.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TRANGOSCLASIFICACION")
public class Tclassificationrange implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TclassificationrangeKey pk;
	private Integer diasdesde;
	private Integer diashasta;

	public Tclassificationrange()
	{
	}

	public TclassificationrangeKey getPk()
	{
		return pk;
	}

	public void setPk(TclassificationrangeKey pPk)
	{
		this.pk = pPk;
	}

	public Integer getDiasdesde()
	{
		return diasdesde;
	}

	public void setDiasdesde(Integer pDiasdesde)
	{
		this.diasdesde = pDiasdesde;
	}

	public Integer getDiashasta()
	{
		return diashasta;
	}

	public void setDiashasta(Integer pDiashasta)
	{
		this.diashasta = pDiashasta;
	}
}
