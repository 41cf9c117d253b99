/*
 * JPA entity for TLIMITESLINEASCREDITO keyed by TlimitcreditlineKey, storing csubsistema,
 * cgrupoproducto and cproducto as plain String columns together with a Timestamp fdesde.
 */
package com.torravio.hb.persistence.acco.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TLIMITESLINEASCREDITO")
public class Tlimitcreditline implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TlimitcreditlineKey pk;

	/**
	 * The three String codes are independent fields. This class does not check them against each
	 * other, so callers must set a consistent combination.
	 */
	private String csubsistema;

	private String cgrupoproducto;

	private String cproducto;

	private Timestamp fdesde;

	public Tlimitcreditline()
	{
	}

	public TlimitcreditlineKey getPk()
	{
		return this.pk;
	}

	public void setPk(TlimitcreditlineKey pk)
	{
		this.pk = pk;
	}

	public String getCsubsistema()
	{
		return this.csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return this.cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return this.cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public Timestamp getFdesde()
	{
		return this.fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}
}
