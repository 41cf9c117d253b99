/*
 * JPA entity for table TCLASIFICACIONCONTABLEID, keyed through TaccountingclassificationidKey by
 * csubsistema and cclasificacioncontable, with two Integer day counts as its only data. Unlike
 * TaccountingclassificationKey, this key has no cidioma or fhasta, so there is at most one row per
 * csubsistema and cclasificacioncontable pair.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCLASIFICACIONCONTABLEID")
public class Taccountingclassificationid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountingclassificationidKey pk;
	private Integer diasgracia;
	private Integer diaspasoavencido;

	public Taccountingclassificationid()
	{
	}

	public TaccountingclassificationidKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountingclassificationidKey pPk)
	{
		this.pk = pPk;
	}

	public Integer getDiasgracia()
	{
		return diasgracia;
	}

	public void setDiasgracia(Integer pDiasgracia)
	{
		this.diasgracia = pDiasgracia;
	}

	public Integer getDiaspasoavencido()
	{
		return diaspasoavencido;
	}

	public void setDiaspasoavencido(Integer pDiaspasoavencido)
	{
		this.diaspasoavencido = pDiaspasoavencido;
	}
}
