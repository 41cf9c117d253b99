/*
 * JPA entity for TSALDOSLINEASCREDITO that maps only its composite key
 * TbalancecreditlineaccountKey, so each row is just a ccuenta and cpersona_compania pair.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSALDOSLINEASCREDITO")
public class Tbalancecreditlineaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TbalancecreditlineaccountKey pk;

	public Tbalancecreditlineaccount()
	{
	}

	public TbalancecreditlineaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TbalancecreditlineaccountKey pk)
	{
		this.pk = pk;
	}
}
