/*
 * JPA entity for table TPRODUCTOID, keyed by TproductidKey, with one further column,
 * cgrupobalance_principal.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOID")
public class Tproductid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductidKey pk;
	private String cgrupobalance_principal;

	public Tproductid()
	{
	}

	public TproductidKey getPk()
	{
		return pk;
	}

	public void setPk(TproductidKey pk)
	{
		this.pk = pk;
	}

	public String getCgrupobalance_principal()
	{
		return cgrupobalance_principal;
	}

	public void setCgrupobalance_principal(String cgrupobalance_principal)
	{
		this.cgrupobalance_principal = cgrupobalance_principal;
	}

	/**
	 * Object.clone copies both fields by reference. The key is then replaced by its own clone, so
	 * setters on the copy's key leave the original's key untouched. A null pk is skipped.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductid clone = (Tproductid) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductidKey) this.pk.cloneMe());
		}
		return clone;
	}
}
