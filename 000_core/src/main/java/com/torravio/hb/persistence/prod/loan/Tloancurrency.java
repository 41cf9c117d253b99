/*
 * Maps each row of table TPRODUCTOMONEDASCOLOCACIONES to a JPA entity identified by an embedded
 * TloancurrencyKey. The entity carries a start Timestamp and one nullable Integer. cloneMe returns
 * a field-by-field copy whose key is replaced by the result of the key's own cloneMe.
 */
package com.torravio.hb.persistence.prod.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOMONEDASCOLOCACIONES")
public class Tloancurrency implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TloancurrencyKey pk;

	private Timestamp fdesde;

	/**
	 * Integer rather than int, so a NULL column loads as null; unboxing it in arithmetic throws
	 * NullPointerException.
	 */
	private Integer diasgraciamora;

	public Tloancurrency()
	{
	}

	public TloancurrencyKey getPk()
	{
		return this.pk;
	}

	public void setPk(TloancurrencyKey pk)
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

	public Integer getDiasgraciamora()
	{
		return this.diasgraciamora;
	}

	public void setDiasgraciamora(Integer diasgraciamora)
	{
		this.diasgraciamora = diasgraciamora;
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// Object.clone is shallow, so at this point the copy and the original still share the key
		// and the Timestamp.
		Tloancurrency p = (Tloancurrency) this.clone();
		if (this.pk != null)
		{
			p.pk = (TloancurrencyKey) this.pk.cloneMe();
		}
		return p;
	}
}
