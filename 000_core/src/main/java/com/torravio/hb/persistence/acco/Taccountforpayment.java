/*
 * JPA entity for TCUENTAPARAPAGOS, identified by a TaccountforpaymentKey whose sequence
 * scuentapago lets one account in one company carry several rows. Its fields are stored as given,
 * with no checks or defaults in this class. ccuenta_debito and ccuenta_auxiliar are plain strings,
 * not links to Taccount entities, so nothing here ensures the accounts they name exist.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAPARAPAGOS")
public class Taccountforpayment implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountforpaymentKey pk;
	private Timestamp fdesde;
	private String ccuenta_debito;
	private String ccuenta_auxiliar;
	private String cformapago;
	private String cmoneda;
	private Integer cpersona_banco;
	private String ctipocuentaordenpago;
	private String cuentaordenpago;
	private String eventorenovacion;

	public Taccountforpayment()
	{
	}

	public TaccountforpaymentKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountforpaymentKey pk)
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

	public String getCcuenta_debito()
	{
		return ccuenta_debito;
	}

	public void setCcuenta_debito(String ccuenta_debito)
	{
		this.ccuenta_debito = ccuenta_debito;
	}

	public String getCcuenta_auxiliar()
	{
		return ccuenta_auxiliar;
	}

	public void setCcuenta_auxiliar(String ccuenta_auxiliar)
	{
		this.ccuenta_auxiliar = ccuenta_auxiliar;
	}

	public String getCformapago()
	{
		return cformapago;
	}

	public void setCformapago(String cformapago)
	{
		this.cformapago = cformapago;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public Integer getCpersona_banco()
	{
		return cpersona_banco;
	}

	public void setCpersona_banco(Integer cpersona_banco)
	{
		this.cpersona_banco = cpersona_banco;
	}

	public String getCtipocuentaordenpago()
	{
		return ctipocuentaordenpago;
	}

	public void setCtipocuentaordenpago(String ctipocuentaordenpago)
	{
		this.ctipocuentaordenpago = ctipocuentaordenpago;
	}

	public String getCuentaordenpago()
	{
		return cuentaordenpago;
	}

	public void setCuentaordenpago(String cuentaordenpago)
	{
		this.cuentaordenpago = cuentaordenpago;
	}

	public String getEventorenovacion()
	{
		return eventorenovacion;
	}

	public void setEventorenovacion(String eventorenovacion)
	{
		this.eventorenovacion = eventorenovacion;
	}
}
