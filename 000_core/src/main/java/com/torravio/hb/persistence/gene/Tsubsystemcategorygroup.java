/*
 * JPA entity mapped to TGRUPOCATEGORIASUBSISTEMA, identified by the embedded
 * TsubsystemcategorygroupKey, with three plain String columns beside it. Copies are made through
 * cloneMe, which pairs the shallow protected clone with a separate clone of the key.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TGRUPOCATEGORIASUBSISTEMA")
public class Tsubsystemcategorygroup implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsubsystemcategorygroupKey pk;
	private String grupocategoria;
	private String provisionadesde;
	private String provisionahasta;

	public Tsubsystemcategorygroup()
	{
	}

	public TsubsystemcategorygroupKey getPk()
	{
		return pk;
	}

	public void setPk(TsubsystemcategorygroupKey pPk)
	{
		this.pk = pPk;
	}

	public String getGrupocategoria()
	{
		return grupocategoria;
	}

	public void setGrupocategoria(String pGrupocategoria)
	{
		this.grupocategoria = pGrupocategoria;
	}

	public String getProvisionadesde()
	{
		return provisionadesde;
	}

	public void setProvisionadesde(String pProvisionadesde)
	{
		this.provisionadesde = pProvisionadesde;
	}

	public String getProvisionahasta()
	{
		return provisionahasta;
	}

	public void setProvisionahasta(String pProvisionahasta)
	{
		this.provisionahasta = pProvisionahasta;
	}

	/**
	 * After the shallow clone, both objects would point at one key object; swapping in a key clone
	 * lets the copy's key change without touching the original. A null key stays null in the copy.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tsubsystemcategorygroup p = (Tsubsystemcategorygroup) this.clone();
		if (this.pk != null)
		{
			p.setPk((TsubsystemcategorygroupKey) this.pk.clone());
		}
		return p;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
