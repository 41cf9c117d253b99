/*
 * JPA entity for table TPRODUCTOPORCENTAJERESERVA that pairs a TreservepercentproductKey with
 * fdesde and the BigDecimal porcentaje. cloneMe copies the entity and swaps in the result of the
 * key's own cloneMe.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOPORCENTAJERESERVA")
public class Treservepercentproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TreservepercentproductKey pk;
	private Timestamp fdesde;
	/**
	 * BigDecimal holds the value in decimal form, with no binary rounding. Compare values with
	 * compareTo, because equals treats 5.0 and 5.00 as different.
	 */
	private BigDecimal porcentaje;

	public Treservepercentproduct()
	{
	}

	public TreservepercentproductKey getPk()
	{
		return pk;
	}

	public void setPk(TreservepercentproductKey pk)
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

	public Object cloneMe() throws CloneNotSupportedException
	{
		Treservepercentproduct clone = (Treservepercentproduct) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TreservepercentproductKey) this.pk.cloneMe());
		}
		return clone;
	}
}
