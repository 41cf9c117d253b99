/*
 * JPA entity for table TPRODUCTOREQUISITOS whose only column outside the key is fdesde. The
 * embedded TproductrequiredKey carries the rest of the row's identity.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOREQUISITOS")
public class Tproductrequired implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductrequiredKey pk;
	private Timestamp fdesde;

	public Tproductrequired()
	{
	}

	public TproductrequiredKey getPk()
	{
		return pk;
	}

	public void setPk(TproductrequiredKey pk)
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
	 * The copy gets a separate key object from TproductrequiredKey.cloneMe. fdesde remains the
	 * same Timestamp instance in both objects.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductrequired clone = (Tproductrequired) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductrequiredKey) this.pk.cloneMe());
		}
		return clone;
	}
}
