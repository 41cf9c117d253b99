/*
 * JPA entity for table TNATURALINGRESOSEGRESOS, keyed by TexpendituresrevenuesnaturalKey, with
 * three columns besides fdesde. Fields map to columns by name; the class only stores values.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALINGRESOSEGRESOS")
public class Texpendituresrevenuesnatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TexpendituresrevenuesnaturalKey pk;

	private Timestamp fdesde;

	private String ctipoingresoegreso;

	/**
	 * BigDecimal keeps the exact decimal value read from the column. Its equals also compares
	 * scale, so 100.0 and 100.00 are unequal; use compareTo when checking amounts numerically.
	 */
	private BigDecimal montomensual;

	/**
	 * Stored as a String rather than a boolean; no value is checked here.
	 */
	private String fijo;

	public Texpendituresrevenuesnatural()
	{
	}

	public TexpendituresrevenuesnaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TexpendituresrevenuesnaturalKey pk)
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

	public String getCtipoingresoegreso()
	{
		return ctipoingresoegreso;
	}

	public void setCtipoingresoegreso(String ctipoingresoegreso)
	{
		this.ctipoingresoegreso = ctipoingresoegreso;
	}

	public BigDecimal getMontomensual()
	{
		return montomensual;
	}

	public void setMontomensual(BigDecimal montomensual)
	{
		this.montomensual = montomensual;
	}

	public String getFijo()
	{
		return fijo;
	}

	public void setFijo(String fijo)
	{
		this.fijo = fijo;
	}
}
