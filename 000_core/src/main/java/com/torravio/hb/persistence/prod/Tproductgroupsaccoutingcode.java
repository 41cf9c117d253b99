/*
 * JPA entity for table TGRUPOSPRODUCTOCODIGOSCONTABLES that maps a TproductgroupsaccoutingcodeKey
 * to one codigocontable string. cloneMe shallow-copies the entity, then replaces the copy's key
 * with a new shallow copy from the key's own cloneMe, so the two objects no longer share a key
 * instance.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TGRUPOSPRODUCTOCODIGOSCONTABLES")
public class Tproductgroupsaccoutingcode implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductgroupsaccoutingcodeKey pk;
	private String codigocontable;

	public Tproductgroupsaccoutingcode()
	{
	}

	public TproductgroupsaccoutingcodeKey getPk()
	{
		return pk;
	}

	public void setPk(TproductgroupsaccoutingcodeKey pk)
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
	 * A null pk stays null in the copy instead of causing a failure.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tproductgroupsaccoutingcode clone = (Tproductgroupsaccoutingcode) this.clone();
		if (this.pk != null)
		{
			clone.setPk((TproductgroupsaccoutingcodeKey) this.pk.cloneMe());
		}
		return clone;
	}
}
