/*
 * JPA entity for table TCATEGORIATRASPASOSDETALLE keyed by the embedded
 * TcategorytransferdetailKey. That key has nine fields, and its first four share their names with
 * the fields of TcategorytransferKey. The entity adds csubsistema_transaccion, ctransaccion and
 * versiontransaccion as Strings, plus four Integer columns: rubro_debito, rubro_credito,
 * rubro_reversodebito and rubro_reversocredito.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIATRASPASOSDETALLE")
public class Tcategorytransferdetail implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategorytransferdetailKey pk;
	private String csubsistema_transaccion;
	private String ctransaccion;
	private String versiontransaccion;
	/**
	 * All four rubro fields are Integer, so a NULL column loads as null, and auto-unboxing it into
	 * an int throws NullPointerException.
	 */
	private Integer rubro_debito;
	private Integer rubro_credito;
	private Integer rubro_reversodebito;
	private Integer rubro_reversocredito;

	public Tcategorytransferdetail()
	{
	}

	public TcategorytransferdetailKey getPk()
	{
		return pk;
	}

	public void setPk(TcategorytransferdetailKey pk)
	{
		this.pk = pk;
	}

	public String getCsubsistema_transaccion()
	{
		return csubsistema_transaccion;
	}

	public void setCsubsistema_transaccion(String csubsistema_transaccion)
	{
		this.csubsistema_transaccion = csubsistema_transaccion;
	}

	public String getCtransaccion()
	{
		return ctransaccion;
	}

	public void setCtransaccion(String ctransaccion)
	{
		this.ctransaccion = ctransaccion;
	}

	public String getVersiontransaccion()
	{
		return versiontransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion)
	{
		this.versiontransaccion = versiontransaccion;
	}

	public Integer getRubro_debito()
	{
		return rubro_debito;
	}

	public void setRubro_debito(Integer rubro_debito)
	{
		this.rubro_debito = rubro_debito;
	}

	public Integer getRubro_credito()
	{
		return rubro_credito;
	}

	public void setRubro_credito(Integer rubro_credito)
	{
		this.rubro_credito = rubro_credito;
	}

	public Integer getRubro_reversodebito()
	{
		return rubro_reversodebito;
	}

	public void setRubro_reversodebito(Integer rubro_reversodebito)
	{
		this.rubro_reversodebito = rubro_reversodebito;
	}

	public Integer getRubro_reversocredito()
	{
		return rubro_reversocredito;
	}

	public void setRubro_reversocredito(Integer rubro_reversocredito)
	{
		this.rubro_reversocredito = rubro_reversocredito;
	}
}
