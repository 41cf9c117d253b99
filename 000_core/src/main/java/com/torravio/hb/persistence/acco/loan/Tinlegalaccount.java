/*
 * JPA entity for TCUENTAJURIDICO keyed by TinlegalaccountKey, whose only non-key column is the
 * Timestamp fdesde; the no-argument constructor leaves both null until set.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAJURIDICO")
public class Tinlegalaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TinlegalaccountKey pk;

	private Timestamp fdesde;

	public Tinlegalaccount()
	{
	}

	public TinlegalaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TinlegalaccountKey pk)
	{
		this.pk = pk;
	}

	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}
}
