/*
 * JPA entity for TTRANSACCIONRUBROSDEFINICION that defines an item of a transaction. It is keyed
 * by subsystem, transaction, version and item number. Non-key columns hold company, category,
 * balance group, account status, a debit/credit code, three related item numbers and a flag.
 * Column rubro is mapped twice, once through pk and once through the read-only rubro field.
 * cloneMe gives the copy its own key.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONRUBROSDEFINICION")
public class Titemdefinition implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TitemdefinitionKey pk;
	/**
	 * The company is a plain column, not part of TitemdefinitionKey. Two companies therefore
	 * cannot each have a row for the same subsystem, transaction, version and item.
	 */
	private Integer cpersona_compania;
	private String categoria;
	private String cgrupobalance;
	private String cestatuscuenta;
	private String debitocredito;
	/**
	 * These related item numbers are bare Integer columns with no mapping to other rows. Nothing
	 * here checks that they name existing items.
	 */
	private Integer rubro_par;
	private Integer rubro_padre;
	private Integer rubro_asociado;
	private String ocultaestadodecuenta;
	// read-only copy of the key column, for HQL that names it outside pk
	@Column(name = "rubro", insertable = false, updatable = false)
	private Integer rubro;

	public Titemdefinition()
	{
	}

	public TitemdefinitionKey getPk()
	{
		return pk;
	}

	public void setPk(TitemdefinitionKey pk)
	{
		this.pk = pk;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public String getCestatuscuenta()
	{
		return cestatuscuenta;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
	}

	public String getDebitocredito()
	{
		return debitocredito;
	}

	public void setDebitocredito(String debitocredito)
	{
		this.debitocredito = debitocredito;
	}

	public Integer getRubro_par()
	{
		return rubro_par;
	}

	public void setRubro_par(Integer rubro_par)
	{
		this.rubro_par = rubro_par;
	}

	public Integer getRubro_padre()
	{
		return rubro_padre;
	}

	public void setRubro_padre(Integer rubro_padre)
	{
		this.rubro_padre = rubro_padre;
	}

	public Integer getRubro_asociado()
	{
		return rubro_asociado;
	}

	public void setRubro_asociado(Integer rubro_asociado)
	{
		this.rubro_asociado = rubro_asociado;
	}

	public String getOcultaestadodecuenta()
	{
		return ocultaestadodecuenta;
	}

	public void setOcultaestadodecuenta(String ocultaestadodecuenta)
	{
		this.ocultaestadodecuenta = ocultaestadodecuenta;
	}

	/**
	 * Has no setter, and its column is excluded from insert and update, so only pk writes rubro.
	 * Changing pk or its rubro does not update this field in memory, and an instance built in code
	 * returns null here.
	 */
	public Integer getRubro()
	{
		return rubro;
	}

	/**
	 * Copies every field, including rubro, by value, then clones pk so that the two entities do
	 * not share a key. A null pk throws NullPointerException.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Titemdefinition copy = (Titemdefinition) super.clone();
		copy.pk = (TitemdefinitionKey) pk.clone();
		return copy;
	}
}
