/*
 * Maps a row of table TCUENTACOLOCACIONESOPERACION as a JPA entity keyed by
 * TloanaccountoperationKey, pairing the key with a Timestamp and two string columns.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACOLOCACIONESOPERACION")
public class Tloanaccountoperation implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Identity comes only from the four key fields, so fdesde and the two strings can change
	 * without making it a different row.
	 */
	@EmbeddedId
	private TloanaccountoperationKey pk;

	private Timestamp fdesde;

	private String ccuenta_operacion;

	private String cusuario_ingreso;

	public Tloanaccountoperation()
	{
	}

	/**
	 * cusuario_ingreso is not a parameter, so it stays null until setCusuario_ingreso is called.
	 */
	public Tloanaccountoperation(TloanaccountoperationKey pPk, Timestamp pFdesde, String pCcuenta_operacion)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
		this.ccuenta_operacion = pCcuenta_operacion;
	}

	public TloanaccountoperationKey getPk()
	{
		return this.pk;
	}

	public void setPk(TloanaccountoperationKey pk)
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

	public String getCcuenta_operacion()
	{
		return this.ccuenta_operacion;
	}

	public void setCcuenta_operacion(String ccuenta_operacion)
	{
		this.ccuenta_operacion = ccuenta_operacion;
	}

	public String getCusuario_ingreso()
	{
		return this.cusuario_ingreso;
	}

	public void setCusuario_ingreso(String cusuario_ingreso)
	{
		this.cusuario_ingreso = cusuario_ingreso;
	}
}
