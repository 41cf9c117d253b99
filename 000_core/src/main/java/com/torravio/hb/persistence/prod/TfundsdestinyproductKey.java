/*
 * Five-part composite key embedded in Tfundsdestinyproduct: cpersona_compania, csubsistema,
 * cgrupoproducto, cdestinofondos and fhasta. equals and hashCode cover exactly these fields in the
 * same order. cloneMe gives Tfundsdestinyproduct a separate key object when it copies itself.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TfundsdestinyproductKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cdestinofondos;
	private Timestamp fhasta;

	public TfundsdestinyproductKey()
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

	public String getCdestinofondos()
	{
		return cdestinofondos;
	}

	public void setCdestinofondos(String cdestinofondos)
	{
		this.cdestinofondos = cdestinofondos;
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
		if (!(o instanceof TfundsdestinyproductKey))
		{
			return false;
		}
		TfundsdestinyproductKey k = (TfundsdestinyproductKey) o;
		// Equal only when all five parts match through their own equals, with null matching null.
		// fhasta comparison uses Timestamp.equals, which also compares nanoseconds.
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(cdestinofondos, k.cdestinofondos)
				.append(fhasta, k.fhasta)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// An all-null key hashes to 17*37^5 = 1178847269. Timestamp.hashCode ignores nanoseconds,
		// so two keys that differ only there are unequal yet land on the same hash.
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(cdestinofondos)
				.append(fhasta)
				.toHashCode();
	}

	/**
	 * Shallow copy. The Integer and String parts are immutable, but the copy and the original
	 * share the same fhasta Timestamp, so setNanos or setTime on one shows in both, whereas
	 * setFhasta with a new object does not.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
