/*
 * Maps each row of table TSOLICITUDCUOTASCATEGORIAS to a JPA entity identified by a
 * TcategoryquotasolicitudeKey. It holds two BigDecimal amounts on top of whatever it inherits from
 * QuotaCategoryBean. The one-argument constructor lets callers create a row for a known key and
 * fill in the amounts later.
 */
package com.torravio.hb.persistence.soli;

import com.torravio.common.QuotaCategoryBean;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSOLICITUDCUOTASCATEGORIAS")
public class Tcategoryquotasolicitude extends QuotaCategoryBean implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategoryquotasolicitudeKey pk;
	private BigDecimal valorcategoria;
	private BigDecimal valordeudorcategoria;

	public Tcategoryquotasolicitude()
	{
	}

	/**
	 * Stores the caller's key reference as is; both amounts stay null until their setters are
	 * called.
	 */
	public Tcategoryquotasolicitude(TcategoryquotasolicitudeKey pk)
	{
		this.pk = pk;
	}

	public TcategoryquotasolicitudeKey getPk()
	{
		return pk;
	}

	public void setPk(TcategoryquotasolicitudeKey pk)
	{
		this.pk = pk;
	}

	/**
	 * Returns the stored BigDecimal, or null when the column was NULL. BigDecimal.equals counts
	 * scale, so compare amounts with compareTo.
	 */
	public BigDecimal getValorcategoria()
	{
		return valorcategoria;
	}

	public void setValorcategoria(BigDecimal valorcategoria)
	{
		this.valorcategoria = valorcategoria;
	}

	public BigDecimal getValordeudorcategoria()
	{
		return valordeudorcategoria;
	}

	public void setValordeudorcategoria(BigDecimal valordeudorcategoria)
	{
		this.valordeudorcategoria = valordeudorcategoria;
	}
}
