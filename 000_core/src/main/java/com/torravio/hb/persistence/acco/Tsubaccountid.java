/*
 * JPA entity for TSUBCUENTASID with no columns beyond its composite key TsubaccountidKey, so a row
 * holds nothing but a ccuenta, cpersona_compania and subcuenta combination.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSUBCUENTASID")
public class Tsubaccountid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsubaccountidKey pk;

	public Tsubaccountid()
	{
	}

	public Tsubaccountid(TsubaccountidKey pk)
	{
		this.pk = pk;
	}

	public TsubaccountidKey getPk()
	{
		return pk;
	}

	public void setPk(TsubaccountidKey pk)
	{
		this.pk = pk;
	}
}
