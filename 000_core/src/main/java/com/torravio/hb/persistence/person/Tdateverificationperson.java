/*
 * JPA entity for one TPERSONAVERIFICACIONDATOS row, keyed by the five-part
 * TdateverificationpersonKey. cusuario, csolicitud, secuencia, observaciones, conforme,
 * secuenciaregistro and ultimaverificacion are plain columns mapped by field access under their
 * own names. Nothing here validates or defaults them.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONAVERIFICACIONDATOS")
public class Tdateverificationperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sole identity of the row. All five key parts take part in equality, so a lookup must supply
	 * every one of them, fverificacion included.
	 */
	@EmbeddedId
	private TdateverificationpersonKey pk;

	private String cusuario;

	private Long csolicitud;

	private Integer secuencia;

	private String observaciones;

	private String conforme;

	private Integer secuenciaregistro;

	private String ultimaverificacion;

	public Tdateverificationperson()
	{
	}

	/**
	 * Sets only the key and cusuario. Every other field stays null until its setter runs, so a
	 * persist straight after this constructor writes nulls to those columns.
	 */
	public Tdateverificationperson(TdateverificationpersonKey pk, String cusuario)
	{
		this.pk = pk;
		this.cusuario = cusuario;
	}

	public TdateverificationpersonKey getPk()
	{
		return pk;
	}

	public void setPk(TdateverificationpersonKey pk)
	{
		this.pk = pk;
	}

	public String getCusuario()
	{
		return cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	public Long getCsolicitud()
	{
		return csolicitud;
	}

	public void setCsolicitud(Long csolicitud)
	{
		this.csolicitud = csolicitud;
	}

	public Integer getSecuencia()
	{
		return secuencia;
	}

	public void setSecuencia(Integer secuencia)
	{
		this.secuencia = secuencia;
	}

	public String getObservaciones()
	{
		return observaciones;
	}

	public void setObservaciones(String observaciones)
	{
		this.observaciones = observaciones;
	}

	public String getConforme()
	{
		return conforme;
	}

	public void setConforme(String conforme)
	{
		this.conforme = conforme;
	}

	public Integer getSecuenciaregistro()
	{
		return secuenciaregistro;
	}

	public void setSecuenciaregistro(Integer secuenciaregistro)
	{
		this.secuenciaregistro = secuenciaregistro;
	}

	public String getUltimaverificacion()
	{
		return ultimaverificacion;
	}

	public void setUltimaverificacion(String ultimaverificacion)
	{
		this.ultimaverificacion = ultimaverificacion;
	}
}
