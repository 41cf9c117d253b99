/*
 * JPA entity for table TPERSONA, holding one row of person data (several string codes,
 * identificacion, nombrelegal, fdesde and fingreso) keyed by the embedded TpersonKey. The non-key
 * fields carry no @Column, so each maps to a column named after the field by default. JPA reads
 * and writes the fields directly because the id annotation sits on a field, not on a getter.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONA")
public class Tperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * As an embedded id, the key's fields become columns of TPERSONA that together form the
	 * primary key, and JPA does not allow the key of a managed entity to be changed in place.
	 */
	@EmbeddedId
	private TpersonKey pk;

	private Timestamp fdesde;

	private String ctipopersona;

	private String ctipoidentificacion;

	private String identificacion;

	private String nombrelegal;

	private String cpais;

	private String cactividad;

	private String ccategoriatrato;

	private String ctiposegmento;

	/**
	 * fingreso is a java.sql.Date, which JDBC binds as an SQL DATE, whereas fdesde is a full
	 * Timestamp.
	 */
	private Date fingreso;

	public Tperson()
	{
	}

	public TpersonKey getPk()
	{
		return pk;
	}

	public void setPk(TpersonKey pk)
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

	public String getCtipopersona()
	{
		return ctipopersona;
	}

	public void setCtipopersona(String ctipopersona)
	{
		this.ctipopersona = ctipopersona;
	}

	public String getCtipoidentificacion()
	{
		return ctipoidentificacion;
	}

	public void setCtipoidentificacion(String ctipoidentificacion)
	{
		this.ctipoidentificacion = ctipoidentificacion;
	}

	public String getIdentificacion()
	{
		return identificacion;
	}

	public void setIdentificacion(String identificacion)
	{
		this.identificacion = identificacion;
	}

	public String getNombrelegal()
	{
		return nombrelegal;
	}

	public void setNombrelegal(String nombrelegal)
	{
		this.nombrelegal = nombrelegal;
	}

	public String getCpais()
	{
		return cpais;
	}

	public void setCpais(String cpais)
	{
		this.cpais = cpais;
	}

	public String getCactividad()
	{
		return cactividad;
	}

	public void setCactividad(String cactividad)
	{
		this.cactividad = cactividad;
	}

	public String getCcategoriatrato()
	{
		return ccategoriatrato;
	}

	public void setCcategoriatrato(String ccategoriatrato)
	{
		this.ccategoriatrato = ccategoriatrato;
	}

	public String getCtiposegmento()
	{
		return ctiposegmento;
	}

	public void setCtiposegmento(String ctiposegmento)
	{
		this.ctiposegmento = ctiposegmento;
	}

	public Date getFingreso()
	{
		return fingreso;
	}

	public void setFingreso(Date fingreso)
	{
		this.fingreso = fingreso;
	}
}
