/*
 * JPA entity for the table TCUENTASALDOSPROMEDIOCORTE. It is identified by the embedded
 * TcutaveragebalanceaccountKey, and promedio is its only other column.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASALDOSPROMEDIOCORTE")
public class Tcutaveragebalanceaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcutaveragebalanceaccountKey pk;
	/**
	 * BigDecimal keeps the stored decimal scale. Compare values with compareTo, because equals
	 * also checks scale.
	 */
	private BigDecimal promedio;

	public Tcutaveragebalanceaccount()
	{
	}

	public TcutaveragebalanceaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TcutaveragebalanceaccountKey pk)
	{
		this.pk = pk;
	}

	public BigDecimal getPromedio()
	{
		return promedio;
	}

	public void setPromedio(BigDecimal promedio)
	{
		this.promedio = promedio;
	}
}
