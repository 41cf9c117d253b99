/*
 * Maps table TCUENTAEXCEPCIONES to an entity keyed by TexceptionaccountKey. It holds fdesde,
 * fexcepcion, comentarioproponente, comentarioaprobador, cusuario, estatusexcepcion and
 * montousuario. The class neither checks nor changes estatusexcepcion, so whatever value is set is
 * stored.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAEXCEPCIONES")
public class Texceptionaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TexceptionaccountKey pk;
	private Timestamp fdesde;
	/**
	 * fexcepcion is a java.sql.Date and fdesde a Timestamp, so they bind as SQL DATE and TIMESTAMP
	 * respectively.
	 */
	private Date fexcepcion;
	private String comentarioproponente;
	private String comentarioaprobador;
	private String cusuario;
	private String estatusexcepcion;
	/**
	 * BigDecimal keeps exact decimal digits for this value, with no binary floating-point
	 * rounding.
	 */
	private BigDecimal montousuario;

	/**
	 * No-arg constructor for JPA; all fields start null.
	 */
	public Texceptionaccount()
	{
	}

	/**
	 * Sets pk, fdesde and fexcepcion; both comment fields, cusuario, estatusexcepcion and
	 * montousuario stay null until their setters run.
	 */
	public Texceptionaccount(TexceptionaccountKey pk, Timestamp fdesde, Date fexcepcion)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.fexcepcion = fexcepcion;
	}

	public TexceptionaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TexceptionaccountKey pk)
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

	public Date getFexcepcion()
	{
		return fexcepcion;
	}

	public void setFexcepcion(Date fexcepcion)
	{
		this.fexcepcion = fexcepcion;
	}

	public String getComentarioproponente()
	{
		return comentarioproponente;
	}

	public void setComentarioproponente(String comentarioproponente)
	{
		this.comentarioproponente = comentarioproponente;
	}

	public String getComentarioaprobador()
	{
		return comentarioaprobador;
	}

	public void setComentarioaprobador(String comentarioaprobador)
	{
		this.comentarioaprobador = comentarioaprobador;
	}

	public String getCusuario()
	{
		return cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	public String getEstatusexcepcion()
	{
		return estatusexcepcion;
	}

	public void setEstatusexcepcion(String estatusexcepcion)
	{
		this.estatusexcepcion = estatusexcepcion;
	}

	public BigDecimal getMontousuario()
	{
		return montousuario;
	}

	public void setMontousuario(BigDecimal montousuario)
	{
		this.montousuario = montousuario;
	}
}
