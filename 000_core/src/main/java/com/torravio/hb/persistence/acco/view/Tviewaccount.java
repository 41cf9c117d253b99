/*
 * A JPA entity for table TCUENTAVISTA, keyed by an embedded TviewaccountKey. Besides the key it
 * holds one fdesde Timestamp, with getters and setters only.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAVISTA")
public class Tviewaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TviewaccountKey pk;
	private Timestamp fdesde;

	public Tviewaccount()
	{
	}

	public TviewaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TviewaccountKey pk)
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
