/*
 * Nine-part composite key for product tariffs. It holds company, subsystem, product group,
 * product, account subsystem, transaction, transaction version, item number and end timestamp.
 * equals and hashCode read all nine fields in the same order, and clone is a public shallow copy.
 * Built empty and filled with setters.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproducttariffKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String csubsistema_cuenta;
	private String ctransaccion;
	private String versiontransaccion;
	/**
	 * Compared with Integer.equals, so two separately boxed Integers holding the same value still
	 * match.
	 */
	private Integer rubro;
	/**
	 * Part of the identity, so the same product and item with two different end timestamps are two
	 * distinct keys.
	 */
	private Timestamp fhasta;

	public TproducttariffKey()
	{
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public String getCsubsistema_cuenta()
	{
		return csubsistema_cuenta;
	}

	public void setCsubsistema_cuenta(String csubsistema_cuenta)
	{
		this.csubsistema_cuenta = csubsistema_cuenta;
	}

	public String getCtransaccion()
	{
		return ctransaccion;
	}

	public void setCtransaccion(String ctransaccion)
	{
		this.ctransaccion = ctransaccion;
	}

	public String getVersiontransaccion()
	{
		return versiontransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion)
	{
		this.versiontransaccion = versiontransaccion;
	}

	public Integer getRubro()
	{
		return rubro;
	}

	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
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
		if (!(o instanceof TproducttariffKey))
		{
			return false;
		}
		TproducttariffKey k = (TproducttariffKey) o;
		// EqualsBuilder skips the remaining pairs once one differs. The result is true only when
		// all nine pairs match, with null equal only to null.
		return new EqualsBuilder().append(cpersona_compania, k.cpersona_compania).append(csubsistema, k.csubsistema).append(cgrupoproducto, k.cgrupoproducto).append(cproducto, k.cproducto).append(csubsistema_cuenta, k.csubsistema_cuenta).append(ctransaccion, k.ctransaccion).append(versiontransaccion, k.versiontransaccion).append(rubro, k.rubro).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Must list exactly the fields compared in equals. Changing the order keeps hashes
		// consistent with equals but changes the hash values themselves.
		return new HashCodeBuilder().append(cpersona_compania).append(csubsistema).append(cgrupoproducto).append(cproducto).append(csubsistema_cuenta).append(ctransaccion).append(versiontransaccion).append(rubro).append(fhasta).toHashCode();
	}

	/**
	 * Public shallow copy. Every field except fhasta is immutable, and fhasta is the same
	 * Timestamp object in both keys.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
