/*
 * JPA entity for table TNATURALNIVELVIDA, keyed by TlifelevelnaturalKey, with fdesde and one
 * Integer column, tiemporesidencia, both mapped by field name.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALNIVELVIDA")
public class Tlifelevelnatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TlifelevelnaturalKey pk;

	private Timestamp fdesde;

	/**
	 * An Integer wrapper, so a null column stays null; unboxing it to int without a null check
	 * throws NullPointerException.
	 */
	private Integer tiemporesidencia;

	public Tlifelevelnatural()
	{
	}

	public TlifelevelnaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TlifelevelnaturalKey pk)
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

	public Integer getTiemporesidencia()
	{
		return tiemporesidencia;
	}

	public void setTiemporesidencia(Integer tiemporesidencia)
	{
		this.tiemporesidencia = tiemporesidencia;
	}
}
