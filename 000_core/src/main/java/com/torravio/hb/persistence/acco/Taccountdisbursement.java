/*
 * JPA entity for TCUENTADESEMBOLSO whose only data besides its embedded TaccountdisbursementKey is
 * the fdesde timestamp. With the @EmbeddedId on a field, fields map by default to columns of the
 * same name.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTADESEMBOLSO")
public class Taccountdisbursement implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountdisbursementKey pk;
	private Timestamp fdesde;

	public Taccountdisbursement()
	{
	}

	public TaccountdisbursementKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountdisbursementKey pk)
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
