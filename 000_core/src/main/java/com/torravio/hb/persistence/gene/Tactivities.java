/*
 * JPA entity for table TACTIVIDADES whose only state is its TactivitiesKey of cocupacion, cidioma
 * and fhasta, so a row carries nothing beyond which key combinations are present.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TACTIVIDADES")
public class Tactivities implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TactivitiesKey pk;

	public Tactivities()
	{
	}

	public TactivitiesKey getPk()
	{
		return pk;
	}

	public void setPk(TactivitiesKey pPk)
	{
		this.pk = pPk;
	}
}
