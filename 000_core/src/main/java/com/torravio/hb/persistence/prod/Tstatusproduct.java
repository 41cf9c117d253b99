/*
 * JPA entity for table TPRODUCTOESTATUS with no columns outside its embedded TstatusproductKey.
 * cloneMe copies it and replaces the key with the result of the key's own cloneMe.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOESTATUS")
public class Tstatusproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TstatusproductKey pk;

	public Tstatusproduct()
	{
	}

	public TstatusproductKey getPk()
	{
		return pk;
	}

	public void setPk(TstatusproductKey pk)
	{
		this.pk = pk;
	}

	/**
	 * A null pk is left null in the copy.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tstatusproduct clone = (Tstatusproduct) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TstatusproductKey) this.pk.cloneMe());
		}
		return clone;
	}
}
