/*
 * Maps a row of table TLINEASCREDITOOPERACIONES as a JPA entity identified by
 * ToperationcreditlineKey, with a Timestamp and one BigDecimal amount as ordinary columns.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TLINEASCREDITOOPERACIONES")
public class Toperationcreditline implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private ToperationcreditlineKey pk;

	private Timestamp fdesde;

	private BigDecimal montoutilizado;

	/**
	 * JPA needs this constructor to create the entity when it reads rows.
	 */
	public Toperationcreditline()
	{
	}

	/**
	 * No value is checked, so a null montoutilizado stays null rather than becoming zero.
	 */
	public Toperationcreditline(ToperationcreditlineKey pPk, Timestamp pFdesde, BigDecimal pMontoutilizado)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
		this.montoutilizado = pMontoutilizado;
	}

	public ToperationcreditlineKey getPk()
	{
		return this.pk;
	}

	public void setPk(ToperationcreditlineKey pk)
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

	public BigDecimal getMontoutilizado()
	{
		return this.montoutilizado;
	}

	public void setMontoutilizado(BigDecimal montoutilizado)
	{
		this.montoutilizado = montoutilizado;
	}
}
