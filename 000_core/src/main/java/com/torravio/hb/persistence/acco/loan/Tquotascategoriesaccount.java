/*
 * A JPA entity mapped to table TCUENTACUOTASCATEGORIAS and identified by an embedded
 * TquotascategoriesaccountKey. Its BigDecimal amounts, dates, version number and message strings
 * are plain columns. It extends QuotaCategoryBean. cloneMe copies the entity and gives the copy
 * its own key object instead of the original's.
 */
package com.torravio.hb.persistence.acco.loan;

import com.torravio.common.QuotaCategoryBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACUOTASCATEGORIAS")
public class Tquotascategoriesaccount extends QuotaCategoryBean implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TquotascategoriesaccountKey pk;

	private BigDecimal valorcategoria;

	private BigDecimal valordeudorcategoria;

	private Timestamp fdesde;

	private Date fpago;

	private Integer versioncontrol;

	private String numeromensaje;

	private String numeromensaje_caducidad;

	public Tquotascategoriesaccount()
	{
	}

	/**
	 * Sets only the key and fdesde. Every other field stays null until its setter is called.
	 */
	public Tquotascategoriesaccount(TquotascategoriesaccountKey pPk, Timestamp pFdesde)
	{
		this.pk = pPk;
		this.fdesde = pFdesde;
	}

	public TquotascategoriesaccountKey getPk()
	{
		return this.pk;
	}

	public void setPk(TquotascategoriesaccountKey pk)
	{
		this.pk = pk;
	}

	public BigDecimal getValorcategoria()
	{
		return this.valorcategoria;
	}

	public void setValorcategoria(BigDecimal valorcategoria)
	{
		this.valorcategoria = valorcategoria;
	}

	public BigDecimal getValordeudorcategoria()
	{
		return this.valordeudorcategoria;
	}

	public void setValordeudorcategoria(BigDecimal valordeudorcategoria)
	{
		this.valordeudorcategoria = valordeudorcategoria;
	}

	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public Date getFpago()
	{
		return this.fpago;
	}

	public void setFpago(Date fpago)
	{
		this.fpago = fpago;
	}

	public Integer getVersioncontrol()
	{
		return this.versioncontrol;
	}

	public void setVersioncontrol(Integer versioncontrol)
	{
		this.versioncontrol = versioncontrol;
	}

	public String getNumeromensaje()
	{
		return this.numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}

	public String getNumeromensaje_caducidad()
	{
		return this.numeromensaje_caducidad;
	}

	public void setNumeromensaje_caducidad(String numeromensaje_caducidad)
	{
		this.numeromensaje_caducidad = numeromensaje_caducidad;
	}

	public Object cloneMe() throws Exception
	{
		// The shallow clone still points at the original's pk, so the next step replaces it with
		// the key's own cloneMe result. A null pk is left null in the copy.
		Tquotascategoriesaccount p = (Tquotascategoriesaccount) this.clone();
		if (this.pk != null)
		{
			p.pk = (TquotascategoriesaccountKey) this.pk.cloneMe();
		}
		return p;
	}
}
