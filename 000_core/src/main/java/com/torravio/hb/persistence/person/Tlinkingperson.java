/*
 * JPA entity for one TPERSONAVINCULACIONES row, identified by the four-part TlinkingpersonKey,
 * with fdesde as its single other mapped column.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONAVINCULACIONES")
public class Tlinkingperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TlinkingpersonKey pk;

	/**
	 * Not part of the key, so it can be updated without changing identity.
	 */
	private Timestamp fdesde;

	public Tlinkingperson()
	{
	}

	public TlinkingpersonKey getPk()
	{
		return pk;
	}

	public void setPk(TlinkingpersonKey pk)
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
