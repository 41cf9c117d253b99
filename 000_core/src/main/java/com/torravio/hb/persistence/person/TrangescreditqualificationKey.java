/*
 * Embeddable composite key of four String codes and a Timestamp for Trangescreditqualification.
 * Instances are plain mutable beans, built either empty and then filled by setters, as JPA does on
 * load, or all at once through the five-argument constructor. equals and hashCode compare field
 * values rather than identity, so two separately loaded keys for the same row are equal.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TrangescreditqualificationKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String csubsistema;

	private String cclasificacioncontable;

	private String cestadooperacion;

	private String ccalificacioncredito;

	private Timestamp fhasta;

	/**
	 * JPA needs a no-argument constructor on embeddables to create them before it sets fields; a
	 * key made this way has every field null until it is set.
	 */
	public TrangescreditqualificationKey()
	{
	}

	public TrangescreditqualificationKey(String csubsistema, String cclasificacioncontable, String cestadooperacion, String ccalificacioncredito, Timestamp fhasta)
	{
		this.csubsistema = csubsistema;
		this.cclasificacioncontable = cclasificacioncontable;
		this.cestadooperacion = cestadooperacion;
		this.ccalificacioncredito = ccalificacioncredito;
		this.fhasta = fhasta;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String cclasificacioncontable)
	{
		this.cclasificacioncontable = cclasificacioncontable;
	}

	public String getCestadooperacion()
	{
		return cestadooperacion;
	}

	public void setCestadooperacion(String cestadooperacion)
	{
		this.cestadooperacion = cestadooperacion;
	}

	public String getCcalificacioncredito()
	{
		return ccalificacioncredito;
	}

	public void setCcalificacioncredito(String ccalificacioncredito)
	{
		this.ccalificacioncredito = ccalificacioncredito;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// instanceof is false for null, so equals(null) returns false without a separate check,
		// while instances of a subclass pass this test.
		if (!(o instanceof TrangescreditqualificationKey))
		{
			return false;
		}
		TrangescreditqualificationKey other = (TrangescreditqualificationKey) o;
		return new EqualsBuilder().append(this.csubsistema, other.csubsistema).append(this.cclasificacioncontable, other.cclasificacioncontable).append(this.cestadooperacion, other.cestadooperacion).append(this.ccalificacioncredito, other.ccalificacioncredito).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Strings hash by content, so two keys with equal codes and an equal fhasta produce the
		// same value.
		return new HashCodeBuilder().append(this.csubsistema).append(this.cclasificacioncontable).append(this.cestadooperacion).append(this.ccalificacioncredito).append(this.fhasta).toHashCode();
	}
}
