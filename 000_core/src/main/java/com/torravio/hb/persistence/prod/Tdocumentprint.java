/*
 * JPA entity for table TPRODUCTODOCUMENTOSIMPRESION, keyed by TdocumentprintKey, with fdesde as
 * its only other column. cloneMe copies the entity and gives the copy its own key.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTODOCUMENTOSIMPRESION")
public class Tdocumentprint implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TdocumentprintKey pk;
	private Timestamp fdesde;

	public Tdocumentprint()
	{
	}

	public TdocumentprintKey getPk()
	{
		return pk;
	}

	public void setPk(TdocumentprintKey pk)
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

	/**
	 * Object.clone shares every field; pk is then replaced through setPk with the result of the
	 * key's cloneMe, cast to TdocumentprintKey. fdesde stays shared between the copy and the
	 * original, and a null pk is left null.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tdocumentprint clone = (Tdocumentprint) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TdocumentprintKey) this.pk.cloneMe());
		}
		return clone;
	}
}
