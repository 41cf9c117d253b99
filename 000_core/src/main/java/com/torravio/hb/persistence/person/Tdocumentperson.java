/*
 * JPA entity for one TPERSONADOCUMENTOS row, identified by TdocumentpersonKey, with fdesde,
 * ctipopersona and ctipodocumentopersona as ordinary columns mapped by field name. It only has a
 * no-argument constructor, so callers fill it through setters.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONADOCUMENTOS")
public class Tdocumentperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setPk is called, so set it before persisting.
	 */
	@EmbeddedId
	private TdocumentpersonKey pk;

	private Timestamp fdesde;

	private String ctipopersona;

	private String ctipodocumentopersona;

	public Tdocumentperson()
	{
	}

	public TdocumentpersonKey getPk()
	{
		return pk;
	}

	public void setPk(TdocumentpersonKey pk)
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

	public String getCtipopersona()
	{
		return ctipopersona;
	}

	public void setCtipopersona(String ctipopersona)
	{
		this.ctipopersona = ctipopersona;
	}

	public String getCtipodocumentopersona()
	{
		return ctipodocumentopersona;
	}

	public void setCtipodocumentopersona(String ctipodocumentopersona)
	{
		this.ctipodocumentopersona = ctipodocumentopersona;
	}
}
