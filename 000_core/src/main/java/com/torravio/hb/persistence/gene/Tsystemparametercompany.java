/*
 * JPA entity mapped to TPARAMETROSSISTEMACOMPANIA, keyed by TsystemparametercompanyKey, holding a
 * text value and a numeric value side by side; nothing here requires either one to be set or
 * forbids both.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPARAMETROSSISTEMACOMPANIA")
public class Tsystemparametercompany implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TsystemparametercompanyKey pk;
	private String valortexto;
	/**
	 * BigDecimal keeps the stored decimal exactly, and reads null when the column is empty.
	 */
	private BigDecimal valornumerico;

	public Tsystemparametercompany()
	{
	}

	public TsystemparametercompanyKey getPk()
	{
		return pk;
	}

	public void setPk(TsystemparametercompanyKey pPk)
	{
		this.pk = pPk;
	}

	public String getValortexto()
	{
		return valortexto;
	}

	public void setValortexto(String pValortexto)
	{
		this.valortexto = pValortexto;
	}

	public BigDecimal getValornumerico()
	{
		return valornumerico;
	}

	public void setValornumerico(BigDecimal pValornumerico)
	{
		this.valornumerico = pValornumerico;
	}
}
