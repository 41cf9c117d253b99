/*
 * JPA entity for the table TVARIABLESCRITERIO. It is identified by the embedded
 * TcriterionvariablesKey and holds fdesde and a BigDecimal valor.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TVARIABLESCRITERIO")
public class Tcriterionvariables implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcriterionvariablesKey pk;
	private Timestamp fdesde;
	/**
	 * BigDecimal keeps decimal digits exactly. Its equals also compares scale, so 1.0 and 1.00 are
	 * unequal.
	 */
	private BigDecimal valor;

	public Tcriterionvariables()
	{
	}

	public TcriterionvariablesKey getPk()
	{
		return pk;
	}

	public void setPk(TcriterionvariablesKey pk)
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

	public BigDecimal getValor()
	{
		return valor;
	}

	public void setValor(BigDecimal valor)
	{
		this.valor = valor;
	}
}
