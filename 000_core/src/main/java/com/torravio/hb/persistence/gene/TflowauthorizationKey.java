/*
 * Composite key of a String and a Long, embedded by Tflowauthorization, with value-based equals
 * and hashCode over both fields and a shallow clone.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TflowauthorizationKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String cusuario_autoriza;
	private Long sautorizacionflujo;

	public TflowauthorizationKey()
	{
	}

	public TflowauthorizationKey(String pCusuario_autoriza, Long pSautorizacionflujo)
	{
		this.cusuario_autoriza = pCusuario_autoriza;
		this.sautorizacionflujo = pSautorizacionflujo;
	}

	public String getCusuario_autoriza()
	{
		return cusuario_autoriza;
	}

	public void setCusuario_autoriza(String pCusuario_autoriza)
	{
		this.cusuario_autoriza = pCusuario_autoriza;
	}

	public Long getSautorizacionflujo()
	{
		return sautorizacionflujo;
	}

	public void setSautorizacionflujo(Long pSautorizacionflujo)
	{
		this.sautorizacionflujo = pSautorizacionflujo;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TflowauthorizationKey))
		{
			return false;
		}
		TflowauthorizationKey other = (TflowauthorizationKey) pObject;
		// Long values compare with Long.equals, so a key holding Long 5 equals another holding a
		// separately boxed Long 5. A null on one side and a value on the other never match.
		return new EqualsBuilder().append(cusuario_autoriza, other.cusuario_autoriza).append(sautorizacionflujo, other.sautorizacionflujo).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Worked example: with cusuario_autoriza null and sautorizacionflujo 5, the null gives 17
		// × 37 = 629, then 629 × 37 + 5 = 23,278.
		return new HashCodeBuilder().append(cusuario_autoriza).append(sautorizacionflujo).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
