/*
 * JPA entity for TPRODUCTOTARIFARIO holding a percentage and a start timestamp under a nine-part
 * product key. cloneMe gives the copy a separate key.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOTARIFARIO")
public class Tproducttariff implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproducttariffKey pk;
	private Timestamp fdesde;
	/**
	 * Stored as given. This class applies no scale, rounding or range check.
	 */
	private BigDecimal porcentaje;

	public Tproducttariff()
	{
	}

	public TproducttariffKey getPk()
	{
		return pk;
	}

	public void setPk(TproducttariffKey pk)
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

	public BigDecimal getPorcentaje()
	{
		return porcentaje;
	}

	public void setPorcentaje(BigDecimal porcentaje)
	{
		this.porcentaje = porcentaje;
	}

	/**
	 * Copies shallowly, then gives the copy its own TproducttariffKey clone. Because that clone is
	 * itself shallow, both keys still point at the same fhasta Timestamp. A null pk throws
	 * NullPointerException.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproducttariff copy = (Tproducttariff) super.clone();
		copy.pk = (TproducttariffKey) pk.clone();
		return copy;
	}
}
