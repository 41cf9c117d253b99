/*
 * Maps table TCUENTASALDOSPROMEDIO to an entity holding one BigDecimal promediomensual per
 * TaveragebalanceaccountKey, with fields read and written directly by the provider.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASALDOSPROMEDIO")
public class Taveragebalanceaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaveragebalanceaccountKey pk;

	private BigDecimal promediomensual;

	/**
	 * The only constructor, which JPA needs; pk and promediomensual start null.
	 */
	public Taveragebalanceaccount()
	{
	}

	public TaveragebalanceaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TaveragebalanceaccountKey pk)
	{
		this.pk = pk;
	}

	public BigDecimal getPromediomensual()
	{
		return promediomensual;
	}

	public void setPromediomensual(BigDecimal promediomensual)
	{
		this.promediomensual = promediomensual;
	}
}
