/*
 * JPA entity for table TPRODUCTODESTINOFONDOS, keyed by TfundsdestinyproductKey, with fdesde as
 * its only other column. cloneMe pairs with the key's cloneMe to copy the row without sharing the
 * key object.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTODESTINOFONDOS")
public class Tfundsdestinyproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TfundsdestinyproductKey pk;
	private Timestamp fdesde;

	public Tfundsdestinyproduct()
	{
	}

	public TfundsdestinyproductKey getPk()
	{
		return pk;
	}

	public void setPk(TfundsdestinyproductKey pk)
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
	 * Object.clone copies fields by reference. setPk then installs the key's clone, so the copy's
	 * key parts can change without affecting the original. fdesde stays shared, and a null pk is
	 * left as is.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tfundsdestinyproduct clone = (Tfundsdestinyproduct) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TfundsdestinyproductKey) this.pk.cloneMe());
		}
		return clone;
	}
}
