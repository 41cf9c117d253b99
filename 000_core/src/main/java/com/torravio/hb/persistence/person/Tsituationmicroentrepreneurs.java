/*
 * JPA entity for table TPERSONASITUACIONMICROEMPRESA holding one snapshot of figures: a string
 * tipomicroempresa plus eighteen BigDecimal amounts, with fdesde. It only stores values; none of
 * the amounts is derived from or checked against another here, so each getter returns exactly what
 * was set or loaded. Identity comes from the embedded TsituationmicroentrepreneursKey of cpersona,
 * fhasta and tipo.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONASITUACIONMICROEMPRESA")
public class Tsituationmicroentrepreneurs implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The key includes tipo, so one cpersona can have several rows with the same fhasta, one for
	 * each tipo value.
	 */
	@EmbeddedId
	private TsituationmicroentrepreneursKey pk;

	/**
	 * fdesde is an ordinary column outside the key, so two rows that differ only in fdesde but
	 * share the key cannot both exist.
	 */
	private Timestamp fdesde;

	/**
	 * tipomicroempresa is an ordinary column, separate from the key field tipo; changing it does
	 * not change the row identity.
	 */
	private String tipomicroempresa;

	/**
	 * Every amount stays null when its column is null, so sums over these fields need null checks,
	 * because BigDecimal.add throws NullPointerException on a null argument.
	 */
	private BigDecimal disponible;

	private BigDecimal activototal;

	private BigDecimal pasivototal;

	private BigDecimal patrimoniototal;

	private BigDecimal totalactivocorriente;

	private BigDecimal totalpasivocorriente;

	private BigDecimal inventariomateria;

	private BigDecimal inventariopprocesos;

	private BigDecimal inventariopterminados;

	private BigDecimal inventariomercaderia;

	/**
	 * inventariogeneral is stored on its own; no code here keeps it consistent with the other four
	 * inventario fields.
	 */
	private BigDecimal inventariogeneral;

	private BigDecimal totalventas;

	private BigDecimal totalcostoventas;

	private BigDecimal totalgastos;

	private BigDecimal totalentradaingresos;

	private BigDecimal totalsalidasegresos;

	/**
	 * utilidad and utlidadneta are two independent columns, and neither is computed from the other
	 * in this class.
	 */
	private BigDecimal utilidad;

	/**
	 * With field access and default naming, the column name is tied to this exact field name, so
	 * renaming the field changes the mapped column.
	 */
	private BigDecimal utlidadneta;

	/**
	 * No-argument constructor required by JPA; every field starts null.
	 */
	public Tsituationmicroentrepreneurs()
	{
	}

	public TsituationmicroentrepreneursKey getPk()
	{
		return pk;
	}

	public void setPk(TsituationmicroentrepreneursKey pk)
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

	public String getTipomicroempresa()
	{
		return tipomicroempresa;
	}

	public void setTipomicroempresa(String tipomicroempresa)
	{
		this.tipomicroempresa = tipomicroempresa;
	}

	public BigDecimal getDisponible()
	{
		return disponible;
	}

	public void setDisponible(BigDecimal disponible)
	{
		this.disponible = disponible;
	}

	public BigDecimal getActivototal()
	{
		return activototal;
	}

	public void setActivototal(BigDecimal activototal)
	{
		this.activototal = activototal;
	}

	public BigDecimal getPasivototal()
	{
		return pasivototal;
	}

	public void setPasivototal(BigDecimal pasivototal)
	{
		this.pasivototal = pasivototal;
	}

	public BigDecimal getPatrimoniototal()
	{
		return patrimoniototal;
	}

	public void setPatrimoniototal(BigDecimal patrimoniototal)
	{
		this.patrimoniototal = patrimoniototal;
	}

	public BigDecimal getTotalactivocorriente()
	{
		return totalactivocorriente;
	}

	public void setTotalactivocorriente(BigDecimal totalactivocorriente)
	{
		this.totalactivocorriente = totalactivocorriente;
	}

	public BigDecimal getTotalpasivocorriente()
	{
		return totalpasivocorriente;
	}

	public void setTotalpasivocorriente(BigDecimal totalpasivocorriente)
	{
		this.totalpasivocorriente = totalpasivocorriente;
	}

	public BigDecimal getInventariomateria()
	{
		return inventariomateria;
	}

	public void setInventariomateria(BigDecimal inventariomateria)
	{
		this.inventariomateria = inventariomateria;
	}

	public BigDecimal getInventariopprocesos()
	{
		return inventariopprocesos;
	}

	public void setInventariopprocesos(BigDecimal inventariopprocesos)
	{
		this.inventariopprocesos = inventariopprocesos;
	}

	public BigDecimal getInventariopterminados()
	{
		return inventariopterminados;
	}

	public void setInventariopterminados(BigDecimal inventariopterminados)
	{
		this.inventariopterminados = inventariopterminados;
	}

	public BigDecimal getInventariomercaderia()
	{
		return inventariomercaderia;
	}

	public void setInventariomercaderia(BigDecimal inventariomercaderia)
	{
		this.inventariomercaderia = inventariomercaderia;
	}

	public BigDecimal getInventariogeneral()
	{
		return inventariogeneral;
	}

	public void setInventariogeneral(BigDecimal inventariogeneral)
	{
		this.inventariogeneral = inventariogeneral;
	}

	public BigDecimal getTotalventas()
	{
		return totalventas;
	}

	public void setTotalventas(BigDecimal totalventas)
	{
		this.totalventas = totalventas;
	}

	public BigDecimal getTotalcostoventas()
	{
		return totalcostoventas;
	}

	public void setTotalcostoventas(BigDecimal totalcostoventas)
	{
		this.totalcostoventas = totalcostoventas;
	}

	public BigDecimal getTotalgastos()
	{
		return totalgastos;
	}

	public void setTotalgastos(BigDecimal totalgastos)
	{
		this.totalgastos = totalgastos;
	}

	public BigDecimal getTotalentradaingresos()
	{
		return totalentradaingresos;
	}

	public void setTotalentradaingresos(BigDecimal totalentradaingresos)
	{
		this.totalentradaingresos = totalentradaingresos;
	}

	public BigDecimal getTotalsalidasegresos()
	{
		return totalsalidasegresos;
	}

	public void setTotalsalidasegresos(BigDecimal totalsalidasegresos)
	{
		this.totalsalidasegresos = totalsalidasegresos;
	}

	public BigDecimal getUtilidad()
	{
		return utilidad;
	}

	public void setUtilidad(BigDecimal utilidad)
	{
		this.utilidad = utilidad;
	}

	public BigDecimal getUtlidadneta()
	{
		return utlidadneta;
	}

	public void setUtlidadneta(BigDecimal utlidadneta)
	{
		this.utlidadneta = utlidadneta;
	}
}
