/*
 * Maps each row of table TSOLICITUDEXCEPCIONES to a JPA entity identified by a
 * TexceptionsolicitudeKey. It holds a start Timestamp, a status code, cusuario, a BigDecimal
 * amount and two free-text comments. No setter checks its value or ties the status to the amount
 * or the comments, so any combination can be persisted.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDEXCEPCIONES")
public class Texceptionsolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TexceptionsolicitudeKey pk;
	private Timestamp fdesde;
	/**
	 * A text field stored exactly as given. Code that reads it should compare it with equals, not
	 * ==.
	 */
	private String estatusexcepcion;
	private String cusuario;
	/**
	 * A NULL column loads as null, so check before calling BigDecimal methods. Use compareTo
	 * rather than equals to compare amounts of different scale, such as 100 and 100.00.
	 */
	private BigDecimal montousuario;
	private String comentarioproponente;
	private String comentarioaprobador;

	public Texceptionsolicitude()
	{
	}

	public TexceptionsolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TexceptionsolicitudeKey pk)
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

	public String getEstatusexcepcion()
	{
		return estatusexcepcion;
	}

	public void setEstatusexcepcion(String estatusexcepcion)
	{
		this.estatusexcepcion = estatusexcepcion;
	}

	public String getCusuario()
	{
		return cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	public BigDecimal getMontousuario()
	{
		return montousuario;
	}

	public void setMontousuario(BigDecimal montousuario)
	{
		this.montousuario = montousuario;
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

	/**
	 * Replaces the stored comment, null included, with no trimming or length check.
	 */
	public void setComentarioaprobador(String comentarioaprobador)
	{
		this.comentarioaprobador = comentarioaprobador;
	}
}
