/*
 * JPA entity for table TRANGOSCALIFICACIONCREDITO storing the Integer pair diasdesde and
 * diashasta, plus fdesde, for each combination held in TrangescreditqualificationKey.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TRANGOSCALIFICACIONCREDITO")
public class Trangescreditqualification implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TrangescreditqualificationKey pk;

	private Timestamp fdesde;

	/**
	 * Nothing here checks that diasdesde is at most diashasta or that either value is non-null;
	 * callers or the database must enforce any range rule.
	 */
	private Integer diasdesde;

	private Integer diashasta;

	public Trangescreditqualification()
	{
	}

	public TrangescreditqualificationKey getPk()
	{
		return pk;
	}

	public void setPk(TrangescreditqualificationKey pk)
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

	public Integer getDiasdesde()
	{
		return diasdesde;
	}

	public void setDiasdesde(Integer diasdesde)
	{
		this.diasdesde = diasdesde;
	}

	public Integer getDiashasta()
	{
		return diashasta;
	}

	public void setDiashasta(Integer diashasta)
	{
		this.diashasta = diashasta;
	}
}
