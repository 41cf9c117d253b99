/*
 * JPA entity for TCUENTASARENOVAR keyed by TrenewaccountKey, carrying montoarenovar, montocapital
 * and montointeres as BigDecimal beside cmoneda, the java.sql.Date freprogramacion, and the
 * Strings comentario and numeromensaje.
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
@Table(name = "TCUENTASARENOVAR")
public class Trenewaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TrenewaccountKey pk;
	private Timestamp fdesde;
	/**
	 * BigDecimal keeps exact decimal digits. Compare amounts with compareTo, because equals also
	 * checks scale and treats 10.0 and 10.00 as different.
	 */
	private BigDecimal montoarenovar;
	private String cmoneda;
	/**
	 * Nothing in this class ties montoarenovar to montocapital or montointeres. Each is set on its
	 * own, and no method derives one from the others.
	 */
	private BigDecimal montocapital;
	private BigDecimal montointeres;
	private Date freprogramacion;
	private String comentario;
	private String numeromensaje;

	public Trenewaccount()
	{
	}

	/**
	 * Sets the key, fdesde and montoarenovar only. cmoneda, montocapital, montointeres,
	 * freprogramacion, comentario and numeromensaje stay null until set.
	 */
	public Trenewaccount(TrenewaccountKey pk, Timestamp fdesde, BigDecimal montoarenovar)
	{
		this.pk = pk;
		this.fdesde = fdesde;
		this.montoarenovar = montoarenovar;
	}

	public TrenewaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TrenewaccountKey pk)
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

	public BigDecimal getMontoarenovar()
	{
		return montoarenovar;
	}

	public void setMontoarenovar(BigDecimal montoarenovar)
	{
		this.montoarenovar = montoarenovar;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public BigDecimal getMontocapital()
	{
		return montocapital;
	}

	public void setMontocapital(BigDecimal montocapital)
	{
		this.montocapital = montocapital;
	}

	public BigDecimal getMontointeres()
	{
		return montointeres;
	}

	public void setMontointeres(BigDecimal montointeres)
	{
		this.montointeres = montointeres;
	}

	public Date getFreprogramacion()
	{
		return freprogramacion;
	}

	public void setFreprogramacion(Date freprogramacion)
	{
		this.freprogramacion = freprogramacion;
	}

	public String getComentario()
	{
		return comentario;
	}

	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}
}
