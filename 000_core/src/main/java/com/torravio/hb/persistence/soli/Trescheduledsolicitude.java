/*
 * Maps one row of TSOLICITUDCUENTASARENOVAR to a JPA entity keyed by an embedded
 * TrescheduledsolicitudeKey. Besides the key it holds a Timestamp fdesde, the text columns
 * ccuenta, cmoneda and comentario, three BigDecimal amounts and the java.sql.Date freprogramacion,
 * each read and written through a getter and setter with no checks.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDCUENTASARENOVAR")
public class Trescheduledsolicitude implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TrescheduledsolicitudeKey pk;
	/**
	 * fdesde is a Timestamp and keeps a time of day, while freprogramacion is a java.sql.Date
	 * holding only a calendar date.
	 */
	private Timestamp fdesde;
	private String ccuenta;
	private String cmoneda;
	/**
	 * None of montocapital, montointeres or valorreprogramado is derived from the others here;
	 * each keeps exactly the value and scale it was given.
	 */
	private BigDecimal montocapital;
	private BigDecimal montointeres;
	private BigDecimal valorreprogramado;
	private Date freprogramacion;
	private String comentario;

	public Trescheduledsolicitude()
	{
	}

	public TrescheduledsolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TrescheduledsolicitudeKey pk)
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

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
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

	public BigDecimal getValorreprogramado()
	{
		return valorreprogramado;
	}

	public void setValorreprogramado(BigDecimal valorreprogramado)
	{
		this.valorreprogramado = valorreprogramado;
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
}
