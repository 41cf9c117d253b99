/*
 * JPA entity mapped to table TPERSONAPATRIMONIO, holding fdesde and a BigDecimal patrimonio for
 * each row identified by the composite TpatrimonypersonKey of cpersona and fhasta.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONAPATRIMONIO")
public class Tpatrimonyperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The whole key object is the row identity; the unannotated fields below fall back to JPA's
	 * default mapping, one column per field name.
	 */
	@EmbeddedId
	private TpatrimonypersonKey pk;

	private Timestamp fdesde;

	private BigDecimal patrimonio;

	public Tpatrimonyperson()
	{
	}

	public TpatrimonypersonKey getPk()
	{
		return pk;
	}

	public void setPk(TpatrimonypersonKey pk)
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

	public BigDecimal getPatrimonio()
	{
		return patrimonio;
	}

	public void setPatrimonio(BigDecimal patrimonio)
	{
		this.patrimonio = patrimonio;
	}
}
