/*
 * JPA entity for TCUENTAPARADESEMBOLSO, identified by a TaccountfordisbursementKey; besides the
 * key it stores fdesde and cformadesembolso as given, with no checks in this class.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAPARADESEMBOLSO")
public class Taccountfordisbursement implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Because the key carries the sequence scuentadesembolso, one account can hold several of
	 * these rows for the same company and expiry timestamp.
	 */
	@EmbeddedId
	private TaccountfordisbursementKey pk;
	private Timestamp fdesde;
	private String cformadesembolso;

	public Taccountfordisbursement()
	{
	}

	public TaccountfordisbursementKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountfordisbursementKey pk)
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

	public String getCformadesembolso()
	{
		return cformadesembolso;
	}

	public void setCformadesembolso(String cformadesembolso)
	{
		this.cformadesembolso = cformadesembolso;
	}
}
