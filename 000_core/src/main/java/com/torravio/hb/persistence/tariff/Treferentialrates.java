/*
 * JPA entity for TTASASREFERENCIALES holding a rate under a key of company, reference-rate code,
 * currency and end timestamp. The start timestamp fdesde sits outside the key.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTASASREFERENCIALES")
public class Treferentialrates implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TreferentialratesKey pk;
	private Timestamp fdesde;
	/**
	 * Stored as given, with no scale, rounding or range applied here.
	 */
	private BigDecimal tasa;

	public Treferentialrates()
	{
	}

	public TreferentialratesKey getPk()
	{
		return pk;
	}

	public void setPk(TreferentialratesKey pk)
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

	public BigDecimal getTasa()
	{
		return tasa;
	}

	public void setTasa(BigDecimal tasa)
	{
		this.tasa = tasa;
	}
}
