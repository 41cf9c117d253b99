/*
 * Maps one row of TSOLICITUD to a JPA entity keyed by a TsolicitudeKey made of csolicitud,
 * secuencia, fhasta and cpersona_compania. Because fhasta is part of the key and fdesde is not,
 * several rows can share csolicitud, secuencia and cpersona_compania and differ only in fhasta.
 * The remaining fields are plain String, Integer, Date and Timestamp columns, each held as given
 * with no validation or defaults.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUD")
public class Tsolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsolicitudeKey pk;
	/**
	 * fdesde is an ordinary column, so changing it updates the same row, whereas changing fhasta
	 * in the key addresses a different identity.
	 */
	private Timestamp fdesde;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String cmoneda;
	/**
	 * cpersona_cliente and coficina_apertura are Integer rather than int, so a null column loads
	 * as null instead of 0 and unboxing it without a check throws NullPointerException.
	 */
	private Integer cpersona_cliente;
	private String nombrecuenta;
	private String cestatussolicitud;
	/**
	 * fapertura is a java.sql.Date while fdesde is a Timestamp, so only fdesde keeps a time of
	 * day.
	 */
	private Date fapertura;
	private Integer coficina_apertura;
	private String coficinaexterna;
	private String cusuario_ingreso;
	private String cusuario_oficialcuenta;
	private String ctiposegmento;
	/**
	 * exoneradoimpuesto is held as a String, so callers compare its text themselves; this class
	 * does not restrict its values.
	 */
	private String exoneradoimpuesto;
	private String numeromensaje;

	public Tsolicitude()
	{
	}

	public TsolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TsolicitudeKey pk)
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

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public Integer getCpersona_cliente()
	{
		return cpersona_cliente;
	}

	public void setCpersona_cliente(Integer cpersona_cliente)
	{
		this.cpersona_cliente = cpersona_cliente;
	}

	public String getNombrecuenta()
	{
		return nombrecuenta;
	}

	public void setNombrecuenta(String nombrecuenta)
	{
		this.nombrecuenta = nombrecuenta;
	}

	public String getCestatussolicitud()
	{
		return cestatussolicitud;
	}

	public void setCestatussolicitud(String cestatussolicitud)
	{
		this.cestatussolicitud = cestatussolicitud;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates the result changes this entity.
	 */
	public Date getFapertura()
	{
		return fapertura;
	}

	public void setFapertura(Date fapertura)
	{
		this.fapertura = fapertura;
	}

	public Integer getCoficina_apertura()
	{
		return coficina_apertura;
	}

	public void setCoficina_apertura(Integer coficina_apertura)
	{
		this.coficina_apertura = coficina_apertura;
	}

	public String getCoficinaexterna()
	{
		return coficinaexterna;
	}

	public void setCoficinaexterna(String coficinaexterna)
	{
		this.coficinaexterna = coficinaexterna;
	}

	public String getCusuario_ingreso()
	{
		return cusuario_ingreso;
	}

	public void setCusuario_ingreso(String cusuario_ingreso)
	{
		this.cusuario_ingreso = cusuario_ingreso;
	}

	public String getCusuario_oficialcuenta()
	{
		return cusuario_oficialcuenta;
	}

	public void setCusuario_oficialcuenta(String cusuario_oficialcuenta)
	{
		this.cusuario_oficialcuenta = cusuario_oficialcuenta;
	}

	public String getCtiposegmento()
	{
		return ctiposegmento;
	}

	public void setCtiposegmento(String ctiposegmento)
	{
		this.ctiposegmento = ctiposegmento;
	}

	public String getExoneradoimpuesto()
	{
		return exoneradoimpuesto;
	}

	public void setExoneradoimpuesto(String exoneradoimpuesto)
	{
		this.exoneradoimpuesto = exoneradoimpuesto;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}
}
