package com.torravio.person.sequence;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.hb.UtilHB;

import java.util.Map;

/**
 * The sequence of the vehicles of a natural person (TNATURALVEHICULOS): the highest one that the person has, 0 when
 * none.
 */
public class VehicleNatural
{

	private static final String HQL_MAX = "select max(t.pk.svehiculo) from com.torravio.hb.persistence.person.natural.Tvehiclenatural t "
			+ "where t.pk.cpersona = :cpersona and t.pk.fhasta = :fhasta";

	public Integer getMaxSequence(Map<String, Object> pParameters) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_MAX);
		utilHB.setInteger("cpersona", (Integer) pParameters.get("cpersona"));
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Integer max = (Integer) BeanManager.convertObject(utilHB.getObject(), Integer.class);
		return max == null ? Integer.valueOf(0) : max;
	}

}
