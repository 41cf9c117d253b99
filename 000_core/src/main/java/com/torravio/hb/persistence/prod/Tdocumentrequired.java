/*
 * JPA entity for table TPRODUCTODOCUMENTOSREQUERIDOS, keyed by TdocumentrequiredKey, with fdesde
 * as its only other column. cloneMe returns a copy that has its own key.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTODOCUMENTOSREQUERIDOS")
public class Tdocumentrequired implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TdocumentrequiredKey pk;
	private Timestamp fdesde;

	public Tdocumentrequired()
	{
	}

	public TdocumentrequiredKey getPk()
	{
		return pk;
	}

	public void setPk(TdocumentrequiredKey pk)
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
	 * Object.clone copies fields by reference. The pk is then replaced through setPk with the
	 * key's cloneMe result, cast back to TdocumentrequiredKey. fdesde remains the same Timestamp
	 * object in both, and a null pk is skipped.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tdocumentrequired clone = (Tdocumentrequired) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TdocumentrequiredKey) this.pk.cloneMe());
		}
		return clone;
	}
}
