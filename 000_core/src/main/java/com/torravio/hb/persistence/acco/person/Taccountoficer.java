/*
 * A JPA entity for table TOFICIALESCUENTA, keyed by an embedded TaccountoficerKey, with one fdesde
 * timestamp. cloneMe makes a copy that holds its own key.
 */
package com.torravio.hb.persistence.acco.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TOFICIALESCUENTA")
public class Taccountoficer implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountoficerKey pk;
	private Timestamp fdesde;

	public Taccountoficer()
	{
	}

	public TaccountoficerKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountoficerKey pk)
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

	public Object cloneMe() throws CloneNotSupportedException
	{
		Taccountoficer p = (Taccountoficer) this.clone();
		// pk must be set before this is called: it is used without a null check, and a null pk
		// ends in a NullPointerException.
		p.setPk((TaccountoficerKey) this.pk.cloneMe());
		return p;
	}
}
