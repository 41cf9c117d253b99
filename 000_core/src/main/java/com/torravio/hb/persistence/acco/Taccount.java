/*
 * JPA entity for a row of TCUENTA, identified by the embedded TaccountKey, with every other column
 * as a plain field behind a getter and setter and no relationships to other entities.
 * GeneralHelper.getTaccount reads the current row by building the key from the account code,
 * ApplicationDates' default expiry timestamp and the company. WorkflowHelper reads the company
 * from the key, plus csubsistema, cgrupoproducto, cproducto and ccondicionoperativa, to find the
 * next operative condition. cloneMe returns a copy that holds the key TaccountKey.cloneMe returns
 * instead of the original's key object.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTA")
public class Taccount implements Serializable, Cloneable
{
	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; change it
	 * only when old serialized forms must stop being accepted.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The identity of the row: GeneralHelper builds it from the account code, an expiry timestamp
	 * and the company, and WorkflowHelper reads the company back through getCpersona_compania.
	 */
	@EmbeddedId
	private TaccountKey pk;
	private Timestamp fdesde;
	private String nombrecuenta;
	private Integer cpersona_cliente;
	/**
	 * Together with the company of the key, csubsistema, cgrupoproducto and cproducto select the
	 * rows of the product's workflow in WorkflowHelper.
	 */
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String cproductopromocion;
	private String cmoneda;
	private String ctipobanca;
	private Integer csucursal;
	private Integer coficina;
	private Integer coficinaexterna;
	private String cestatuscuenta;
	private Integer cmotivoestatuscuenta;
	/**
	 * WorkflowHelper.getNextOperativeCondition looks this value up in the product's workflow; a
	 * null here makes it return the first condition of the flow.
	 */
	private String ccondicionoperativa;
	private String cclasificacioncontable;
	private Long csolicitud;
	private String cusuario_oficialcuenta;
	private String cusuario_oficialjuridico;
	private String cusuario_modificacion;
	private Date fapertura;
	private Date fcancelacion;
	private String cuentaanterior;
	private Integer secuencia;
	private String numeromensaje;
	private Integer versioncontrol;

	public Taccount()
	{
	}

	public TaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountKey pk)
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

	public String getNombrecuenta()
	{
		return nombrecuenta;
	}

	public void setNombrecuenta(String nombrecuenta)
	{
		this.nombrecuenta = nombrecuenta;
	}

	public Integer getCpersona_cliente()
	{
		return cpersona_cliente;
	}

	public void setCpersona_cliente(Integer cpersona_cliente)
	{
		this.cpersona_cliente = cpersona_cliente;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public String getCproductopromocion()
	{
		return cproductopromocion;
	}

	public void setCproductopromocion(String cproductopromocion)
	{
		this.cproductopromocion = cproductopromocion;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public String getCtipobanca()
	{
		return ctipobanca;
	}

	public void setCtipobanca(String ctipobanca)
	{
		this.ctipobanca = ctipobanca;
	}

	public Integer getCsucursal()
	{
		return csucursal;
	}

	public void setCsucursal(Integer csucursal)
	{
		this.csucursal = csucursal;
	}

	public Integer getCoficina()
	{
		return coficina;
	}

	public void setCoficina(Integer coficina)
	{
		this.coficina = coficina;
	}

	public Integer getCoficinaexterna()
	{
		return coficinaexterna;
	}

	public void setCoficinaexterna(Integer coficinaexterna)
	{
		this.coficinaexterna = coficinaexterna;
	}

	public String getCestatuscuenta()
	{
		return cestatuscuenta;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
	}

	public Integer getCmotivoestatuscuenta()
	{
		return cmotivoestatuscuenta;
	}

	public void setCmotivoestatuscuenta(Integer cmotivoestatuscuenta)
	{
		this.cmotivoestatuscuenta = cmotivoestatuscuenta;
	}

	public String getCcondicionoperativa()
	{
		return ccondicionoperativa;
	}

	public void setCcondicionoperativa(String ccondicionoperativa)
	{
		this.ccondicionoperativa = ccondicionoperativa;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String cclasificacioncontable)
	{
		this.cclasificacioncontable = cclasificacioncontable;
	}

	public Long getCsolicitud()
	{
		return csolicitud;
	}

	public void setCsolicitud(Long csolicitud)
	{
		this.csolicitud = csolicitud;
	}

	public String getCusuario_oficialcuenta()
	{
		return cusuario_oficialcuenta;
	}

	public void setCusuario_oficialcuenta(String cusuario_oficialcuenta)
	{
		this.cusuario_oficialcuenta = cusuario_oficialcuenta;
	}

	public String getCusuario_oficialjuridico()
	{
		return cusuario_oficialjuridico;
	}

	public void setCusuario_oficialjuridico(String cusuario_oficialjuridico)
	{
		this.cusuario_oficialjuridico = cusuario_oficialjuridico;
	}

	public String getCusuario_modificacion()
	{
		return cusuario_modificacion;
	}

	public void setCusuario_modificacion(String cusuario_modificacion)
	{
		this.cusuario_modificacion = cusuario_modificacion;
	}

	public Date getFapertura()
	{
		return fapertura;
	}

	public void setFapertura(Date fapertura)
	{
		this.fapertura = fapertura;
	}

	public Date getFcancelacion()
	{
		return fcancelacion;
	}

	public void setFcancelacion(Date fcancelacion)
	{
		this.fcancelacion = fcancelacion;
	}

	public String getCuentaanterior()
	{
		return cuentaanterior;
	}

	public void setCuentaanterior(String cuentaanterior)
	{
		this.cuentaanterior = cuentaanterior;
	}

	public Integer getSecuencia()
	{
		return secuencia;
	}

	public void setSecuencia(Integer secuencia)
	{
		this.secuencia = secuencia;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}

	public Integer getVersioncontrol()
	{
		return versioncontrol;
	}

	public void setVersioncontrol(Integer versioncontrol)
	{
		this.versioncontrol = versioncontrol;
	}

	/**
	 * Object.clone copies every field by reference, so the Timestamp and Date fields of the copy
	 * point at the same objects as the original's; only the key is replaced. A null pk makes this
	 * throw NullPointerException.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Taccount p = (Taccount) this.clone();
		p.setPk((TaccountKey) this.pk.cloneMe());
		return p;
	}
}
