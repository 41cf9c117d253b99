/*
 * Maps each row of table TPRODUCTOCOLOCACIONES to a JPA entity identified by an embedded
 * TloanproductKey. Its settings are text codes, nullable integers and one BigDecimal percentage.
 * Each setting is a plain field with a getter and setter and no validation, so any value, null
 * included, is persisted as given. cloneMe produces a field-by-field copy and replaces its key
 * with the key's own cloneMe result.
 */
package com.torravio.hb.persistence.prod.loan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOCOLOCACIONES")
public class Tloanproduct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TloanproductKey pk;

	/**
	 * The getter hands back the stored Timestamp itself, and Timestamp is mutable, so calling
	 * setTime on the returned value changes this entity too.
	 */
	private Timestamp fdesde;

	/**
	 * This field and the other Integer settings are wrappers, so a NULL column loads as null and
	 * callers must check before unboxing.
	 */
	private Integer cfrecuencia_visita;

	private String ajustediasgraciamora;

	private String aplicaacciones;

	private String aplicapignoracion;

	private String aplicaseguro;

	private String calculavalorpresente;

	private String cbasecalculo;

	private String cformadesembolso;

	private Integer cfrecuencia_reajuste;

	private String cobroanticipado;

	private String cobrohorizontalvertical;

	private String cordencategoriacuota;

	private String corigenfondos;

	private String ctipocuota;

	private String ctipoproducto;

	private Integer diasvalidezmedio;

	private String documentonegociable;

	private Integer maximocuotaspagoextraordinario;

	/**
	 * BigDecimal keeps the exact stored decimal digits, so a value such as 12.50 is not rounded
	 * through a binary double, and its scale of 2 is preserved.
	 */
	private BigDecimal porcentajegarantia;

	private String reajusteautomatico;

	private String segurodesgravamen;

	private String tasaanticipada;

	private String tasareajustable;

	private String tasavariable;

	public Tloanproduct()
	{
	}

	/**
	 * Returns the key object itself, not a copy. JPA does not allow changing the primary key of a
	 * managed entity, so edit key fields only on new or detached instances, or work on a copy from
	 * cloneMe.
	 */
	public TloanproductKey getPk()
	{
		return this.pk;
	}

	/**
	 * The given reference is stored without copying, so one key object passed to two entities is
	 * shared by both.
	 */
	public void setPk(TloanproductKey pk)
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

	public Integer getCfrecuencia_visita()
	{
		return this.cfrecuencia_visita;
	}

	public void setCfrecuencia_visita(Integer cfrecuencia_visita)
	{
		this.cfrecuencia_visita = cfrecuencia_visita;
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

	public String getCbasecalculo()
	{
		return this.cbasecalculo;
	}

	public void setCbasecalculo(String cbasecalculo)
	{
		this.cbasecalculo = cbasecalculo;
	}

	public String getCformadesembolso()
	{
		return this.cformadesembolso;
	}

	public void setCformadesembolso(String cformadesembolso)
	{
		this.cformadesembolso = cformadesembolso;
	}

	public Integer getCfrecuencia_reajuste()
	{
		return this.cfrecuencia_reajuste;
	}

	public void setCfrecuencia_reajuste(Integer cfrecuencia_reajuste)
	{
		this.cfrecuencia_reajuste = cfrecuencia_reajuste;
	}

	public String getCobroanticipado()
	{
		return this.cobroanticipado;
	}

	public void setCobroanticipado(String cobroanticipado)
	{
		this.cobroanticipado = cobroanticipado;
	}

	public String getCobrohorizontalvertical()
	{
		return this.cobrohorizontalvertical;
	}

	public void setCobrohorizontalvertical(String cobrohorizontalvertical)
	{
		this.cobrohorizontalvertical = cobrohorizontalvertical;
	}

	public String getCordencategoriacuota()
	{
		return this.cordencategoriacuota;
	}

	public void setCordencategoriacuota(String cordencategoriacuota)
	{
		this.cordencategoriacuota = cordencategoriacuota;
	}

	public String getCorigenfondos()
	{
		return this.corigenfondos;
	}

	public void setCorigenfondos(String corigenfondos)
	{
		this.corigenfondos = corigenfondos;
	}

	public String getCtipocuota()
	{
		return this.ctipocuota;
	}

	public void setCtipocuota(String ctipocuota)
	{
		this.ctipocuota = ctipocuota;
	}

	public String getCtipoproducto()
	{
		return this.ctipoproducto;
	}

	public void setCtipoproducto(String ctipoproducto)
	{
		this.ctipoproducto = ctipoproducto;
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

	public Integer getMaximocuotaspagoextraordinario()
	{
		return this.maximocuotaspagoextraordinario;
	}

	public void setMaximocuotaspagoextraordinario(Integer maximocuotaspagoextraordinario)
	{
		this.maximocuotaspagoextraordinario = maximocuotaspagoextraordinario;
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

	/**
	 * The class implements Cloneable, so this.clone cannot fail here, and a
	 * CloneNotSupportedException can only come from the key's cloneMe.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		// Every field of the copy refers to the same object as the original. Sharing the String,
		// Integer and BigDecimal values has no effect because they are immutable, but the
		// Timestamp stays shared.
		Tloanproduct p = (Tloanproduct) this.clone();
		// When the key is null it is left null in the copy instead of dereferenced, so an entity
		// built with no setPk call still clones without a NullPointerException.
		if (this.pk != null)
		{
			p.pk = (TloanproductKey) this.pk.cloneMe();
		}
		return p;
	}
}
