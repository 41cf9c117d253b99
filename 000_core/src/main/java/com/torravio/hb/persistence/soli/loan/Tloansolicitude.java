/*
 * Maps one row of TSOLICITUDCOLOCACIONES to a JPA entity keyed by an embedded TloansolicitudeKey.
 * The other fields are String, Integer, BigDecimal, java.sql.Date and Timestamp columns, each with
 * a getter and setter that only read or assign it, so no amount, date or count is computed,
 * checked or defaulted here. Any agreement between related values, such as amounts and percentages
 * or one date and another, rests with the code that fills the entity.
 */
package com.torravio.hb.persistence.soli.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDCOLOCACIONES")
public class Tloansolicitude implements Serializable, Cloneable
{
	/**
	 * The serialVersionUID stays fixed at 1, so streams written before a field was added still
	 * deserialize, with the new field left at its default of null.
	 */
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TloansolicitudeKey pk;

	/**
	 * fdesde is the only Timestamp among the non-key fields; the other dates are java.sql.Date and
	 * carry no time of day.
	 */
	private Timestamp fdesde;

	/**
	 * The String fields, such as ajustediasgraciamora and aplicaacciones, keep whatever text the
	 * column holds; nothing here turns them into booleans, so callers compare the text themselves
	 * and must allow for null.
	 */
	private String ajustediasgraciamora;

	private String aplicaacciones;

	private String aplicapignoracion;

	private String aplicaseguro;

	private String calculavalorpresente;

	private String cbarrio_inversion;

	private String cbasecalculo;

	private String cciudad_inversion;

	private String ccondicioncredito;

	private String cdestinocredito;

	private String cdestinofondos;

	private String cestadooperacion;

	/**
	 * The cfrecuencia fields are Integer, so a null column stays null instead of becoming 0, and
	 * unboxing one without a check throws NullPointerException.
	 */
	private Integer cfrecuencia_capital;

	private Integer cfrecuencia_interes;

	private Integer cfrecuencia_reajuste;

	private String cmecanismocredito;

	/**
	 * cmoneda is held separately from every amount, so the BigDecimal fields carry no currency of
	 * their own and are read in terms of this one code.
	 */
	private String cmoneda;

	private String codigoactividad;

	private String corigenfondos;

	private String cpais_inversion;

	private String cprovincia_inversion;

	private String ctasareferencial;

	private String ctipocuota;

	private String ctipooperacion;

	private String ctipoproducto;

	private String cusuario_ingreso;

	private String cusuario_modificacion;

	/**
	 * diadepago, diasgraciamora and diasvalidezmedio are stored with no range check, so a value
	 * such as 0 or 40 is kept exactly as given.
	 */
	private Integer diadepago;

	private Integer diasgraciamora;

	private Integer diasvalidezmedio;

	private String documentonegociable;

	/**
	 * fdesembolso, finiciopagos, fproximoreajuste, fsolicitud and fvencimiento are mutable
	 * java.sql.Date objects stored and returned by reference, so changing one through a getter's
	 * result changes this entity, and their order in time is not checked.
	 */
	private Date fdesembolso;

	private Date finiciopagos;

	private Date fproximoreajuste;

	private Date fsolicitud;

	private Date fvencimiento;

	private String gravafeci;

	/**
	 * The monto fields are BigDecimal and none is derived from another here, so montoadesembolsar,
	 * for instance, is not recomputed when montoprestamo changes.
	 */
	private BigDecimal montoacciones;

	private BigDecimal montoadesembolsar;

	private BigDecimal montoaredescontar;

	private BigDecimal montoinicial;

	private BigDecimal montoprestamo;

	private BigDecimal montoseguro;

	/**
	 * numerocuotas, numerocuotasreajuste, numerorenovacion, periodosgracia and plazo are Integer
	 * and are not cross-checked, so a zero, a negative or a null count is accepted.
	 */
	private Integer numerocuotas;

	private Integer numerocuotasreajuste;

	private Integer numerorenovacion;

	private String operacioncartera;

	private Integer periodosgracia;

	private Integer plazo;

	/**
	 * The porcentaje fields are stored as set; this class does not fix whether a value is a
	 * fraction such as 0.25 or a whole percent such as 25, so all callers must agree on one scale.
	 */
	private BigDecimal porcentajeacciones;

	private BigDecimal porcentajearedescontar;

	private BigDecimal porcentajegarantia;

	private String reajusteautomatico;

	private String segurodesgravamen;

	private String tasaanticipada;

	private String tasareajustable;

	private String tasavariable;

	/**
	 * valorcuotafija is kept apart from numerocuotas and montoprestamo; no payment is calculated
	 * from them here.
	 */
	private BigDecimal valorcuotafija;

	/**
	 * JPA builds the entity through this no-argument constructor, leaving every field null until
	 * the row's columns are assigned.
	 */
	public Tloansolicitude()
	{
	}

	/**
	 * Returns the key object itself, so changing its fields through the result changes this
	 * entity's identity.
	 */
	public TloansolicitudeKey getPk()
	{
		return this.pk;
	}

	public void setPk(TloansolicitudeKey pk)
	{
		this.pk = pk;
	}

	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public String getAjustediasgraciamora()
	{
		return this.ajustediasgraciamora;
	}

