/*
 * JPA entity for TPRODUCTOPROMOCION keyed by TpromotionproductKey, holding fdesde as a Timestamp
 * and finicio and fvencimiento as java.sql.Date values, plus a cloneMe that copies the entity and
 * its key.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOPROMOCION")
public class Tpromotionproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TpromotionproductKey pk;
	private Timestamp fdesde;
	private Date finicio;
	private Date fvencimiento;

	public Tpromotionproduct()
	{
	}

	public TpromotionproductKey getPk()
	{
		return pk;
	}

	public void setPk(TpromotionproductKey pk)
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

	public Date getFinicio()
	{
		return finicio;
	}

	public void setFinicio(Date finicio)
	{
		this.finicio = finicio;
	}

	public Date getFvencimiento()
	{
		return fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	/**
	 * Object.clone makes a shallow field copy, then pk is replaced by the result of the key's own
	 * cloneMe. The Timestamp and Date objects stay shared between the two, and a null pk throws
	 * NullPointerException here.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tpromotionproduct p = (Tpromotionproduct) this.clone();
		p.setPk((TpromotionproductKey) this.pk.cloneMe());
		return p;
	}
}
