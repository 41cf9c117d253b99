/*
 * JPA entity for table TGRUPOBALANCEID, keyed by the single String cgrupobalance, with suma and
 * cgrupobalance_contrario as two more String columns reached through plain accessors.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TGRUPOBALANCEID")
public class Tbalancegroupid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@Id
	private String cgrupobalance;
	private String suma;
	private String cgrupobalance_contrario;

	public Tbalancegroupid()
	{
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public String getSuma()
	{
		return suma;
	}

	public void setSuma(String suma)
	{
		this.suma = suma;
	}

	public String getCgrupobalance_contrario()
	{
		return cgrupobalance_contrario;
	}

	public void setCgrupobalance_contrario(String cgrupobalance_contrario)
	{
		this.cgrupobalance_contrario = cgrupobalance_contrario;
	}
}
