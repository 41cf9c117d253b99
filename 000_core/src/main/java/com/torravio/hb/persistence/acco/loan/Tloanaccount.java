/*
 * JPA entity for TCUENTACOLOCACIONES keyed by TloanaccountKey, holding one wide row: a Timestamp
 * fdesde, BigDecimal amounts and percentages, Integer counts and frequencies, java.sql.Date dates,
 * and many String columns. Persistence uses field access because @EmbeddedId is on a field, so the
 * getters and setters serve callers and each passes its value through unchanged. No method checks
 * one field against another, so keeping dates, amounts and counts consistent is the job of the
 * code that fills the entity.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACOLOCACIONES")
public class Tloanaccount implements Serializable, Cloneable
{
	/**
	 * Fixed at 1, so Java serialization still accepts older streams after fields are added or
	 * removed, and fields missing from a stream read back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Composite key object. It is null after the no-argument constructor, and the six-argument
	 * constructor stores it as given, without a null check.
	 */
	@EmbeddedId
	private TloanaccountKey pk;

	/**
	 * fdesde is the only non-key Timestamp field. Every other time value in this class is a
	 * java.sql.Date.
	 */
	private Timestamp fdesde;

	/**
	 * numerorenovacion is an Integer that nothing here increments; the caller's value is stored as
	 * set.
	 */
	private Integer numerorenovacion;

	/**
	 * montoprestamo and the other BigDecimal amounts keep exact decimal digits. Compare them with
	 * compareTo, because equals treats 500.0 and 500.00 as different.
	 */
	private BigDecimal montoprestamo;

	/**
	 * plazo is a boxed Integer, so a row without it reads back as null, and an unchecked int p =
	 * getPlazo() throws NullPointerException.
	 */
	private Integer plazo;

	private String cdestinofondos;

	/**
	 * faprobacion, fapertura, fdesembolso and fvencimiento are java.sql.Date values. The class
	 * does not check their order against each other or against fdesde.
	 */
	private Date faprobacion;

	private Date fapertura;

	private Date fdesembolso;

	private Date fvencimiento;

	/**
	 * montoadesembolsar is independent of montoprestamo here, and no method derives one from the
	 * other.
	 */
	private BigDecimal montoadesembolsar;

	/**
	 * operacioncartera, like the other String columns, is stored exactly as set. This class checks
	 * neither its allowed values nor its length.
	 */
	private String operacioncartera;

	private String corigenfondos;

	/**
	 * numerocuotas is kept apart from numerocuotasballoom and numerocuotasreajuste, and none of
	 * the three is computed from another in this class.
	 */
	private Integer numerocuotas;

	/**
	 * cfrecuencia_capital, cfrecuencia_interes and cfrecuencia_reajuste are three separate boxed
	 * Integers, each null until set.
	 */
	private Integer cfrecuencia_capital;

	private String cestadooperacion;

	/**
	 * cuotaproximoreajuste is an Integer and fproximoreajuste a Date. The class keeps no link
	 * between them, so updating one leaves the other as it was.
	 */
	private Integer cuotaproximoreajuste;

	private Date fproximoreajuste;

	private String cusuario_aprobacion;

	/**
	 * ajustediasgraciamora is a String and diasgraciamora an Integer. They are set separately, and
	 * nothing here reads one to set the other.
	 */
	private String ajustediasgraciamora;

	private String calculavalorpresente;

	/**
	 * cbasecalculo is only stored; no computation in this class reads it.
	 */
	private String cbasecalculo;

	private Integer cfrecuencia_interes;

	private Integer cfrecuencia_reajuste;

	private String cmoneda;

	private String ctasareferencial;

	private String ctipocuota;

	private String cusuario_modificacion;

	/**
	 * diadepago has no range check, so zero, negative or large values are stored as given.
	 */
	private Integer diadepago;

	private Integer diasgraciamora;

	/**
	 * esballoom is a String, and its setter does not touch numerocuotasballoom, so callers must
	 * keep the two in step.
	 */
	private String esballoom;

	/**
	 * fcastigo, finiciopagos and fultimoreajuste are java.sql.Date values. Their getters return
	 * the stored objects, so setTime on a returned value changes this entity.
	 */
	private Date fcastigo;

	private Date finiciopagos;

	private Date fultimoreajuste;

	private String gravafeci;

	/**
	 * montoacciones and porcentajeacciones are both stored, and neither is derived from the other
	 * or from montoprestamo.
	 */
	private BigDecimal montoacciones;

	private Integer numerocuotasballoom;

	private String numeromensaje;

	private String numerooficio;

	private Integer periodosgracia;

	/**
	 * The porcentaje fields are BigDecimal with no scale or range check. This class does not fix
	 * whether a value is a fraction or a whole percentage.
	 */
	private BigDecimal porcentajeacciones;

	private String tasaanticipada;

	/**
	 * valorcuotafija is stored as set; no method recomputes it when montoprestamo, plazo or
	 * numerocuotas change.
	 */
	private BigDecimal valorcuotafija;

	/**
	 * aplicaacciones, aplicapignoracion and aplicaseguro are Strings. Setting aplicaseguro does
	 * not set montoseguro or segurodesgravamen.
	 */
	private String aplicaacciones;

	private String aplicapignoracion;

	private String aplicaseguro;

	/**
	 * The four _inversion fields are independent Strings. The class does not check that
	 * cbarrio_inversion, cciudad_inversion, cprovincia_inversion and cpais_inversion agree with
	 * one another.
	 */
	private String cbarrio_inversion;

	private String cciudad_inversion;

	private String ccondicioncredito;

	private String cmecanismocredito;

	private String codigoactividad;

	private String cpais_inversion;

	private String cprovincia_inversion;

	private String ctipooperacion;

	private String ctipoproducto;

	/**
	 * cusuario_ingreso, cusuario_aprobacion and cusuario_modificacion are separate Strings, and no
	 * setter fills one from another.
	 */
	private String cusuario_ingreso;

	private Integer diasvalidezmedio;

	private String documentonegociable;

	/**
	 * fsolicitud is a java.sql.Date whose equals compares milliseconds, so two values for one day
	 * with different time-of-day millis are unequal.
	 */
	private Date fsolicitud;

	/**
	 * montoaredescontar and porcentajearedescontar sit side by side, but no method computes one
	 * from the other or from montoprestamo.
	 */
	private BigDecimal montoaredescontar;

	private BigDecimal montoinicial;

	private BigDecimal montoseguro;

	private Integer numerocuotasreajuste;

	private BigDecimal porcentajearedescontar;

	private BigDecimal porcentajegarantia;

	/**
	 * reajusteautomatico, tasareajustable and tasavariable are separate String fields, and none is
	 * set by another field's setter.
	 */
	private String reajusteautomatico;

	private String segurodesgravamen;

	private String tasareajustable;

	private String tasavariable;

	public Tloanaccount()
	{
	}

	/**
	 * Sets the key and five columns, with parameters in field order from pPk to pCdestinofondos.
	 * Every other field, including fvencimiento, cmoneda and all the Dates, stays null.
	 */
	public Tloanaccount(TloanaccountKey pPk, Timestamp pFdesde, Integer pNumerorenovacion, BigDecimal pMontoprestamo, Integer pPlazo, String pCdestinofondos)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
		this.numerorenovacion = pNumerorenovacion;
		this.montoprestamo = pMontoprestamo;
		this.plazo = pPlazo;
		this.cdestinofondos = pCdestinofondos;
	}

	public TloanaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TloanaccountKey pk)
	{
		this.pk = pk;
	}

	/**
	 * Returns the stored Timestamp itself, not a copy, so setNanos or setTime on it changes this
	 * entity's value.
	 */
	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public Integer getNumerorenovacion()
	{
		return this.numerorenovacion;
	}

	public void setNumerorenovacion(Integer numerorenovacion)
	{
		this.numerorenovacion = numerorenovacion;
	}

	/**
	 * Returns the stored BigDecimal. BigDecimal is immutable, so callers cannot change this
	 * entity's amount through the returned value.
	 */
	public BigDecimal getMontoprestamo()
	{
		return this.montoprestamo;
	}

	public void setMontoprestamo(BigDecimal montoprestamo)
	{
		this.montoprestamo = montoprestamo;
	}

	public Integer getPlazo()
	{
		return this.plazo;
	}

	/**
	 * Accepts null, zero and negative values. Nothing validates plazo against numerocuotas or
	 * fvencimiento.
	 */
	public void setPlazo(Integer plazo)
	{
		this.plazo = plazo;
	}

	public String getCdestinofondos()
	{
		return this.cdestinofondos;
	}

	public void setCdestinofondos(String cdestinofondos)
	{
		this.cdestinofondos = cdestinofondos;
	}

	public Date getFaprobacion()
	{
		return this.faprobacion;
	}

	public void setFaprobacion(Date faprobacion)
	{
		this.faprobacion = faprobacion;
	}

	public Date getFapertura()
	{
		return this.fapertura;
	}

	public void setFapertura(Date fapertura)
	{
		this.fapertura = fapertura;
	}

	public Date getFdesembolso()
	{
		return this.fdesembolso;
	}

	public void setFdesembolso(Date fdesembolso)
	{
		this.fdesembolso = fdesembolso;
	}

	public Date getFvencimiento()
	{
		return this.fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public BigDecimal getMontoadesembolsar()
	{
		return this.montoadesembolsar;
	}

	public void setMontoadesembolsar(BigDecimal montoadesembolsar)
	{
		this.montoadesembolsar = montoadesembolsar;
	}

	public String getOperacioncartera()
	{
		return this.operacioncartera;
	}

	public void setOperacioncartera(String operacioncartera)
	{
		this.operacioncartera = operacioncartera;
	}

	public String getCorigenfondos()
	{
		return this.corigenfondos;
	}

	public void setCorigenfondos(String corigenfondos)
	{
		this.corigenfondos = corigenfondos;
	}

	public Integer getNumerocuotas()
	{
		return this.numerocuotas;
	}

	public void setNumerocuotas(Integer numerocuotas)
	{
		this.numerocuotas = numerocuotas;
	}

	public Integer getCfrecuencia_capital()
	{
		return this.cfrecuencia_capital;
	}

	public void setCfrecuencia_capital(Integer cfrecuencia_capital)
	{
		this.cfrecuencia_capital = cfrecuencia_capital;
	}

	public String getCestadooperacion()
	{
		return this.cestadooperacion;
	}

	public void setCestadooperacion(String cestadooperacion)
	{
		this.cestadooperacion = cestadooperacion;
	}

	public Integer getCuotaproximoreajuste()
	{
		return this.cuotaproximoreajuste;
	}

	public void setCuotaproximoreajuste(Integer cuotaproximoreajuste)
	{
		this.cuotaproximoreajuste = cuotaproximoreajuste;
	}

	public Date getFproximoreajuste()
	{
		return this.fproximoreajuste;
	}

	public void setFproximoreajuste(Date fproximoreajuste)
	{
		this.fproximoreajuste = fproximoreajuste;
	}

	public String getCusuario_aprobacion()
	{
		return this.cusuario_aprobacion;
	}

	public void setCusuario_aprobacion(String cusuario_aprobacion)
	{
		this.cusuario_aprobacion = cusuario_aprobacion;
	}

	public String getAjustediasgraciamora()
	{
		return this.ajustediasgraciamora;
	}

	public void setAjustediasgraciamora(String ajustediasgraciamora)
	{
		this.ajustediasgraciamora = ajustediasgraciamora;
	}

	public String getCalculavalorpresente()
	{
		return this.calculavalorpresente;
	}

	public void setCalculavalorpresente(String calculavalorpresente)
	{
		this.calculavalorpresente = calculavalorpresente;
	}

	public String getCbasecalculo()
	{
		return this.cbasecalculo;
	}

	public void setCbasecalculo(String cbasecalculo)
	{
		this.cbasecalculo = cbasecalculo;
	}

	public Integer getCfrecuencia_interes()
	{
		return this.cfrecuencia_interes;
	}

	public void setCfrecuencia_interes(Integer cfrecuencia_interes)
	{
		this.cfrecuencia_interes = cfrecuencia_interes;
	}

	public Integer getCfrecuencia_reajuste()
	{
		return this.cfrecuencia_reajuste;
	}

	public void setCfrecuencia_reajuste(Integer cfrecuencia_reajuste)
	{
		this.cfrecuencia_reajuste = cfrecuencia_reajuste;
	}

	public String getCmoneda()
	{
		return this.cmoneda;
	}

	/**
	 * Accepts any String. No setter here compares cmoneda with the currency of another entity.
	 */
	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public String getCtasareferencial()
	{
		return this.ctasareferencial;
	}

	public void setCtasareferencial(String ctasareferencial)
	{
		this.ctasareferencial = ctasareferencial;
	}

	public String getCtipocuota()
	{
		return this.ctipocuota;
	}

	public void setCtipocuota(String ctipocuota)
	{
		this.ctipocuota = ctipocuota;
	}

	public String getCusuario_modificacion()
	{
		return this.cusuario_modificacion;
	}

	public void setCusuario_modificacion(String cusuario_modificacion)
	{
		this.cusuario_modificacion = cusuario_modificacion;
	}

	public Integer getDiadepago()
	{
		return this.diadepago;
	}

	public void setDiadepago(Integer diadepago)
	{
		this.diadepago = diadepago;
	}

	public Integer getDiasgraciamora()
	{
		return this.diasgraciamora;
	}

	public void setDiasgraciamora(Integer diasgraciamora)
	{
		this.diasgraciamora = diasgraciamora;
	}

	public String getEsballoom()
	{
		return this.esballoom;
	}

	public void setEsballoom(String esballoom)
	{
		this.esballoom = esballoom;
	}

	public Date getFcastigo()
	{
		return this.fcastigo;
	}

	public void setFcastigo(Date fcastigo)
	{
		this.fcastigo = fcastigo;
	}

	public Date getFiniciopagos()
	{
		return this.finiciopagos;
	}

	public void setFiniciopagos(Date finiciopagos)
	{
		this.finiciopagos = finiciopagos;
	}

	public Date getFultimoreajuste()
	{
		return this.fultimoreajuste;
	}

	public void setFultimoreajuste(Date fultimoreajuste)
	{
		this.fultimoreajuste = fultimoreajuste;
	}

	public String getGravafeci()
	{
		return this.gravafeci;
	}

	public void setGravafeci(String gravafeci)
	{
		this.gravafeci = gravafeci;
	}

	public BigDecimal getMontoacciones()
	{
		return this.montoacciones;
	}

	public void setMontoacciones(BigDecimal montoacciones)
	{
		this.montoacciones = montoacciones;
	}

	public Integer getNumerocuotasballoom()
	{
		return this.numerocuotasballoom;
	}

	public void setNumerocuotasballoom(Integer numerocuotasballoom)
	{
		this.numerocuotasballoom = numerocuotasballoom;
	}

	public String getNumeromensaje()
	{
		return this.numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}

	public String getNumerooficio()
	{
		return this.numerooficio;
	}

	public void setNumerooficio(String numerooficio)
	{
		this.numerooficio = numerooficio;
	}

	public Integer getPeriodosgracia()
	{
		return this.periodosgracia;
	}

	public void setPeriodosgracia(Integer periodosgracia)
	{
		this.periodosgracia = periodosgracia;
	}

	public BigDecimal getPorcentajeacciones()
	{
		return this.porcentajeacciones;
	}

	public void setPorcentajeacciones(BigDecimal porcentajeacciones)
	{
		this.porcentajeacciones = porcentajeacciones;
	}

	public String getTasaanticipada()
	{
		return this.tasaanticipada;
	}

	public void setTasaanticipada(String tasaanticipada)
	{
		this.tasaanticipada = tasaanticipada;
	}

	public BigDecimal getValorcuotafija()
	{
		return this.valorcuotafija;
	}

	public void setValorcuotafija(BigDecimal valorcuotafija)
	{
		this.valorcuotafija = valorcuotafija;
	}

	public String getAplicaacciones()
	{
		return this.aplicaacciones;
	}

	public void setAplicaacciones(String aplicaacciones)
	{
		this.aplicaacciones = aplicaacciones;
	}

	public String getAplicapignoracion()
	{
		return this.aplicapignoracion;
	}

	public void setAplicapignoracion(String aplicapignoracion)
	{
		this.aplicapignoracion = aplicapignoracion;
	}

	public String getAplicaseguro()
	{
		return this.aplicaseguro;
	}

	public void setAplicaseguro(String aplicaseguro)
	{
		this.aplicaseguro = aplicaseguro;
	}

	public String getCbarrio_inversion()
	{
		return this.cbarrio_inversion;
	}

	public void setCbarrio_inversion(String cbarrio_inversion)
	{
		this.cbarrio_inversion = cbarrio_inversion;
	}

	public String getCciudad_inversion()
	{
		return this.cciudad_inversion;
	}

	public void setCciudad_inversion(String cciudad_inversion)
	{
		this.cciudad_inversion = cciudad_inversion;
	}

	public String getCcondicioncredito()
	{
		return this.ccondicioncredito;
	}

	public void setCcondicioncredito(String ccondicioncredito)
	{
		this.ccondicioncredito = ccondicioncredito;
	}

	public String getCmecanismocredito()
	{
		return this.cmecanismocredito;
	}

	public void setCmecanismocredito(String cmecanismocredito)
	{
		this.cmecanismocredito = cmecanismocredito;
	}

	public String getCodigoactividad()
	{
		return this.codigoactividad;
	}

	public void setCodigoactividad(String codigoactividad)
	{
		this.codigoactividad = codigoactividad;
	}

	public String getCpais_inversion()
	{
		return this.cpais_inversion;
	}

	public void setCpais_inversion(String cpais_inversion)
	{
		this.cpais_inversion = cpais_inversion;
	}

	public String getCprovincia_inversion()
	{
		return this.cprovincia_inversion;
	}

	public void setCprovincia_inversion(String cprovincia_inversion)
	{
		this.cprovincia_inversion = cprovincia_inversion;
	}

	public String getCtipooperacion()
	{
		return this.ctipooperacion;
	}

	public void setCtipooperacion(String ctipooperacion)
	{
		this.ctipooperacion = ctipooperacion;
	}

	public String getCtipoproducto()
	{
		return this.ctipoproducto;
	}

	public void setCtipoproducto(String ctipoproducto)
	{
		this.ctipoproducto = ctipoproducto;
	}

	public String getCusuario_ingreso()
	{
		return this.cusuario_ingreso;
	}

	public void setCusuario_ingreso(String cusuario_ingreso)
	{
		this.cusuario_ingreso = cusuario_ingreso;
	}

	public Integer getDiasvalidezmedio()
	{
		return this.diasvalidezmedio;
	}

	public void setDiasvalidezmedio(Integer diasvalidezmedio)
	{
		this.diasvalidezmedio = diasvalidezmedio;
	}

	public String getDocumentonegociable()
	{
		return this.documentonegociable;
	}

	public void setDocumentonegociable(String documentonegociable)
	{
		this.documentonegociable = documentonegociable;
	}

	public Date getFsolicitud()
	{
		return this.fsolicitud;
	}

	public void setFsolicitud(Date fsolicitud)
	{
		this.fsolicitud = fsolicitud;
	}

	public BigDecimal getMontoaredescontar()
	{
		return this.montoaredescontar;
	}

	public void setMontoaredescontar(BigDecimal montoaredescontar)
	{
		this.montoaredescontar = montoaredescontar;
	}

	public BigDecimal getMontoinicial()
	{
		return this.montoinicial;
	}

	public void setMontoinicial(BigDecimal montoinicial)
	{
		this.montoinicial = montoinicial;
	}

	public BigDecimal getMontoseguro()
	{
		return this.montoseguro;
	}

	public void setMontoseguro(BigDecimal montoseguro)
	{
		this.montoseguro = montoseguro;
	}

	public Integer getNumerocuotasreajuste()
	{
		return this.numerocuotasreajuste;
	}

	public void setNumerocuotasreajuste(Integer numerocuotasreajuste)
	{
		this.numerocuotasreajuste = numerocuotasreajuste;
	}

	public BigDecimal getPorcentajearedescontar()
	{
		return this.porcentajearedescontar;
	}

	public void setPorcentajearedescontar(BigDecimal porcentajearedescontar)
	{
		this.porcentajearedescontar = porcentajearedescontar;
	}

	public BigDecimal getPorcentajegarantia()
	{
		return this.porcentajegarantia;
	}

	/**
	 * Accepts any BigDecimal, including null and negatives, with no range or scale check.
	 */
	public void setPorcentajegarantia(BigDecimal porcentajegarantia)
	{
		this.porcentajegarantia = porcentajegarantia;
	}

	public String getReajusteautomatico()
	{
		return this.reajusteautomatico;
	}

	public void setReajusteautomatico(String reajusteautomatico)
	{
		this.reajusteautomatico = reajusteautomatico;
	}

	public String getSegurodesgravamen()
	{
		return this.segurodesgravamen;
	}

	public void setSegurodesgravamen(String segurodesgravamen)
	{
		this.segurodesgravamen = segurodesgravamen;
	}

	public String getTasareajustable()
	{
		return this.tasareajustable;
	}

	public void setTasareajustable(String tasareajustable)
	{
		this.tasareajustable = tasareajustable;
	}

	public String getTasavariable()
	{
		return this.tasavariable;
	}

	/**
	 * Like every setter in this class, stores the argument as passed, null included, and triggers
	 * no other change.
	 */
	public void setTasavariable(String tasavariable)
	{
		this.tasavariable = tasavariable;
	}
}
