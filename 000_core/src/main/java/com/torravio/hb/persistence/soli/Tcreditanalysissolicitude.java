/*
 * Maps each row of table TSOLICITUDANALISISCREDITO to a JPA entity identified by a
 * TcreditanalysissolicitudeKey. It holds a start Timestamp, an Integer versioncontrol, two text
 * fields and a character large object for bulk data. The three-argument constructor sets the key,
 * fdesde and versioncontrol, leaving the other fields null.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDANALISISCREDITO")
public class Tcreditanalysissolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcreditanalysissolicitudeKey pk;
	private Timestamp fdesde;
	private Integer versioncontrol;
	private String analizado;
	private String observaciones;
	/**
	 * The length of 1048576 (1024 * 1024) only affects a column definition generated by the
	 * provider. Nothing in this class checks the size of a Clob passed to setDatos.
	 */
	@Column(length = 1048576)
	private Clob datos;

	public Tcreditanalysissolicitude()
	{
	}

	/**
	 * The key and Timestamp references are stored without copying, so later changes to either
	 * object show up in this entity.
	 */
	public Tcreditanalysissolicitude(TcreditanalysissolicitudeKey pk, Timestamp fdesde, Integer versioncontrol)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.versioncontrol = versioncontrol;
	}

	public TcreditanalysissolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TcreditanalysissolicitudeKey pk)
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

	public Integer getVersioncontrol()
	{
		return versioncontrol;
	}

	public void setVersioncontrol(Integer versioncontrol)
	{
		this.versioncontrol = versioncontrol;
	}

	public String getAnalizado()
	{
		return analizado;
	}

	public void setAnalizado(String analizado)
	{
		this.analizado = analizado;
	}

	public String getObservaciones()
	{
		return observaciones;
	}

	public void setObservaciones(String observaciones)
	{
		this.observaciones = observaciones;
	}

	public Clob getDatos()
	{
		return datos;
	}

	public void setDatos(Clob datos)
	{
		this.datos = datos;
	}
}
