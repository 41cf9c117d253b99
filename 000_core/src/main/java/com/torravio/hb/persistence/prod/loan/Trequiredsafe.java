/*
 * Maps each row of table TPRODUCTOSEGUROSREQUERIDOS to a JPA entity that holds only an embedded
 * TrequiredsafeKey and a start Timestamp. cloneMe copies both fields, then replaces the key with
 * the key's own cloneMe result, while the Timestamp stays shared with the original.
 */
package com.torravio.hb.persistence.prod.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOSEGUROSREQUERIDOS")
public class Trequiredsafe implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TrequiredsafeKey pk;

	private Timestamp fdesde;

	public Trequiredsafe()
	{
	}

	public TrequiredsafeKey getPk()
	{
		return this.pk;
	}

	public void setPk(TrequiredsafeKey pk)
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

	public Object cloneMe() throws CloneNotSupportedException
	{
		Trequiredsafe p = (Trequiredsafe) this.clone();
		// This check is skipped for an entity with no key, so cloning never dereferences null.
		if (this.pk != null)
		{
			p.pk = (TrequiredsafeKey) this.pk.cloneMe();
		}
		return p;
	}
}
