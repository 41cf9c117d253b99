package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOMONEDAS")
public class Tproductcurrency implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductcurrencyKey pk;

	public Tproductcurrency()
	{
	}

	public TproductcurrencyKey getPk()
	{
		return pk;
	}

	public void setPk(TproductcurrencyKey pk)
	{
		this.pk = pk;
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductcurrency clone = (Tproductcurrency) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductcurrencyKey) this.pk.cloneMe());
		}
		return clone;
	}
}
