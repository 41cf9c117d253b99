package com.torravio.general.helper;

import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.trans.Tproductworkflow;

import java.util.List;

/**
 * The workflow of a product (TPRODUCTOWORKFLOW): the operative conditions that its accounts go through, in their
 * order (orden).
 */
public class WorkflowHelper
{

	private static final String HQL_WORKFLOW = "from Tproductworkflow t where t.pk.cpersona_compania = :company"
			+ " and t.pk.csubsistema = :subsystem and t.cgrupoproducto = :productgroup and t.cproducto = :product"
			+ " order by t.orden";

	/**
	 * The operative condition that follows the account's one in the workflow of its product: the first of the flow
	 * for an account without condition; the account's own condition when it is the last one, is not in the flow, or
	 * the product has no flow.
	 */
	@SuppressWarnings("unchecked")
	public String getNextOperativeCondition(Taccount pTaccount)
	{
		UtilHB utilHB = new UtilHB(HQL_WORKFLOW);
		utilHB.setInteger("company", pTaccount.getPk().getCpersona_compania());
		utilHB.setString("subsystem", pTaccount.getCsubsistema());
		utilHB.setString("productgroup", pTaccount.getCgrupoproducto());
		utilHB.setString("product", pTaccount.getCproducto());
		List<Tproductworkflow> flow = utilHB.getList(false);
		String condition = pTaccount.getCcondicionoperativa();
		if (flow.isEmpty())
		{
			return condition;
		}
		if (condition == null)
		{
			return flow.get(0).getCcondicionoperativa();
		}
		for (int i = 0; i < flow.size() - 1; i++)
		{
			if (condition.equals(flow.get(i).getCcondicionoperativa()))
			{
				return flow.get(i + 1).getCcondicionoperativa();
			}
		}
		return condition;
	}

}
