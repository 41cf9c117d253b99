/*
 * JPA entity for table TPRODUCTOESTRUCTURACUENTA, keyed by TaccountstructureproductKey, with two
 * String columns, cgrupoproducto and cproducto. Unlike the other entities here it has no fdesde
 * column. cloneMe produces a copy with a separate key object.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOESTRUCTURACUENTA")
public class Taccountstructureproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountstructureproductKey pk;
	private String cgrupoproducto;
	private String cproducto;

	public Taccountstructureproduct()
	{
	}

	public TaccountstructureproductKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountstructureproductKey pk)
	{
		this.pk = pk;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	/**
	 * Object.clone copies the fields by reference; setPk then installs the key's own clone, so
	 * changing the copy's key leaves the original intact. A null pk stays null. Callers must cast
	 * the Object result.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Taccountstructureproduct clone = (Taccountstructureproduct) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TaccountstructureproductKey) this.pk.cloneMe());
		}
		return clone;
	}
}
