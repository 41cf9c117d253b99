/*
 * JPA entity for table TPRODUCTOMONEDAS, keyed by the five-part TproductcurrencyKey, with
 * cclasificacioncontable as its only other column. cloneMe copies the entity and then gives the
 * copy a separate key instance through TproductcurrencyKey.cloneMe.
 */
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

	/** The accounting classification of the product's accounts in the currency. */
	private String cclasificacioncontable;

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

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String cclasificacioncontable)
	{
		this.cclasificacioncontable = cclasificacioncontable;
	}

	/**
	 * The key's fields are Strings and an Integer, all immutable, so the shallow key copy is
	 * enough: setters called on the copy's key never reach the original.
	 */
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
