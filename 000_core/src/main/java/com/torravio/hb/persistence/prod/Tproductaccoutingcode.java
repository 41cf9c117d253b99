/*
 * JPA entity for table TPRODUCTOCODIGOSCONTABLES that holds one string, codigocontable, per
 * embedded TproductaccoutingcodeKey. Its cloneMe gives a copy whose key comes from the key's own
 * cloneMe.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOCODIGOSCONTABLES")
public class Tproductaccoutingcode implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductaccoutingcodeKey pk;
	private String codigocontable;

	public Tproductaccoutingcode()
	{
	}

	public TproductaccoutingcodeKey getPk()
	{
		return pk;
	}

	public void setPk(TproductaccoutingcodeKey pk)
	{
		this.pk = pk;
	}

	public String getCodigocontable()
	{
		return codigocontable;
	}

	public void setCodigocontable(String codigocontable)
	{
		this.codigocontable = codigocontable;
	}

	/**
	 * This works only because the class implements Cloneable; otherwise Object.clone would throw
	 * CloneNotSupportedException. A null pk is skipped, so the copy has none either.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductaccoutingcode clone = (Tproductaccoutingcode) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductaccoutingcodeKey) this.pk.cloneMe());
		}
		return clone;
	}
}
