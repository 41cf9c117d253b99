/*
 * Composite key embedded by Tflowinstancevariable. It pairs numeromensaje, the same name as the
 * column Tflowinstance uses for its id, with nombrevariable, so each pair identifies at most one
 * stored variable.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TflowinstancevariableKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String numeromensaje;
	private String nombrevariable;

	public TflowinstancevariableKey()
	{
	}

	public TflowinstancevariableKey(String pNumeromensaje, String pNombrevariable)
	{
		this.numeromensaje = pNumeromensaje;
		this.nombrevariable = pNombrevariable;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String pNumeromensaje)
	{
		this.numeromensaje = pNumeromensaje;
	}

	public String getNombrevariable()
	{
		return nombrevariable;
	}

	public void setNombrevariable(String pNombrevariable)
	{
		this.nombrevariable = pNombrevariable;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TflowinstancevariableKey))
		{
			return false;
		}
		TflowinstancevariableKey other = (TflowinstancevariableKey) pObject;
		// Both strings must match exactly. Together with the instanceof test above, comparing
		// against null or an object of another type returns false.
		return new EqualsBuilder().append(numeromensaje, other.numeromensaje).append(nombrevariable, other.nombrevariable).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With both fields null this gives 17 × 37 × 37 = 23,273, because HashCodeBuilder
		// multiplies by 37 before adding each string's hashCode.
		return new HashCodeBuilder().append(numeromensaje).append(nombrevariable).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
