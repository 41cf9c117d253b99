/*
 * Adds an external collection charge to the overdue quotas of a loan account. It finds the
 * account's latest open collection manager. Only when that manager has management type "E" does it
 * walk the E-CUOTAS table. For each quota that fell due before the accounting date, it computes a
 * percentage charge on capital, interest and insurance. The amount already recorded under category
 * CXCGC is subtracted, and whatever remains is added to the quota's CXC and TOTAL.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.BalanceList;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Tcollectionmanager;
import com.torravio.hb.persistence.acco.TcollectionmanagerKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Agrega a las cuotas vencidas el valor pendiente de gestion de cobranza externa
 */
public class ObtainAdditionalValuesForPayment extends QueryCommand
{

	private static final long serialVersionUID = 1L;

	@Override
	public Detail execute(Detail pDetail) throws Exception
	{
		String account = pDetail.findFieldByName("CCUENTA").getStringValue();
		String gestor = obtainGestor(account, pDetail.getCompany());
		if (gestor == null)
		{
			return pDetail;
		}
		TcollectionmanagerKey key = new TcollectionmanagerKey(gestor, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tcollectionmanager tcollectionmanager = (Tcollectionmanager) Helper.getBean(Tcollectionmanager.class, key);
		// A missing manager, or a manager of any type other than "E", leaves every quota
		// untouched.
		if (tcollectionmanager != null && "E".compareTo(tcollectionmanager.getTipogestion()) == 0)
		{
			AccountBalances accountBalances = new AccountBalances(GeneralHelper.getInstance().getTaccount(account,pDetail.getCompany()));
			Table table = pDetail.findTableByName("E-CUOTAS");
			Iterator<Record> iterator = table.getRecords().iterator();
			Dates dates = new Dates(pDetail.getAccountingDate(), CalculationBase.B365365);
			while(iterator.hasNext())
			{
				Record record = iterator.next();
				Date endDate = record.findFieldByName("FVENCIMIENTO").getRealDateValue();
				// Only quotas whose FVENCIMIENTO is strictly before the accounting date are
				// charged; a quota due on the accounting date is not.
				if (endDate.compareTo(dates.getDate())<0) 
				{
					Integer days =  dates.substract(new Dates(endDate, CalculationBase.B365365));
					Integer quota = record.findFieldByName("CUOTA").getIntegerValue();
					// The quota row is read with the fixed key parts 0 and "299912" and the
					// default expiry timestamp; its capital, interest and insurance form the base
					// total.
					TquotasaccountKey quotaKey = new TquotasaccountKey(account, quota, 0, "299912", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
					Tquotasaccount quotasAccount = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, quotaKey);
					BigDecimal total = quotasAccount.getCapital().add(quotasAccount.getInteres()).add(quotasAccount.getSeguro());
					List<BigDecimal> list = LoanHelper.getInstance().getValues(gestor, total, days);
					// The first list element acts as a percentage of the total. For example, a
					// total of 1000.00 with 5 gives 50.00, rounded HALF_UP to two decimals. That
					// amount is then passed with the whole list to calculateMinMax.
					BigDecimal value = total.multiply(list.get(0)).divide(Constant.BD_ONE_HUNDRED, 2, RoundingMode.HALF_UP);
					value = LoanHelper.getInstance().calculateMinMax(value, list);
					BigDecimal paidvalue = getPaidValues(accountBalances.getTbalances().getBalanceBySubAccount(quota));
					// For example, a charge of 50.00 with 20.00 already recorded leaves 30.00;
					// with 60.00 recorded the result, -10.00, is raised to zero, so a quota never
					// gets a negative charge.
					BigDecimal totalCollection = value.subtract(paidvalue);
					if (totalCollection.compareTo(BigDecimal.ZERO) <=0)
					{
						totalCollection = BigDecimal.ZERO;
					}
					// The remaining charge is added to both CXC and TOTAL so that the two fields
					// stay consistent.
					record.findFieldByName("CXC").setValue(record.findFieldByName("CXC").getBigDecimalValue().add(totalCollection));
					record.findFieldByName("TOTAL").setValue(record.findFieldByName("TOTAL").getBigDecimalValue().add(totalCollection));					
				}
			}
		
		}
		return pDetail;
	}

	/**
	 * Returns the saldomonedacuenta of the last CXCGC balance in list order, or zero when there is
	 * none; the amounts are not summed.
	 */
	private BigDecimal getPaidValues(BalanceList<Tbalance> list)
	{
		BigDecimal value = Constant.BD_ZERO;
		for(Tbalance balance: list)
		{
			if (balance.getPk().getCategoria().compareTo("CXCGC")==0)
			{
				value = balance.getSaldomonedacuenta();
			}
		}
		return value;
	}

	/**
	 * Reads the collection manager of the account's open portfolio rows, those with cerrado '0'
	 * and no fcierre, newest fcorte first.
	 */
	private String HQL_GESTOR =
			"select c.cgestorcobranzas "
			+ "from Tcollectionmanagementportfolio c "
			+ " where c.pk.ccuenta = :account "
			+ "and c.pk.cpersona_compania = :company "
			+ " and c.cerrado = '0' "
			+ "and c.fcierre is null "
			+ "order by c.pk.fcorte desc ";

	private String obtainGestor(String account, Integer company)
	{
		UtilHB utilHB = new UtilHB(HQL_GESTOR);
		utilHB.setString("account", account);
		utilHB.setInteger("company", company);
		List<String> lgestor = utilHB.getList(false);
		// Only the first row, the one with the latest cut-off, is used; with no rows the method
		// returns null and execute returns early.
		if (!lgestor.isEmpty())
		{
			return lgestor.get(0);
		}
		return null;
	}

}
