/*
 * Maps each row of table TSOLICITUDTASAEFECTIVA to a JPA entity identified by a
 * TeffectivRateSolicitudeKey, holding a start Timestamp and one BigDecimal value.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDTASAEFECTIVA")
public class TeffectivRateSolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TeffectivRateSolicitudeKey pk;
	private Timestamp fdesde;
	/**
	 * The stored scale is kept, and BigDecimal.equals counts scale, so 12.5 and 12.50 differ under
	 * equals. Use compareTo to compare values.
	 */
	private BigDecimal tasaefectivaanual;

	public TeffectivRateSolicitude()
	{
	}

	public TeffectivRateSolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TeffectivRateSolicitudeKey pk)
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

	public BigDecimal getTasaefectivaanual()
	{
		return tasaefectivaanual;
	}

	public void setTasaefectivaanual(BigDecimal tasaefectivaanual)
	{
		this.tasaefectivaanual = tasaefectivaanual;
	}
}
