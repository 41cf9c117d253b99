/*
 * Six-field composite key embedded by Tclassificationrange: five strings and an fhasta timestamp.
 * It can be built with the six-argument constructor or field by field through the setters. equals
 * and hashCode cover the same six fields in the same order, and clone returns a shallow field
 * copy.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TclassificationrangeKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;
	private String cclasificacioncontable;
	private String cestatuscuenta;
	private String cestadooperacion;
	private String codigoplazo;
	private Timestamp fhasta;

	public TclassificationrangeKey()
	{
	}

	/**
	 * Arguments are assigned in declaration order. Because five of them are Strings, swapping two
	 * compiles without complaint but produces a different key.
	 */
	public TclassificationrangeKey(String pCsubsistema, String pCclasificacioncontable, String pCestatuscuenta, String pCestadooperacion, String pCodigoplazo, Timestamp pFhasta)
	{
		this.csubsistema = pCsubsistema;
		this.cclasificacioncontable = pCclasificacioncontable;
		this.cestatuscuenta = pCestatuscuenta;
		this.cestadooperacion = pCestadooperacion;
		this.codigoplazo = pCodigoplazo;
		this.fhasta = pFhasta;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String pCsubsistema)
	{
		this.csubsistema = pCsubsistema;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String pCclasificacioncontable)
	{
		this.cclasificacioncontable = pCclasificacioncontable;
	}

	public String getCestatuscuenta()
	{
		return cestatuscuenta;
	}

	public void setCestatuscuenta(String pCestatuscuenta)
	{
		this.cestatuscuenta = pCestatuscuenta;
	}

	public String getCestadooperacion()
	{
		return cestadooperacion;
	}

	public void setCestadooperacion(String pCestadooperacion)
	{
		this.cestadooperacion = pCestadooperacion;
	}

	public String getCodigoplazo()
	{
		return codigoplazo;
	}

	public void setCodigoplazo(String pCodigoplazo)
	{
		this.codigoplazo = pCodigoplazo;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TclassificationrangeKey))
		{
			return false;
		}
		TclassificationrangeKey other = (TclassificationrangeKey) pObject;
		// All six fields must be equal for a match. A single differing field, or a null on one
		// side against a value on the other (for example in codigoplazo), makes the keys unequal.
		return new EqualsBuilder().append(csubsistema, other.csubsistema).append(cclasificacioncontable, other.cclasificacioncontable).append(cestatuscuenta, other.cestatuscuenta).append(cestadooperacion, other.cestadooperacion).append(codigoplazo, other.codigoplazo).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// For a key with five strings set and only fhasta null, each string's hashCode is folded
		// in as total × 37 + hash. The null fhasta then contributes a final multiplication by 37
		// with nothing added.
		return new HashCodeBuilder().append(csubsistema).append(cclasificacioncontable).append(cestatuscuenta).append(cestadooperacion).append(codigoplazo).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
