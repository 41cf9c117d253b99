/*
 * JPA entity mapped to table TMONEDASID, identified by a string pk and carrying one Integer
 * column, numerodecimales.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TMONEDASID")
public class Tcurrencyid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so pk must be assigned before the entity is persisted.
	 */
	@Id
	private String pk;
	private Integer numerodecimales;

	public Tcurrencyid()
	{
	}

	public String getPk()
	{
		return pk;
	}

	public void setPk(String pPk)
	{
		this.pk = pPk;
	}

	public Integer getNumerodecimales()
	{
		return numerodecimales;
	}

	public void setNumerodecimales(Integer pNumerodecimales)
	{
		this.numerodecimales = pNumerodecimales;
	}
}
