package com.torravio.rules.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;

/**
 * The business rules, each a decision table: lines in their order, each with its conditions on the variables that
 * the caller gives (TREGLACONDICIONES: variable, operator, value) and its results (TREGLARESULTADOS: variable,
 * value). The first line whose conditions all hold gives the results; a line with no conditions holds always.
 */
public final class RuleHelper
{

	private static final RuleHelper INSTANCE = new RuleHelper();

	private static final String SQL_RESULTS = "SELECT LINEA, VARIABLE, VALOR FROM TREGLARESULTADOS "
			+ "WHERE CREGLA = :regla ORDER BY LINEA";

	private static final String SQL_CONDITIONS = "SELECT LINEA, VARIABLE, OPERADOR, VALOR FROM TREGLACONDICIONES "
			+ "WHERE CREGLA = :regla";

	private RuleHelper()
	{
	}

	public static RuleHelper getInstance()
	{
		return INSTANCE;
	}

	/** Results of the rule for the values of its variables; an error when no line of the rule holds. */
	public Map<String, Object> executeRule(Integer pRule, Map<String, Object> pConditions) throws Exception
	{
		return this.executeRule(pRule, pConditions, true);
	}

	/** Results of the rule; when no line holds, an error if pRequired, no results otherwise. */
	public Map<String, Object> executeRule(Integer pRule, Map<String, Object> pConditions, boolean pRequired)
			throws Exception
	{
		Map<Integer, Map<String, Object>> results = new LinkedHashMap<Integer, Map<String, Object>>();
		for (Object[] row : this.list(SQL_RESULTS, pRule))
		{
			Integer line = (Integer) BeanManager.convertObject(row[0], Integer.class);
			if (!results.containsKey(line))
			{
				results.put(line, new HashMap<String, Object>());
			}
			results.get(line).put((String) row[1], row[2]);
		}
		Map<Integer, List<Object[]>> conditions = new HashMap<Integer, List<Object[]>>();
		for (Object[] row : this.list(SQL_CONDITIONS, pRule))
		{
			Integer line = (Integer) BeanManager.convertObject(row[0], Integer.class);
			if (!conditions.containsKey(line))
			{
				conditions.put(line, new ArrayList<Object[]>());
			}
			conditions.get(line).add(row);
		}
		for (Map.Entry<Integer, Map<String, Object>> line : results.entrySet())
		{
			if (this.holds(pRule, conditions.get(line.getKey()), pConditions))
			{
				return line.getValue();
			}
		}
		if (pRequired)
		{
			throw new TorravioException("REG001", "NINGUNA LINEA DE LA REGLA {0} SE CUMPLE PARA {1}",
					new Object[] { pRule, pConditions });
		}
		return new HashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private List<Object[]> list(String pSql, Integer pRule)
	{
		SQLQuery query = Helper.createSQLQuery(pSql);
		query.setInteger("regla", pRule);
		return query.list();
	}

	// every condition of the line holds for the given values (a missing value holds none)
	private boolean holds(Integer pRule, List<Object[]> pLineConditions, Map<String, Object> pValues)
	{
		if (pLineConditions == null)
		{
			return true;
		}
		for (Object[] condition : pLineConditions)
		{
			Object value = pValues.get(condition[1]);
			if (value == null || !this.compare(pRule, value.toString().trim(), (String) condition[2],
					((String) condition[3]).trim()))
			{
				return false;
			}
		}
		return true;
	}

	// numbers compare as numbers, anything else as text
	private boolean compare(Integer pRule, String pValue, String pOperator, String pRuleValue)
	{
		int comparison;
		try
		{
			comparison = new BigDecimal(pValue).compareTo(new BigDecimal(pRuleValue));
		}
		catch (NumberFormatException e)
		{
			comparison = pValue.compareTo(pRuleValue);
		}
		if ("=".equals(pOperator))
		{
			return comparison == 0;
		}
		if ("<>".equals(pOperator))
		{
			return comparison != 0;
		}
		if ("<".equals(pOperator))
		{
			return comparison < 0;
		}
		if ("<=".equals(pOperator))
		{
			return comparison <= 0;
		}
		if (">".equals(pOperator))
		{
			return comparison > 0;
		}
		if (">=".equals(pOperator))
		{
			return comparison >= 0;
		}
		throw new TorravioException("REG002", "OPERADOR {0} NO VALIDO EN LA REGLA {1}", new Object[] { pOperator, pRule });
	}

}
