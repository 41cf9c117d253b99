/*
 * Adjusts the liquidation items of a loan request according to rule 26, evaluated on the loan
 * amount. The amount comes from the first record of TCUENTACOLOCACIONES. When the rule's
 * COBRA_FLAT result is "SI", every TCUENTALIQUIDACION record with RUBRO 2 gets DEBITO 1 and CUOTA
 * 0.
 */
package com.torravio.loan.query;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.query.QueryCommand;
import com.torravio.rules.helper.RuleHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObtainDisencumbrancePaymentType extends QueryCommand
{

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public Detail execute(Detail pDetail) throws Exception
	{
		// TCUENTACOLOCACIONES needs at least one record, and only the first record's MONTOPRESTAMO
		// is used.
		BigDecimal amount = ((Record) pDetail.findTableByName("TCUENTACOLOCACIONES")
				.getRecords()
				.iterator()
				.next()).findFieldByName("MONTOPRESTAMO")
				.getBigDecimalValue();
		List<Object> list = this.getData(amount);
		if ("SI".compareTo(list.get(0).toString()) == 0)
		{
			for (Record record : pDetail.findTableByName("TCUENTALIQUIDACION").getRecords())
			{
				int item = record.findFieldByName("RUBRO").getIntegerValue();
				if(item == 2)
				{
					// Value and old value are both set so that they agree.
					record.findFieldByName("DEBITO").setValue("1");
					record.findFieldByName("DEBITO").setOldValue("1");
					record.findFieldByName("CUOTA").setValue("0");
					record.findFieldByName("CUOTA").setOldValue("0");
				}
				
			}
		}
		return pDetail;
	}

	/**
	 * Runs rule 26 for the loan amount and returns its COBRA_FLAT and RUBRO results.
	 */
	private ArrayList<Object> getData(BigDecimal amount) throws Exception
	{
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("MONTO", amount);
		ArrayList<Object> results = new ArrayList<Object>();
		Map<String, Object> result = RuleHelper.getInstance().executeRule(Integer.valueOf(26), conditions);
		results.add(result.get("COBRA_FLAT"));
		// RUBRO is turned into text and then parsed, so it must be a whole number.
		results.add(new Integer(String.valueOf(result.get("RUBRO"))));
		return results;
	}
}
