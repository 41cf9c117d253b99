/*
 * JPA entity for table TNATURALINFORMACIONADICIONAL with one row per embedded
 * TadditionalinformationnaturalKey, holding the string codes ctipocliente and cprofesion, the
 * Integer codes cfuenteingreso and cniveleducacion, an Integer numerocargas, the string fields
 * negociopropio and obligadocontabilidad, and fdesde.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALINFORMACIONADICIONAL")
public class Tadditionalinformationnatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * By the embedded-id mapping, the key class's fields become the primary-key columns of this
	 * table.
	 */
	@EmbeddedId
	private TadditionalinformationnaturalKey pk;

	private Timestamp fdesde;

	private String ctipocliente;

	/**
	 * Integer wrappers here and on cniveleducacion and numerocargas allow null, so unboxing any of
	 * them into int without a check throws NullPointerException.
	 */
	private Integer cfuenteingreso;

	private Integer cniveleducacion;

	private String cprofesion;

	private Integer numerocargas;

	/**
	 * negociopropio and obligadocontabilidad are plain Strings with no format check here; whatever
	 * value is set is persisted unchanged.
	 */
	private String negociopropio;

	private String obligadocontabilidad;

	public Tadditionalinformationnatural()
	{
	}

	public TadditionalinformationnaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TadditionalinformationnaturalKey pk)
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

	public String getCtipocliente()
	{
		return ctipocliente;
	}

	public void setCtipocliente(String ctipocliente)
	{
		this.ctipocliente = ctipocliente;
	}

	public Integer getCfuenteingreso()
	{
		return cfuenteingreso;
	}

	public void setCfuenteingreso(Integer cfuenteingreso)
	{
		this.cfuenteingreso = cfuenteingreso;
	}

	public Integer getCniveleducacion()
	{
		return cniveleducacion;
	}

	public void setCniveleducacion(Integer cniveleducacion)
	{
		this.cniveleducacion = cniveleducacion;
	}

	public String getCprofesion()
	{
		return cprofesion;
	}

	public void setCprofesion(String cprofesion)
	{
		this.cprofesion = cprofesion;
	}

	public Integer getNumerocargas()
	{
		return numerocargas;
	}

	public void setNumerocargas(Integer numerocargas)
	{
		this.numerocargas = numerocargas;
	}

	public String getNegociopropio()
	{
		return negociopropio;
	}

	public void setNegociopropio(String negociopropio)
	{
		this.negociopropio = negociopropio;
	}

	public String getObligadocontabilidad()
	{
		return obligadocontabilidad;
	}

	public void setObligadocontabilidad(String obligadocontabilidad)
	{
		this.obligadocontabilidad = obligadocontabilidad;
	}
}
