/*
 * JPA entity for table TTIPOSDOCUMENTOPERSONA whose only non-key column is fdesde; everything that
 * identifies a row lives in the embedded TpersondocumentypeKey.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTIPOSDOCUMENTOPERSONA")
public class Tpersondocumentype implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Four-part key: cidioma, ctipopersona, ctipodocumentopersona and fhasta.
	 */
	@EmbeddedId
	private TpersondocumentypeKey pk;

	private Timestamp fdesde;

	public Tpersondocumentype()
	{
	}

	public TpersondocumentypeKey getPk()
	{
		return pk;
	}

	public void setPk(TpersondocumentypeKey pk)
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
}
