/*
 * JPA entity for table TNATURALVEHICULOS, keyed by TvehiclenaturalKey and holding one wide row of
 * String, Integer, BigDecimal and date columns. Every field maps to the column of the same name by
 * default. No relationship mappings or lifecycle callbacks exist, so other persons are referenced
 * only by Integer codes and every value, audit fields included, arrives only through the setters.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALVEHICULOS")
public class Tvehiclenatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TvehiclenaturalKey pk;

	/**
	 * A Timestamp with time of day and nanoseconds, unlike fingreso and fmodificacion, which are
	 * java.sql.Date.
	 */
	private Timestamp fdesde;

	private String ccuenta_prestamo;

	/**
	 * ctipovehiculo and tipovehiculo are separate columns, as are cmarcavehiculo and marca;
	 * nothing in the class keeps each pair consistent.
	 */
	private String ctipovehiculo;

	private String tipovehiculo;

	private String cmarcavehiculo;

	private String marca;

	private String modelo;

	/**
	 * anio and recorrido are Integer wrappers, so a null column stays null; unboxing either to int
	 * without a check throws NullPointerException.
	 */
	private Integer anio;

	private String color;

	private String placas;

	private String seriemotor;

	private String seriechasis;

	/**
	 * nuevo and importado are Strings, not booleans, and the class accepts any value for them.
	 */
	private String nuevo;

	private String importado;

	private Integer recorrido;

	private String unidadrecorrido;

	private String detalle;

	private String cmoneda;

	/**
	 * avaluo, montototal, montoentrada, participacion and costoseguro are BigDecimal, so values
	 * keep their exact decimal digits. BigDecimal.equals is scale-sensitive, so 5.0 and 5.00
	 * differ; compare with compareTo.
	 */
	private BigDecimal avaluo;

	private BigDecimal montototal;

	private BigDecimal montoentrada;

	private BigDecimal participacion;

	/**
	 * cpersona_concesionario and cpersona_aseguradora are plain Integer columns with no
	 * relationship mapping. The provider loads no related entity through them and checks no
	 * reference.
	 */
	private Integer cpersona_concesionario;

	private Integer cpersona_aseguradora;

	private String numerofactura;

	private String numerocontrato;

	private String numeropoliza;

	private BigDecimal costoseguro;

	/**
	 * cusuario_ingreso, fingreso, cusuario_modificacion and fmodificacion are set only when a
	 * caller calls their setters.
	 */
	private String cusuario_ingreso;

	private Date fingreso;

	private String cusuario_modificacion;

	private Date fmodificacion;

	public Tvehiclenatural()
	{
	}

	/**
	 * Sets only the key and fdesde and leaves every other field null, so persisting right after
	 * this constructor writes nulls to the remaining columns unless their setters are called
	 * first.
	 */
	public Tvehiclenatural(TvehiclenaturalKey pk, Timestamp fdesde)
	{
		this.pk = pk;
		this.fdesde = fdesde;
	}

	public TvehiclenaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TvehiclenaturalKey pk)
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

	public String getCcuenta_prestamo()
	{
		return ccuenta_prestamo;
	}

	public void setCcuenta_prestamo(String ccuenta_prestamo)
	{
		this.ccuenta_prestamo = ccuenta_prestamo;
	}

	public String getCtipovehiculo()
	{
		return ctipovehiculo;
	}

	public void setCtipovehiculo(String ctipovehiculo)
	{
		this.ctipovehiculo = ctipovehiculo;
	}

	public String getTipovehiculo()
	{
		return tipovehiculo;
	}

	public void setTipovehiculo(String tipovehiculo)
	{
		this.tipovehiculo = tipovehiculo;
	}

	public String getCmarcavehiculo()
	{
		return cmarcavehiculo;
	}

	public void setCmarcavehiculo(String cmarcavehiculo)
	{
		this.cmarcavehiculo = cmarcavehiculo;
	}

	public String getMarca()
	{
		return marca;
	}

	public void setMarca(String marca)
	{
		this.marca = marca;
	}

	public String getModelo()
	{
		return modelo;
	}

	public void setModelo(String modelo)
	{
		this.modelo = modelo;
	}

	public Integer getAnio()
	{
		return anio;
	}

	public void setAnio(Integer anio)
	{
		this.anio = anio;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public String getPlacas()
	{
		return placas;
	}

	public void setPlacas(String placas)
	{
		this.placas = placas;
	}

	public String getSeriemotor()
	{
		return seriemotor;
	}

	public void setSeriemotor(String seriemotor)
	{
		this.seriemotor = seriemotor;
	}

	public String getSeriechasis()
	{
		return seriechasis;
	}

	public void setSeriechasis(String seriechasis)
	{
		this.seriechasis = seriechasis;
	}

	public String getNuevo()
	{
		return nuevo;
	}

	public void setNuevo(String nuevo)
	{
		this.nuevo = nuevo;
	}

	public String getImportado()
	{
		return importado;
	}

	public void setImportado(String importado)
	{
		this.importado = importado;
	}

	public Integer getRecorrido()
	{
		return recorrido;
	}

	public void setRecorrido(Integer recorrido)
	{
		this.recorrido = recorrido;
	}

	public String getUnidadrecorrido()
	{
		return unidadrecorrido;
	}

	public void setUnidadrecorrido(String unidadrecorrido)
	{
		this.unidadrecorrido = unidadrecorrido;
	}

	public String getDetalle()
	{
		return detalle;
	}

	public void setDetalle(String detalle)
	{
		this.detalle = detalle;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public BigDecimal getAvaluo()
	{
		return avaluo;
	}

	public void setAvaluo(BigDecimal avaluo)
	{
		this.avaluo = avaluo;
	}

	public BigDecimal getMontototal()
	{
		return montototal;
	}

	public void setMontototal(BigDecimal montototal)
	{
		this.montototal = montototal;
	}

	public BigDecimal getMontoentrada()
	{
		return montoentrada;
	}

	public void setMontoentrada(BigDecimal montoentrada)
	{
		this.montoentrada = montoentrada;
	}

	public BigDecimal getParticipacion()
	{
		return participacion;
	}

	public void setParticipacion(BigDecimal participacion)
	{
		this.participacion = participacion;
	}

	public Integer getCpersona_concesionario()
	{
		return cpersona_concesionario;
	}

	public void setCpersona_concesionario(Integer cpersona_concesionario)
	{
		this.cpersona_concesionario = cpersona_concesionario;
	}

	public Integer getCpersona_aseguradora()
	{
		return cpersona_aseguradora;
	}

	public void setCpersona_aseguradora(Integer cpersona_aseguradora)
	{
		this.cpersona_aseguradora = cpersona_aseguradora;
	}

	public String getNumerofactura()
	{
		return numerofactura;
	}

	public void setNumerofactura(String numerofactura)
	{
		this.numerofactura = numerofactura;
	}

	public String getNumerocontrato()
	{
		return numerocontrato;
	}

	public void setNumerocontrato(String numerocontrato)
	{
		this.numerocontrato = numerocontrato;
	}

	public String getNumeropoliza()
	{
		return numeropoliza;
	}

	public void setNumeropoliza(String numeropoliza)
	{
		this.numeropoliza = numeropoliza;
	}

	public BigDecimal getCostoseguro()
	{
		return costoseguro;
	}

	public void setCostoseguro(BigDecimal costoseguro)
	{
		this.costoseguro = costoseguro;
	}

	public String getCusuario_ingreso()
	{
		return cusuario_ingreso;
	}

	public void setCusuario_ingreso(String cusuario_ingreso)
	{
		this.cusuario_ingreso = cusuario_ingreso;
	}

	/**
	 * Returns the stored Date object itself rather than a copy, so a caller that mutates it
	 * changes this entity's state.
	 */
	public Date getFingreso()
	{
		return fingreso;
	}

	public void setFingreso(Date fingreso)
	{
		this.fingreso = fingreso;
	}

	public String getCusuario_modificacion()
	{
		return cusuario_modificacion;
	}

	public void setCusuario_modificacion(String cusuario_modificacion)
	{
		this.cusuario_modificacion = cusuario_modificacion;
	}

	public Date getFmodificacion()
	{
		return fmodificacion;
	}

	public void setFmodificacion(Date fmodificacion)
	{
		this.fmodificacion = fmodificacion;
	}
}
