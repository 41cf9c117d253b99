/*
 * JPA entity for table TREQUERIDOJURIDICO whose only state is its key; cloneMe returns a copy
 * holding a separate key object.
 */
package com.torravio.hb.persistence.person.juri;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TREQUERIDOJURIDICO")
public class Tjuridicalrequired implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TjuridicalrequiredKey pk;

	public Tjuridicalrequired()
	{
	}

	public TjuridicalrequiredKey getPk()
	{
		return pk;
	}

	public void setPk(TjuridicalrequiredKey pPk)
	{
		this.pk = pPk;
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// super.clone copies field references, so the key is then replaced with its own clone; the
		// Timestamp inside both keys remains the same instance.
		Tjuridicalrequired p = (Tjuridicalrequired) this.clone();
		if (this.pk != null)
		{
			p.setPk((TjuridicalrequiredKey) this.pk.clone());
		}
		return p;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
