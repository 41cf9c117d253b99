/*
 * JPA entity for table TESTADOCIVIL whose identity is held entirely in TcivilstatusKey; apart from
 * the key it persists only the fdesde timestamp, mapped by field name.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TESTADOCIVIL")
public class Tcivilstatus implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcivilstatusKey pk;

	private Timestamp fdesde;

	public Tcivilstatus()
	{
	}

	public TcivilstatusKey getPk()
	{
		return pk;
	}

	public void setPk(TcivilstatusKey pk)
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
