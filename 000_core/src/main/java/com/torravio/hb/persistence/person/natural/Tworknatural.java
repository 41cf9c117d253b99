/*
 * JPA entity for table TNATURALTRABAJO, keyed by TworknaturalKey, with fdesde and eight further
 * columns mapped by field name. Person, branch and office values are plain Integer codes rather
 * than mapped relationships, and the class validates nothing.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALTRABAJO")
public class Tworknatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TworknaturalKey pk;

	private Timestamp fdesde;

	/**
	 * cpersona_empleadora, csucursal_empleado and coficina_empleado are stored as bare Integers,
	 * so loading this entity fetches no related record.
	 */
	private Integer cpersona_empleadora;

	private Integer csucursal_empleado;

	private Integer coficina_empleado;

	/**
	 * fingresotrabajo and fsalida are independent java.sql.Date columns; nothing here requires one
	 * to precede the other or either to be set.
	 */
	private Date fingresotrabajo;

	private Date fsalida;

	private String propietario;

	/**
	 * An Integer wrapper that stays null when the column is null; unbox it only after a null
	 * check.
	 */
	private Integer cantidadempleados;

	public Tworknatural()
	{
	}

	public TworknaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TworknaturalKey pk)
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

	public Integer getCpersona_empleadora()
	{
		return cpersona_empleadora;
	}

	public void setCpersona_empleadora(Integer cpersona_empleadora)
	{
		this.cpersona_empleadora = cpersona_empleadora;
	}

	public Integer getCsucursal_empleado()
	{
		return csucursal_empleado;
	}

	public void setCsucursal_empleado(Integer csucursal_empleado)
	{
		this.csucursal_empleado = csucursal_empleado;
	}

	public Integer getCoficina_empleado()
	{
		return coficina_empleado;
	}

	public void setCoficina_empleado(Integer coficina_empleado)
	{
		this.coficina_empleado = coficina_empleado;
	}

	public Date getFingresotrabajo()
	{
		return fingresotrabajo;
	}

	public void setFingresotrabajo(Date fingresotrabajo)
	{
		this.fingresotrabajo = fingresotrabajo;
	}

	public Date getFsalida()
	{
		return fsalida;
	}

	public void setFsalida(Date fsalida)
	{
		this.fsalida = fsalida;
	}

	public String getPropietario()
	{
		return propietario;
	}

	public void setPropietario(String propietario)
	{
		this.propietario = propietario;
	}

	public Integer getCantidadempleados()
	{
		return cantidadempleados;
	}

	public void setCantidadempleados(Integer cantidadempleados)
	{
		this.cantidadempleados = cantidadempleados;
	}
}
