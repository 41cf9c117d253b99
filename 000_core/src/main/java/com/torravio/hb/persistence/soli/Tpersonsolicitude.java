/*
 * Maps each row of table TSOLICITUDPERSONAS to a JPA entity identified by a TpersonsolicitudeKey.
 * It holds a start Timestamp and two text codes, crelacionproducto and ccuenta, each stored as
 * given.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDPERSONAS")
public class Tpersonsolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TpersonsolicitudeKey pk;
	private Timestamp fdesde;
	private String crelacionproducto;
	/**
	 * Kept as a String, so leading zeros in a stored code survive, where a numeric type would drop
	 * them.
	 */
	private String ccuenta;

	public Tpersonsolicitude()
	{
	}

	public TpersonsolicitudeKey getPk()
	{
		return pk;
	}

	/**
	 * Stores the given key without copying. The same key object passed to two entities is shared
	 * by both.
	 */
	public void setPk(TpersonsolicitudeKey pk)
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

	public String getCrelacionproducto()
	{
		return crelacionproducto;
	}

	public void setCrelacionproducto(String crelacionproducto)
	{
		this.crelacionproducto = crelacionproducto;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}
}
