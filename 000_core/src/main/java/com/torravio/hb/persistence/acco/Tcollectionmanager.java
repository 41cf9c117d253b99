/*
 * Maps table TGESTORESCOBRANZA to an entity keyed by cgestorcobranzas and fhasta through
 * TcollectionmanagerKey, holding fdesde and tipogestion. The provider reads and writes the fields
 * directly.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TGESTORESCOBRANZA")
public class Tcollectionmanager implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcollectionmanagerKey pk;
	private Timestamp fdesde;
	private String tipogestion;

	/**
	 * No-arg constructor JPA uses to create instances; all fields start null.
	 */
	public Tcollectionmanager()
	{
	}

	public TcollectionmanagerKey getPk()
	{
		return pk;
	}

	public void setPk(TcollectionmanagerKey pk)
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

	public String getTipogestion()
	{
		return tipogestion;
	}

	public void setTipogestion(String tipogestion)
	{
		this.tipogestion = tipogestion;
	}
}
