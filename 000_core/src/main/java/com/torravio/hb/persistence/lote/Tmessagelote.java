/*
 * JPA entity for table TLOTEMENSAJES, identified by the fechalote and numerolote in
 * TmessageloteKey. The non-key columns hold the owning company and csubsistema, and a ctransaccion
 * with its versiontransaccion. A second company, branch and office set carries the _origen suffix,
 * and an estatus string ends the row. Nothing here validates or links these values; they are
 * carried as given through the constructor or setters.
 */
package com.torravio.hb.persistence.lote;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TLOTEMENSAJES")
public class Tmessagelote implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TmessageloteKey pk;
	private Integer cpersona_compania;
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	/**
	 * The _origen company is stored apart from cpersona_compania above; the two numbers are set
	 * independently and may differ.
	 */
	private Integer cpersona_compania_origen;
	private Integer csucursal_origen;
	private Integer coficina_origen;
	/**
	 * Free-form status string; no set of allowed values is defined here.
	 */
	private String estatus;

	public Tmessagelote()
	{
	}

	/**
	 * Assigns all nine values positionally; the four Integer and four String parameters are easy
	 * to transpose, for example cpersona_compania with cpersona_compania_origen, and the compiler
	 * won't catch it.
	 */
	public Tmessagelote(TmessageloteKey pk, Integer cpersona_compania, String csubsistema, String ctransaccion, String versiontransaccion, Integer cpersona_compania_origen, Integer csucursal_origen, Integer coficina_origen, String estatus)
	{
		this.pk = pk;
		this.cpersona_compania = cpersona_compania;
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
		this.versiontransaccion = versiontransaccion;
		this.cpersona_compania_origen = cpersona_compania_origen;
		this.csucursal_origen = csucursal_origen;
		this.coficina_origen = coficina_origen;
		this.estatus = estatus;
	}

	public TmessageloteKey getPk()
	{
		return pk;
	}

	public void setPk(TmessageloteKey pk)
	{
		this.pk = pk;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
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

	public Integer getCpersona_compania_origen()
	{
		return cpersona_compania_origen;
	}

	public void setCpersona_compania_origen(Integer cpersona_compania_origen)
	{
		this.cpersona_compania_origen = cpersona_compania_origen;
	}

	public Integer getCsucursal_origen()
	{
		return csucursal_origen;
	}

	public void setCsucursal_origen(Integer csucursal_origen)
	{
		this.csucursal_origen = csucursal_origen;
	}

	public Integer getCoficina_origen()
	{
		return coficina_origen;
	}

	public void setCoficina_origen(Integer coficina_origen)
	{
		this.coficina_origen = coficina_origen;
	}

	public String getEstatus()
	{
		return estatus;
	}

	public void setEstatus(String estatus)
	{
		this.estatus = estatus;
	}
}
