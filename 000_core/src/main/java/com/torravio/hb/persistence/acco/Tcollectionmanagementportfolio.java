/*
 * Maps table TCARTERAGESTIONCOBRANZA to an entity keyed by TcollectionmanagementportfolioKey that
 * stores cgestorcobranzas, cerrado and fcierre. Nothing here ties cerrado to fcierre or checks the
 * value of cerrado, so keeping them consistent is up to the callers that set them.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A loan handed to a collection manager at a cut date (open while cerrado is '0' and it has no closing date).
 */
@Entity
@Table(name = "TCARTERAGESTIONCOBRANZA")
public class Tcollectionmanagementportfolio implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor is declared, so the implicit public no-arg one serves JPA, and every field,
	 * pk included, starts null.
	 */
	@EmbeddedId
	private TcollectionmanagementportfolioKey pk;
	private String cgestorcobranzas;
	private String cerrado;
	private Date fcierre;

	public TcollectionmanagementportfolioKey getPk()
	{
		return pk;
	}

	public void setPk(TcollectionmanagementportfolioKey pk)
	{
		this.pk = pk;
	}

	public String getCgestorcobranzas()
	{
		return cgestorcobranzas;
	}

	public void setCgestorcobranzas(String cgestorcobranzas)
	{
		this.cgestorcobranzas = cgestorcobranzas;
	}

	public String getCerrado()
	{
		return cerrado;
	}

	public void setCerrado(String cerrado)
	{
		this.cerrado = cerrado;
	}

	public Date getFcierre()
	{
		return fcierre;
	}

	public void setFcierre(Date fcierre)
	{
		this.fcierre = fcierre;
	}
}
