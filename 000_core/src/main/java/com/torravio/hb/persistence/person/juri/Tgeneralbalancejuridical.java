/*
 * JPA entity for table TJURIDICOBALANCEGENERAL storing eight BigDecimal figures plus fdesde per
 * TgeneralbalancejuridicalKey, a key that adds a currency code and a balance date to cpersona and
 * fhasta. Values are held as given, so none is summed or derived from another here, and any of
 * them may be null.
 */
package com.torravio.hb.persistence.person.juri;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TJURIDICOBALANCEGENERAL")
public class Tgeneralbalancejuridical implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Because the key carries both cmoneda and fbalancegeneral, the same cpersona can hold one row
	 * per currency and balance date.
	 */
	@EmbeddedId
	private TgeneralbalancejuridicalKey pk;

	private Timestamp fdesde;

	/**
	 * BigDecimal equals compares scale as well as value: new BigDecimal("100") and new
	 * BigDecimal("100.00") differ under equals, but compareTo returns 0, so compare these amounts
	 * with compareTo.
	 */
	private BigDecimal capitalsocial;

	private BigDecimal aportecapitalizaciones;

	private BigDecimal reservas;

	private BigDecimal reservascapital;

	private BigDecimal reexpresionmonetaria;

	private BigDecimal utilidadacumulada;

	/**
	 * utilidadejercicio and utilidadacumulada are separate columns, and updating one leaves the
	 * other untouched.
	 */
	private BigDecimal utilidadejercicio;

	private BigDecimal ventasnetas;

	public Tgeneralbalancejuridical()
	{
	}

	public TgeneralbalancejuridicalKey getPk()
	{
		return pk;
	}

	public void setPk(TgeneralbalancejuridicalKey pk)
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

	public BigDecimal getCapitalsocial()
	{
		return capitalsocial;
	}

	public void setCapitalsocial(BigDecimal capitalsocial)
	{
		this.capitalsocial = capitalsocial;
	}

	public BigDecimal getAportecapitalizaciones()
	{
		return aportecapitalizaciones;
	}

	public void setAportecapitalizaciones(BigDecimal aportecapitalizaciones)
	{
		this.aportecapitalizaciones = aportecapitalizaciones;
	}

	public BigDecimal getReservas()
	{
		return reservas;
	}

	public void setReservas(BigDecimal reservas)
	{
		this.reservas = reservas;
	}

	public BigDecimal getReservascapital()
	{
		return reservascapital;
	}

	public void setReservascapital(BigDecimal reservascapital)
	{
		this.reservascapital = reservascapital;
	}

	public BigDecimal getReexpresionmonetaria()
	{
		return reexpresionmonetaria;
	}

	public void setReexpresionmonetaria(BigDecimal reexpresionmonetaria)
	{
		this.reexpresionmonetaria = reexpresionmonetaria;
	}

	public BigDecimal getUtilidadacumulada()
	{
		return utilidadacumulada;
	}

	public void setUtilidadacumulada(BigDecimal utilidadacumulada)
	{
		this.utilidadacumulada = utilidadacumulada;
	}

	public BigDecimal getUtilidadejercicio()
	{
		return utilidadejercicio;
	}

	public void setUtilidadejercicio(BigDecimal utilidadejercicio)
	{
		this.utilidadejercicio = utilidadejercicio;
	}

	public BigDecimal getVentasnetas()
	{
		return ventasnetas;
	}

	public void setVentasnetas(BigDecimal ventasnetas)
	{
		this.ventasnetas = ventasnetas;
	}
}
