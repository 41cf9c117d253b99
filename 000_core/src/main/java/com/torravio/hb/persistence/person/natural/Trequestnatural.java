/*
 * JPA entity for table TNATURALREQUERIDO, keyed by TrequestnaturalKey, with fdesde as its only
 * other column. cloneMe copies it together with its key.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALREQUERIDO")
public class Trequestnatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TrequestnaturalKey pk;

	private Timestamp fdesde;

	public Trequestnatural()
	{
	}

	public TrequestnaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TrequestnaturalKey pk)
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

	/**
	 * Object.clone copies every field by reference. pk is then swapped for the key's own clone, so
	 * changing the copy's key parts leaves the original's key untouched. fdesde stays shared, and
	 * a null pk is left null.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Trequestnatural p = (Trequestnatural) this.clone();
		if (this.pk != null)
		{
			p.pk = (TrequestnaturalKey) this.pk.cloneMe();
		}
		return p;
	}
}
