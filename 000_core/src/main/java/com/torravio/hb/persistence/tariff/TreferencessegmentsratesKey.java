/*
 * Five-part key of company, reference-rate code, currency, credit segment and end timestamp.
 * equals and hashCode both cover all five fields. It has no accessors and no constructor beyond
 * the implicit no-arg one, so its fields are reachable only by reflection-based field access.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TreferencessegmentsratesKey implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String ctasareferencial;
	private String cmoneda;
	private Integer csegmentocredito;
	private Timestamp fhasta;

	@Override
	public boolean equals(Object o)
	{
		// No identity shortcut: comparing a key with itself still walks all five fields and
		// returns true. null fails the instanceof test and returns false.
		if (!(o instanceof TreferencessegmentsratesKey))
		{
			return false;
		}
		TreferencessegmentsratesKey other = (TreferencessegmentsratesKey) o;
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(ctasareferencial,
				other.ctasareferencial).append(cmoneda, other.cmoneda).append(csegmentocredito, other.csegmentocredito)
				.append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(ctasareferencial).append(cmoneda)
				.append(csegmentocredito).append(fhasta).toHashCode();
	}
}
