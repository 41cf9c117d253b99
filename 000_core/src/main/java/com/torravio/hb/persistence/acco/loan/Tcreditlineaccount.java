/*
 * JPA entity for TCUENTALINEASCREDITO keyed by TcreditlineaccountKey, with fdesde as a Timestamp
 * and revolvente as a String column.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTALINEASCREDITO")
public class Tcreditlineaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcreditlineaccountKey pk;

	private Timestamp fdesde;

	/**
	 * revolvente is a plain String. Nothing here limits its values, so this class stores whatever
	 * callers set.
	 */
	private String revolvente;

	public Tcreditlineaccount()
	{
	}

	public TcreditlineaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TcreditlineaccountKey pk)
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

	public String getRevolvente()
	{
		return this.revolvente;
	}

	public void setRevolvente(String revolvente)
	{
		this.revolvente = revolvente;
	}
}
