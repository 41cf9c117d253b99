/*
 * JPA entity for table TPRODUCTOGARANTIASREQUERIDAS whose identity is a TguaranteerequiredKey and
 * whose one other column is fdesde.
 */
package com.torravio.hb.persistence.prod.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOGARANTIASREQUERIDAS")
public class Tguaranteerequired implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TguaranteerequiredKey pk;

	private Timestamp fdesde;

	public Tguaranteerequired()
	{
	}

	public TguaranteerequiredKey getPk()
	{
		return this.pk;
	}

	public void setPk(TguaranteerequiredKey pk)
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

	/**
	 * The cloned key is assigned straight to the field instead of going through setPk, with the
	 * same result. The copy's key is a separate shallow copy, while fdesde is still shared.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tguaranteerequired p = (Tguaranteerequired) this.clone();
		if (this.pk != null)
		{
			p.pk = (TguaranteerequiredKey) this.pk.cloneMe();
		}
		return p;
	}
}
