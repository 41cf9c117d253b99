/*
 * JPA entity for one TPERSONAVINCULACIONLEGAL row, whose identity is the cpersona_compania,
 * cpersona and fhasta triple in TlegallinkingpersonKey. fdesde is its only other mapped column.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONAVINCULACIONLEGAL")
public class Tlegallinkingperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TlegallinkingpersonKey pk;

	/**
	 * Lies outside the key, so updating it keeps the row identity.
	 */
	private Timestamp fdesde;

	public Tlegallinkingperson()
	{
	}

	public TlegallinkingpersonKey getPk()
	{
		return pk;
	}

	public void setPk(TlegallinkingpersonKey pk)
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
}
