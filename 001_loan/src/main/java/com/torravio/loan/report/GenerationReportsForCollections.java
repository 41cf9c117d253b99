/*
 * Computes the collection-management charge still owed on a loan account's overdue quotas at a
 * cut-off date. totalCollectionCosts lists the quotas due by that date and adds up
 * getValueAdditionalValuesForPayment for each one. That method prices the charge from the quota's
 * capital, interest and insurance and its days overdue. It then subtracts the amount that balances
 * already hold under category CXCGC, read through getPaidValues. fillThreadLocal must run before
 * balances are read so that transaction and balance data exist.
 */
package com.torravio.loan.report;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.report.ReportCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class GenerationReportsForCollections extends ReportCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Both report hooks return the detail unchanged.
	 */
	@Override
	public Detail preReport(Detail detail) throws Exception {
		return detail;
	}

	@Override
	public Detail postReport(Detail detail) throws Exception {
		return detail;
	}
	
	/**
	 * Calcula el valor de gestión de cobranza pendiente de una cuota vencida, descontando lo ya registrado en saldos.
	 */
	public static BigDecimal getValueAdditionalValuesForPayment(String dcorte, String endDates,
			int quota, String account, String gestor) throws Exception {
			
			Dates dates = new Dates(dcorte, CalculationBase.B365365);
			Date endDate = new Dates(endDates, CalculationBase.B365365).getDate();
			// A due date after the cut-off yields zero, while a due date equal to the cut-off goes
			// on with zero days overdue.
			if (endDate.compareTo(dates.getDate()) <= 0) {
				Integer days = dates.substract(new Dates(endDate, CalculationBase.B365365));
				
				TquotasaccountKey quotaKey = new TquotasaccountKey(account, quota, 0, "299912", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, 2);
				Tquotasaccount quotasAccount = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, quotaKey);
				// The base amount is the quota's capital plus interest plus insurance.
				BigDecimal total = quotasAccount.getCapital().add(quotasAccount.getInteres()).add(quotasAccount.getSeguro());
				List<BigDecimal> list = LoanHelper.getInstance().getValues(gestor, total, days);
				if (!list.isEmpty()) {
					// The first list element acts as a percentage: a total of 500.00 at 4 gives
					// 2000.00 / 100 = 20.00, rounded half up to two decimals, and calculateMinMax
					// then bounds it using the whole list.
					BigDecimal value = total.multiply(list.get(0));
					value = value.divide(Constant.BD_ONE_HUNDRED, 2, RoundingMode.HALF_UP);
		
					value = LoanHelper.getInstance().calculateMinMax(value, list);
		
					BigDecimal paidvalue =BigDecimal.ZERO;
					AccountBalances accountBalances;
					try {
						 // Transaction and balance data must be in place before AccountBalances is
						 // built.
						 fillThreadLocal();
						accountBalances = new AccountBalances(GeneralHelper.getInstance().getTaccount(account, 2));
						paidvalue = getPaidValues(accountBalances.getTbalances().getBalanceBySubAccount(Integer.valueOf(quota)));
					} catch (Exception e) {			
						paidvalue =BigDecimal.ZERO;
					}
					BigDecimal totalCollection = value.subtract(paidvalue);
					// Never negative: a charge of 20.00 with 25.00 already recorded returns 0.
					if (totalCollection.compareTo(BigDecimal.ZERO)<=0) {
						totalCollection=BigDecimal.ZERO;
					}
					return totalCollection;
				} else {
					return BigDecimal.ZERO;
				}
			}
			return BigDecimal.ZERO;
	}

	/**
	 * Retorna el saldo de la categoría CXCGC de la lista de saldos.
	 */
	public static BigDecimal getPaidValues(BalanceList<Tbalance> list) { 
		BigDecimal value = Constant.BD_ZERO;
		// When several rows match, the last one's amount is returned rather than a sum; an empty
		// list gives zero.
		for (Tbalance balance:list){
			if(balance.getPk().getCategoria().compareTo("CXCGC")==0){
				value=balance.getSaldomonedacuenta();
			}		
		}
	   return value;
	}
	
	/**
	 * Suma los valores de gestión de cobranza de todas las cuotas vencidas de la cuenta a la fecha de corte.
	 */
	public static BigDecimal totalCollectionCosts (String dcorte, String account, String gestor) throws Exception {
		BigDecimal total = BigDecimal.ZERO;
		LoanHelper loanHelper = LoanHelper.getInstance();
		// Here dcorte must be yyyy-MM-dd, and a parse error is thrown to the caller.
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date util = d.parse(dcorte);
		Date date = new Date(util.getTime());
		List<Tquotasaccount> tQuotas = loanHelper.getExpiredCuotas(2, account, date);
		for (Tquotasaccount tquotasaccount : tQuotas) {
			// Each quota's due date and subaccount number become the endDates and quota arguments.
			total = total.add(getValueAdditionalValuesForPayment(dcorte, tquotasaccount.getFvencimiento().toString(), 
					tquotasaccount.getPk().getSubcuenta().intValue(), account, gestor));
		}
		return total;
	}
	
	/**
	 * Keeps existing transaction and balance data, creating new objects only when none is set, and
	 * stores both back, so repeated calls are harmless.
	 */
	private static void fillThreadLocal() throws Exception {
		TransactionData transactionData = TransactionHelper.getTransactionData();
		if (transactionData == null) {
			transactionData = new TransactionData();
		}
		BalanceData balanceData = TransactionBalance.getBalanceData();
		if (balanceData == null) {
			balanceData = new BalanceData();
		}

		TransactionHelper.setTransactionData(transactionData);
		TransactionBalance.setBalanceData(balanceData);
	}
}
