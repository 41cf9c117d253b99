/*
 * JPA entity for TCUENTAGARANTIASOPERACION keyed by TguaranteeloanaccountKey. It holds fdesde,
 * numerorenovacion and valorgarantizado, plus a second, non-writable mapping of the
 * ccuenta_garantia key column.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAGARANTIASOPERACION")
public class Tguaranteeloanaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TguaranteeloanaccountKey pk;

	private Timestamp fdesde;

	// read-only copy of the key column, for HQL that names it outside pk
	@Column(name = "ccuenta_garantia", insertable = false, updatable = false)
	private String ccuenta_garantia;

	private Integer numerorenovacion;

	private BigDecimal valorgarantizado;

	public Tguaranteeloanaccount()
	{
	}

	public TguaranteeloanaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TguaranteeloanaccountKey pk)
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

	public String getCcuenta_garantia()
	{
		return this.ccuenta_garantia;
	}

	/**
	 * Changes only the in-memory field. With insertable and updatable false the column is written
	 * from pk, so a value set here is not saved and may disagree with pk.getCcuenta_garantia()
	 * until the entity is reloaded.
	 */
	public void setCcuenta_garantia(String ccuenta_garantia)
	{
		this.ccuenta_garantia = ccuenta_garantia;
	}

	public Integer getNumerorenovacion()
	{
		return this.numerorenovacion;
	}

	public void setNumerorenovacion(Integer numerorenovacion)
	{
		this.numerorenovacion = numerorenovacion;
	}

	public BigDecimal getValorgarantizado()
	{
		return this.valorgarantizado;
	}

	public void setValorgarantizado(BigDecimal valorgarantizado)
	{
		this.valorgarantizado = valorgarantizado;
	}
}
