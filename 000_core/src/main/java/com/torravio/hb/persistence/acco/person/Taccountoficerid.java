/*
 * A JPA entity for table TOFICIALESCUENTAID whose only state is its embedded TaccountoficeridKey,
 * so every column it maps is part of the primary key.
 */
package com.torravio.hb.persistence.acco.person;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TOFICIALESCUENTAID")
public class Taccountoficerid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountoficeridKey pk;

	public Taccountoficerid()
	{
	}

	public TaccountoficeridKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountoficeridKey pk)
	{
		this.pk = pk;
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		Taccountoficerid p = (Taccountoficerid) this.clone();
		// Replaces the key the shallow copy shares with a clone of that key. A null pk throws
		// NullPointerException here.
		p.setPk((TaccountoficeridKey) this.pk.cloneMe());
		return p;
	}
}
