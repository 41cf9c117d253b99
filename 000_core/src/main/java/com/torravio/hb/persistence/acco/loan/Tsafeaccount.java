/*
 * A JPA entity for table TCUENTASEGUROS, keyed by an embedded TsafeaccountKey. It holds an fdesde
 * timestamp and two BigDecimal values, with getters and setters only.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASEGUROS")
public class Tsafeaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsafeaccountKey pk;

	private Timestamp fdesde;

	private BigDecimal tasaextraprima;

	private BigDecimal tasaseguro;

	public Tsafeaccount()
	{
	}

	public TsafeaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TsafeaccountKey pk)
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

	public BigDecimal getTasaextraprima()
	{
		return this.tasaextraprima;
	}

	public void setTasaextraprima(BigDecimal tasaextraprima)
	{
		this.tasaextraprima = tasaextraprima;
	}

	public BigDecimal getTasaseguro()
	{
		return this.tasaseguro;
	}

	public void setTasaseguro(BigDecimal tasaseguro)
	{
		this.tasaseguro = tasaseguro;
	}
}
