/*
 * Recomputes, per quota of the CUOTAS table, the balances by category of a loan account. A native
 * SQL query is built from a dialect-specific select prefix plus a shared suffix, then run once per
 * quota. The resulting category-to-amount map is written into CAPITAL, IMPUESTO, INTERES_MORA,
 * INTERES and INTERES_VENCIDO, and every category is summed into TOTAL.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.internal.SessionFactoryImpl;

/**
 * 
 * Obtiene los saldos por categoria de cada cuota
 *
 */
public class ObtainAditionalInformationForPayment extends QueryCommand
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The select prefix is placed right before this text, so the day count it yields is multiplied
	 * by provisiondia. The second column is days × daily provision + balance + interest adjustment
	 * − provision discharge, with null provision and adjustment taken as 0. For example, 10 days
	 * at 1.50 with balance 100, adjustment 0 and discharge 5 gives 110.
	 */
	private static final String HQL_QUERY_SELECT = " * coalesce (t.provisiondia,0) + t.saldomonedacuenta + coalesce (t.ajusteinteres,0) - t.MONTODESCARGAPROVISION from TSALDOS t "
			+ " where ccuenta = :account and subcuenta = :subaccount and principal = 1 and fhasta = :fhasta";

	@SuppressWarnings("unchecked")
	@Override
	public Detail execute(Detail pDetail) throws Exception
	{
		String HQL = getQuery();	
		String account = pDetail.findFieldByName("CCUENTA").getStringValue();
		SQLQuery query = Helper.getSession()
				.createSQLQuery(HQL + HQL_QUERY_SELECT);
		Table table = pDetail.findTableByName("CUOTAS");
		
		if(table!=null)
		{
			Map<String,BigDecimal> map = null;
			for(Record record : table.getRecords())
			{
				Integer subaccount = record.findFieldByName("CUOTA").getIntegerValue();
				query.setDate("accountingDate", pDetail.getAccountingDate());
				query.setString("account", account);
				query.setInteger("subaccount", subaccount);
				query.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
				ScrollableResults rs = query.scroll();
				// A new map is used for each quota; if one category returns several rows, the last
				// one wins.
				map = new HashMap<String, BigDecimal>();
				while(rs.next())
				{
					Object[] obj = rs.get();
					map.put((String)obj[0], (BigDecimal)BeanManager.convertObject(obj[1], BigDecimal.class));
				}
				setValues( record, map);
			}
		}
		
		return pDetail;
	}

	private void setValues(Record record, Map<String, BigDecimal> values) 
	{
		// The fields are zeroed first, so categories absent from the result show 0 rather than an
		// earlier value.
		encerarDatos(record);
		Set<String>set = values.keySet();
		BigDecimal value = new BigDecimal(0);
		
		for(String category : set)
		{
			// TOTAL adds every returned category, including those not mapped to one of the five
			// fields.
			value = value.add(values.get(category));
			if(category.compareTo("CAPPRO")==0)
			{
				record.findFieldByName("CAPITAL").setValue(values.get(category));
			}
			else if(category.compareTo("FECI")==0)
			{
				record.findFieldByName("IMPUESTO").setValue(values.get(category));
			}
			else if (category.compareTo("INTMOR")==0)
			{
				record.findFieldByName("INTERES_MORA").setValue(values.get(category));
			}
			else if (category.compareTo("INTPRO")==0)
			{
				record.findFieldByName("INTERES").setValue(values.get(category));
			}
			else if(category.compareTo("ISCVPR")==0)
			{
				record.findFieldByName("INTERES_VENCIDO").setValue(values.get(category));
			}
		}
		record.findFieldByNameCreate("TOTAL").setValue(value);
	}
	
	
	private void encerarDatos(Record record)
	{
		record.findFieldByNameCreate("CAPITAL").setValue(Constant.BD_ZERO);
		record.findFieldByNameCreate("IMPUESTO").setValue(Constant.BD_ZERO);
		record.findFieldByNameCreate("INTERES_MORA").setValue(Constant.BD_ZERO);
		record.findFieldByNameCreate("INTERES").setValue(Constant.BD_ZERO);
		record.findFieldByNameCreate("INTERES_VENCIDO").setValue(Constant.BD_ZERO);
	}

	private String getQuery() 
	{
		SessionFactoryImpl imp = (SessionFactoryImpl)Helper.getSession().getSessionFactory();
		String hql;
	      // The dialect is chosen by its class's simple name. Names starting "Oracle" subtract the
	      // dates directly, "SqlServer" uses datediff in days, and any other dialect uses days()
	      // on both dates.
	      if ( imp.getDialect().getClass().getSimpleName().startsWith ( "Oracle" ))
	      {
	    	  hql = "select t.categoria, (:accountingDate - t.fdesde )"; 
	      }
	      else if(imp.getDialect().getClass().getSimpleName().startsWith ( "SqlServer"))
	      {
	    	  hql = "select t.categoria, datediff(day,t.fdesde, :accountingDate)";
	      }
	      else
	      {
	    	  hql="select t.categoria, (days(cast(:accountingDate as date)) - days(t.fdesde))";
	      }
		
		
		
		return hql;
	}   
	
	
	
}
