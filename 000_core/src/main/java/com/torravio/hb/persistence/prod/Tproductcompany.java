/*
 * JPA entity for table TPRODUCTOCOMPANIA whose whole state is its embedded TproductcompanyKey,
 * with no other columns.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOCOMPANIA")
public class Tproductcompany implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductcompanyKey pk;

	public Tproductcompany()
	{
	}

	public TproductcompanyKey getPk()
	{
		return pk;
	}

	public void setPk(TproductcompanyKey pk)
	{
		this.pk = pk;
	}

	/**
	 * The result is typed Object, so callers cast it back to Tproductcompany. A null pk stays null
	 * in the copy.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductcompany clone = (Tproductcompany) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductcompanyKey) this.pk.cloneMe());
		}
		return clone;
	}
}
