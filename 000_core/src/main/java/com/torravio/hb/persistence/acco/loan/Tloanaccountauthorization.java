/*
 * Maps one row of table TCUENTACOLOCACIONESAUTORIZACION as a JPA entity. Its identity is the
 * composite TloanaccountauthorizationKey held in pk, and the other fields are plain persistent
 * columns read and written through matching getters and setters. No field carries a @Column
 * annotation, so each maps to a column named by JPA's default rule from the field name, and
 * renaming a field changes the column it reads.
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
@Table(name = "TCUENTACOLOCACIONESAUTORIZACION")
public class Tloanaccountauthorization implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The embedded key supplies the primary key, so rows that differ in any of its four components
	 * are different entities even if every other field matches.
	 */
	@EmbeddedId
	private TloanaccountauthorizationKey pk;

	private Timestamp fdesde;

	private String ctipoautorizacion;

	private String cusuario;

	private Date fautorizacion;

	private BigDecimal valormonedacuenta;

	private BigDecimal valorajustemonedacuenta;

	private String estatus;

	private Date fvalor;

	/**
	 * JPA needs this no-argument constructor to create the entity when it loads a row, and it then
	 * fills the fields from the table.
	 */
	public Tloanaccountauthorization()
	{
	}

	/**
	 * fvalor has no parameter here, so an object built this way keeps fvalor null until setFvalor
	 * is called.
	 */
	public Tloanaccountauthorization(TloanaccountauthorizationKey pPk, Timestamp pFdesde, String pCtipoautorizacion, String pCusuario, Date pFautorizacion, BigDecimal pValormonedacuenta, BigDecimal pValorajustemonedacuenta, String pEstatus)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
		this.ctipoautorizacion = pCtipoautorizacion;
		this.cusuario = pCusuario;
		this.fautorizacion = pFautorizacion;
		this.valormonedacuenta = pValormonedacuenta;
		this.valorajustemonedacuenta = pValorajustemonedacuenta;
		this.estatus = pEstatus;
	}

	public TloanaccountauthorizationKey getPk()
	{
		return this.pk;
	}

	public void setPk(TloanaccountauthorizationKey pk)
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

	public String getCtipoautorizacion()
	{
		return this.ctipoautorizacion;
	}

	public void setCtipoautorizacion(String ctipoautorizacion)
	{
		this.ctipoautorizacion = ctipoautorizacion;
	}

	public String getCusuario()
	{
		return this.cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	public Date getFautorizacion()
	{
		return this.fautorizacion;
	}

	public void setFautorizacion(Date fautorizacion)
	{
		this.fautorizacion = fautorizacion;
	}

	public BigDecimal getValormonedacuenta()
	{
		return this.valormonedacuenta;
	}

	public void setValormonedacuenta(BigDecimal valormonedacuenta)
	{
		this.valormonedacuenta = valormonedacuenta;
	}

	public BigDecimal getValorajustemonedacuenta()
	{
		return this.valorajustemonedacuenta;
	}

	public void setValorajustemonedacuenta(BigDecimal valorajustemonedacuenta)
	{
		this.valorajustemonedacuenta = valorajustemonedacuenta;
	}

	public String getEstatus()
	{
		return this.estatus;
	}

	public void setEstatus(String estatus)
	{
		this.estatus = estatus;
	}

	public Date getFvalor()
	{
		return this.fvalor;
	}

	public void setFvalor(Date fvalor)
	{
		this.fvalor = fvalor;
	}
}
