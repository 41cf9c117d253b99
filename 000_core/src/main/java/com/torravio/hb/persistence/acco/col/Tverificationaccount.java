/*
 * JPA entity for TCUENTAVERIFICACION keyed by TverificationaccountKey, holding the Timestamp
 * fdesde plus the columns verificadocumentos, fverificadocumentos, cusuario_verificadocumentos,
 * numerodocumento and comentariosverificacion.
 */
package com.torravio.hb.persistence.acco.col;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAVERIFICACION")
public class Tverificationaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TverificationaccountKey pk;
	private Timestamp fdesde;
	/**
	 * verificadocumentos is a String. Nothing here limits which values it takes or keeps it in
	 * step with fverificadocumentos and cusuario_verificadocumentos, so callers must set each one
	 * separately.
	 */
	private String verificadocumentos;
	/**
	 * fverificadocumentos is a java.sql.Date while fdesde is a Timestamp. Its getter returns the
	 * stored object, so calling setTime on the returned value changes this entity.
	 */
	private Date fverificadocumentos;
	private String cusuario_verificadocumentos;
	private String numerodocumento;
	private String comentariosverificacion;

	public Tverificationaccount()
	{
	}

	/**
	 * Sets only the key and fdesde. The other five columns stay null until their setters run.
	 */
	public Tverificationaccount(TverificationaccountKey pk, Timestamp fdesde)
	{
		this.pk = pk;
		this.fdesde = fdesde;
	}

	public TverificationaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TverificationaccountKey pk)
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

	public String getVerificadocumentos()
	{
		return verificadocumentos;
	}

	public void setVerificadocumentos(String verificadocumentos)
	{
		this.verificadocumentos = verificadocumentos;
	}

	public Date getFverificadocumentos()
	{
		return fverificadocumentos;
	}

	public void setFverificadocumentos(Date fverificadocumentos)
	{
		this.fverificadocumentos = fverificadocumentos;
	}

	public String getCusuario_verificadocumentos()
	{
		return cusuario_verificadocumentos;
	}

	public void setCusuario_verificadocumentos(String cusuario_verificadocumentos)
	{
		this.cusuario_verificadocumentos = cusuario_verificadocumentos;
	}

	public String getNumerodocumento()
	{
		return numerodocumento;
	}

	public void setNumerodocumento(String numerodocumento)
	{
		this.numerodocumento = numerodocumento;
	}

	public String getComentariosverificacion()
	{
		return comentariosverificacion;
	}

	public void setComentariosverificacion(String comentariosverificacion)
	{
		this.comentariosverificacion = comentariosverificacion;
	}
}
