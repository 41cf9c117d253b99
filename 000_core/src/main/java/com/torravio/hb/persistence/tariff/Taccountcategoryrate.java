/*
 * JPA entity for table TCUENTACATEGORIASTASAMORA that holds a rate under the embedded account and
 * category key, with a start timestamp kept outside the key. Unannotated fields map by JPA default
 * to columns of the same name.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACATEGORIASTASAMORA")
public class Taccountcategoryrate implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountcategoryrateKey pk;
	/**
	 * fdesde is an ordinary column, while the end timestamp fhasta belongs to the key. Two rows
	 * whose other key parts match must therefore differ in fhasta.
	 */
	private Timestamp fdesde;
	private BigDecimal tasa;

	public Taccountcategoryrate()
	{
	}

	public TaccountcategoryrateKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountcategoryrateKey pk)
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

	public BigDecimal getTasa()
	{
		return tasa;
	}

	public void setTasa(BigDecimal tasa)
	{
		this.tasa = tasa;
	}
}
