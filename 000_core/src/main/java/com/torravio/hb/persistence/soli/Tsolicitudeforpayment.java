/*
 * Maps one row of TSOLICITUDPARAPAGOS to a JPA entity keyed by an embedded
 * TsolicitudeforpaymentKey, holding a Timestamp fdesde and the text columns cformapago and
 * ccuenta_debito, each stored as set.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDPARAPAGOS")
public class Tsolicitudeforpayment implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsolicitudeforpaymentKey pk;

	private Timestamp fdesde;

	private String cformapago;

	private String ccuenta_debito;

	public Tsolicitudeforpayment()
	{
	}

	public TsolicitudeforpaymentKey getPk()
	{
		return pk;
	}

	public void setPk(TsolicitudeforpaymentKey pk)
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

	public String getCformapago()
	{
		return cformapago;
	}

	public void setCformapago(String cformapago)
	{
		this.cformapago = cformapago;
	}

	public String getCcuenta_debito()
	{
		return ccuenta_debito;
	}

	public void setCcuenta_debito(String ccuenta_debito)
	{
		this.ccuenta_debito = ccuenta_debito;
	}
}
