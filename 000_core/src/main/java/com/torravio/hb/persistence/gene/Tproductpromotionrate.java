/*
 * JPA entity for table TPRODUCTOTASASPROMOCION holding a TproductpromotionrateKey plus
 * ctasareferencial, relacionmatematica and a BigDecimal margen. cloneMe is the public way to copy
 * it: it takes the protected shallow clone and then gives the copy its own clone of the key.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOTASASPROMOCION")
public class Tproductpromotionrate implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductpromotionrateKey pk;
	private String ctasareferencial;
	private String relacionmatematica;
	private BigDecimal margen;

	public Tproductpromotionrate()
	{
	}

	public TproductpromotionrateKey getPk()
	{
		return pk;
	}

	public void setPk(TproductpromotionrateKey pPk)
	{
		this.pk = pPk;
	}

	public String getCtasareferencial()
	{
		return ctasareferencial;
	}

	public void setCtasareferencial(String pCtasareferencial)
	{
		this.ctasareferencial = pCtasareferencial;
	}

	public String getRelacionmatematica()
	{
		return relacionmatematica;
	}

	public void setRelacionmatematica(String pRelacionmatematica)
	{
		this.relacionmatematica = pRelacionmatematica;
	}

	public BigDecimal getMargen()
	{
		return margen;
	}

	public void setMargen(BigDecimal pMargen)
	{
		this.margen = pMargen;
	}

	/**
	 * The copy shares the two Strings and the BigDecimal, which are immutable, but receives a
	 * separate key object. A null pk stays null in the copy.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductpromotionrate p = (Tproductpromotionrate) this.clone();
		if (this.pk != null)
		{
			p.setPk((TproductpromotionrateKey) this.pk.clone());
		}
		return p;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// This method is protected, so code outside the package and outside subclasses can copy
		// only through cloneMe. On its own it would leave the copy sharing the original's key
		// object.
		return super.clone();
	}
}
