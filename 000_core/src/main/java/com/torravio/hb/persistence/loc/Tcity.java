/*
 * JPA entity for table TCIUDADES whose only state is its TcityKey, so every mapped column is a key
 * column and a row is defined entirely by cidioma, cpais, cciudad and fhasta.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCIUDADES")
public class Tcity implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcityKey pk;

	public Tcity()
	{
	}

	public TcityKey getPk()
	{
		return pk;
	}

	public void setPk(TcityKey pPk)
	{
		this.pk = pPk;
	}
}
