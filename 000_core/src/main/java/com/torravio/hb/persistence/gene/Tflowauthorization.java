/*
 * JPA entity for table TAUTORIZACIONFLUJO holding a motivo string for each TflowauthorizationKey.
 * The key's cusuario_autoriza and sautorizacionflujo identify a row together, so the same
 * sautorizacionflujo can appear under different cusuario_autoriza values.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TAUTORIZACIONFLUJO")
public class Tflowauthorization implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TflowauthorizationKey pk;
	private String motivo;

	public Tflowauthorization()
	{
	}

	public TflowauthorizationKey getPk()
	{
		return pk;
	}

	public void setPk(TflowauthorizationKey pPk)
	{
		this.pk = pPk;
	}

	public String getMotivo()
	{
		return motivo;
	}

	public void setMotivo(String pMotivo)
	{
		this.motivo = pMotivo;
	}
}
