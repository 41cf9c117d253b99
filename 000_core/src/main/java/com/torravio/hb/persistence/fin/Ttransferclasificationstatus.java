/*
 * JPA entity for table TCLASIFICACIONESTATUSTRASPASO whose only persistent state is its composite
 * key, so a row records nothing beyond the fact that a given key combination is present.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCLASIFICACIONESTATUSTRASPASO")
public class Ttransferclasificationstatus implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TtransferclasificationstatusKey pk;

	public Ttransferclasificationstatus()
	{
	}

	public TtransferclasificationstatusKey getPk()
	{
		return pk;
	}

	public void setPk(TtransferclasificationstatusKey pk)
	{
		this.pk = pk;
	}
}
