/*
 * JPA entity for TPRODUCTOPROMOCIONTARIFARIO holding only a key and a start timestamp. cloneMe
 * makes a copy that has its own key instance.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOPROMOCIONTARIFARIO")
public class Tproductpromotiontariff implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductpromotiontariffKey pk;
	private Timestamp fdesde;

	public Tproductpromotiontariff()
	{
	}

	public TproductpromotiontariffKey getPk()
	{
		return pk;
	}

	public void setPk(TproductpromotiontariffKey pk)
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
	 * super.clone copies the fields shallowly, then pk is replaced by the key's own clone, so
	 * changing the copy's key leaves the original untouched. pk must not be null, or this throws
	 * NullPointerException. fdesde stays shared.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductpromotiontariff copy = (Tproductpromotiontariff) super.clone();
		copy.pk = (TproductpromotiontariffKey) pk.clone();
		return copy;
	}
}
