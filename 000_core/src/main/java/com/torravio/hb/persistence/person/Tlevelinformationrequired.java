/*
 * JPA entity for one TREQUERIDONIVELINFORMACION row, holding an embedded key and fdesde. cloneMe
 * copies the entity and then replaces the shared key with the key's own cloneMe result.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TREQUERIDONIVELINFORMACION")
public class Tlevelinformationrequired implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TlevelinformationrequiredKey pk;

	private Timestamp fdesde;

	public Tlevelinformationrequired()
	{
	}

	public TlevelinformationrequiredKey getPk()
	{
		return pk;
	}

	public void setPk(TlevelinformationrequiredKey pk)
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

	public Object cloneMe() throws CloneNotSupportedException
	{
		// Object.clone copies field by field, so p still shares pk and the mutable fdesde with
		// this at this point.
		Tlevelinformationrequired p = (Tlevelinformationrequired) this.clone();
		if (this.pk != null)
		{
			// Skipped when pk is null, which leaves the copy's key null as well.
			p.pk = (TlevelinformationrequiredKey) this.pk.cloneMe();
		}
		return p;
	}
}
