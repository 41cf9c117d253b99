/*
 * Maps each row of table TSOLICITUDGARANTIAS to a JPA entity identified by a
 * TguaranteesolicitudeKey. It holds a start Timestamp, a text code ctipogarantia and a BigDecimal
 * valoravaluo.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDGARANTIAS")
public class Tguaranteesolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TguaranteesolicitudeKey pk;

	private Timestamp fdesde;

	private String ctipogarantia;

	/**
	 * Kept with its exact decimal digits and scale. A NULL column loads as null, so callers must
	 * check before doing arithmetic.
	 */
	private BigDecimal valoravaluo;

	public Tguaranteesolicitude()
	{
	}

	public TguaranteesolicitudeKey getPk()
	{
		return pk;
	}

	/**
	 * The key reference is stored without copying, and JPA does not allow changing the key of a
	 * managed entity.
	 */
	public void setPk(TguaranteesolicitudeKey pk)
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

	public String getCtipogarantia()
	{
		return ctipogarantia;
	}

	public void setCtipogarantia(String ctipogarantia)
	{
		this.ctipogarantia = ctipogarantia;
	}

	public BigDecimal getValoravaluo()
	{
		return valoravaluo;
	}

	public void setValoravaluo(BigDecimal valoravaluo)
	{
		this.valoravaluo = valoravaluo;
	}
}