	public void setAjustediasgraciamora(String ajustediasgraciamora)
	{
		this.ajustediasgraciamora = ajustediasgraciamora;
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

	public String getCalculavalorpresente()
	{
		return this.calculavalorpresente;
	}

	public void setCalculavalorpresente(String calculavalorpresente)
	{
		this.calculavalorpresente = calculavalorpresente;
	}

	public String getCbarrio_inversion()
	{
		return this.cbarrio_inversion;
	}

	public void setCbarrio_inversion(String cbarrio_inversion)
	{
		this.cbarrio_inversion = cbarrio_inversion;
	}

	public String getCbasecalculo()
	{
		return this.cbasecalculo;
	}

	public void setCbasecalculo(String cbasecalculo)
	{
		this.cbasecalculo = cbasecalculo;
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

	public String getCdestinocredito()
	{
		return this.cdestinocredito;
	}

	public void setCdestinocredito(String cdestinocredito)
	{
		this.cdestinocredito = cdestinocredito;
	}

	public String getCdestinofondos()
	{
		return this.cdestinofondos;
	}

	public void setCdestinofondos(String cdestinofondos)
	{
		this.cdestinofondos = cdestinofondos;
	}

	public String getCestadooperacion()
	{
		return this.cestadooperacion;
	}

	public void setCestadooperacion(String cestadooperacion)
	{
		this.cestadooperacion = cestadooperacion;
	}

	public Integer getCfrecuencia_capital()
	{
		return this.cfrecuencia_capital;
	}

	public void setCfrecuencia_capital(Integer cfrecuencia_capital)
	{
		this.cfrecuencia_capital = cfrecuencia_capital;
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

	public String getCmecanismocredito()
	{
		return this.cmecanismocredito;
	}

	public void setCmecanismocredito(String cmecanismocredito)
	{
		this.cmecanismocredito = cmecanismocredito;
	}

	public String getCmoneda()
	{
		return this.cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public String getCodigoactividad()
	{
		return this.codigoactividad;
	}

	public void setCodigoactividad(String codigoactividad)
	{
		this.codigoactividad = codigoactividad;
	}

	public String getCorigenfondos()
	{
		return this.corigenfondos;
	}

	public void setCorigenfondos(String corigenfondos)
	{
		this.corigenfondos = corigenfondos;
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

	public Date getFdesembolso()
	{
		return this.fdesembolso;
	}

	public void setFdesembolso(Date fdesembolso)
	{
		this.fdesembolso = fdesembolso;
	}

	public Date getFiniciopagos()
	{
		return this.finiciopagos;
	}

	public void setFiniciopagos(Date finiciopagos)
	{
		this.finiciopagos = finiciopagos;
	}

	public Date getFproximoreajuste()
	{
		return this.fproximoreajuste;
	}

	public void setFproximoreajuste(Date fproximoreajuste)
	{
		this.fproximoreajuste = fproximoreajuste;
	}

	public Date getFsolicitud()
	{
		return this.fsolicitud;
	}

	public void setFsolicitud(Date fsolicitud)
	{
		this.fsolicitud = fsolicitud;
	}

	public Date getFvencimiento()
	{
		return this.fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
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

	public BigDecimal getMontoadesembolsar()
	{
		return this.montoadesembolsar;
	}

	public void setMontoadesembolsar(BigDecimal montoadesembolsar)
	{
		this.montoadesembolsar = montoadesembolsar;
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

	public BigDecimal getMontoprestamo()
	{
		return this.montoprestamo;
	}

	public void setMontoprestamo(BigDecimal montoprestamo)
	{
		this.montoprestamo = montoprestamo;
	}

	public BigDecimal getMontoseguro()
	{
		return this.montoseguro;
	}

	public void setMontoseguro(BigDecimal montoseguro)
	{
		this.montoseguro = montoseguro;
	}

	public Integer getNumerocuotas()
	{
		return this.numerocuotas;
	}

	/**
	 * Accepts null and zero alike, since nothing in this class divides by the count.
	 */
	public void setNumerocuotas(Integer numerocuotas)
	{
		this.numerocuotas = numerocuotas;
	}

	public Integer getNumerocuotasreajuste()
	{
		return this.numerocuotasreajuste;
	}

	public void setNumerocuotasreajuste(Integer numerocuotasreajuste)
	{
		this.numerocuotasreajuste = numerocuotasreajuste;
	}

	public Integer getNumerorenovacion()
	{
		return this.numerorenovacion;
	}

	public void setNumerorenovacion(Integer numerorenovacion)
	{
		this.numerorenovacion = numerorenovacion;
	}

	public String getOperacioncartera()
	{
		return this.operacioncartera;
	}

	public void setOperacioncartera(String operacioncartera)
	{
		this.operacioncartera = operacioncartera;
	}

	public Integer getPeriodosgracia()
	{
		return this.periodosgracia;
	}

	public void setPeriodosgracia(Integer periodosgracia)
	{
		this.periodosgracia = periodosgracia;
	}

	public Integer getPlazo()
	{
		return this.plazo;
	}

	public void setPlazo(Integer plazo)
	{
		this.plazo = plazo;
	}

	public BigDecimal getPorcentajeacciones()
	{
		return this.porcentajeacciones;
	}

	public void setPorcentajeacciones(BigDecimal porcentajeacciones)
	{
		this.porcentajeacciones = porcentajeacciones;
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

	public String getTasaanticipada()
	{
		return this.tasaanticipada;
	}

	public void setTasaanticipada(String tasaanticipada)
	{
		this.tasaanticipada = tasaanticipada;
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

	public void setTasavariable(String tasavariable)
	{
		this.tasavariable = tasavariable;
	}

	public BigDecimal getValorcuotafija()
	{
		return this.valorcuotafija;
	}

	/**
	 * BigDecimal keeps its scale, so 100 and 100.00 are stored as distinct values, and a null is
	 * kept as null.
	 */
	public void setValorcuotafija(BigDecimal valorcuotafija)
	{
		this.valorcuotafija = valorcuotafija;
	}
}
