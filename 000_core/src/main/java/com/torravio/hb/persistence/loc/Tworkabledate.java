/*
 * JPA entity for table TFECHASLABORABLES with no columns beyond its TworkabledateKey, so a row is
 * defined by company, csucursal, coficina, flaborable and fhasta alone.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TFECHASLABORABLES")
public class Tworkabledate implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TworkabledateKey pk;

	public Tworkabledate()
	{
	}

	public TworkabledateKey getPk()
	{
		return pk;
	}

	public void setPk(TworkabledateKey pPk)
	{
		this.pk = pPk;
	}
}
