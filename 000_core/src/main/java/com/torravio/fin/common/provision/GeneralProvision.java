package com.torravio.fin.common.provision;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.CommandProvision;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tprovisiontransaction;

/**
 * Accrues (provisions) balances when it is built. For each balance that provisions (a capital), the subsystem's
 * CommandProvision (financial.properties, provision.<subsystem>) gives, for each accrual item of the capital's
 * provision transaction (TTRANSACCIONPROVISIONES), the daily interest from now on (an interest that accrues up to the
 * maturity: its quota's interest of the installment table over the quota's days). Each accrual balance of the item
 * (its category, in the capital's subaccount) is posted, with the request's message, by the adjustment of the days
 * before the posting (the posting keeps in it what it accrued so far at its former daily interest); the new daily
 * interest, daily rate and value date balances are written by FinancialTransaction.saveProvisionBalances, which the
 * callers call next on the transaction data's last posting (the one made here).
 */
public class GeneralProvision
{

	public GeneralProvision(BalanceList<Tbalance> pBalances, FinancialRequest pFinancialRequest,
			boolean pProvisionaNormal) throws Exception
	{
		TransactionData transactionData = TransactionHelper.getTransactionData();
		BalanceData balanceData = TransactionBalance.getBalanceData();
		Date accountingDate = pFinancialRequest.getAccountingDate() != null ? pFinancialRequest.getAccountingDate()
				: transactionData.getAccountingdate();
		List<ProvisionItem> provisions = new ArrayList<ProvisionItem>();
		FinancialTransaction financialTransaction = null;
		// an interest that accrues up to its quota's maturity accrues the quota's interest of the installment table
		pFinancialRequest.put("_accrualfrominstallmenttable", "Y");
		for (Tbalance balance : pBalances)
		{
			Integer company = balance.getPk().getCpersona_compania();
			Tprovisiontransaction definition = FinancialHelper.getInstance().getTprovisiontransaction(
					balance.getPk().getCategoria(), balance.getPk().getCgrupobalance(), company);
			FinancialRequest request = pFinancialRequest.cloneMe();
			request.cleanItems();
			request.setSubsystem(definition.getCsubsistema());
			request.setTransaction(definition.getCtransaccion());
			request.setVersion(definition.getVersiontransaccion());
			request.setAccountingDate(accountingDate);
			Transaction transaction = new Transaction(definition.getCsubsistema(), definition.getCtransaccion(),
					definition.getVersiontransaccion(), pFinancialRequest);
			Taccount taccount = transactionData.getAccount(company, balance.getPk().getCcuenta());
			for (ProvisionItem item : provision(taccount.getCsubsistema()).calculate(transaction, taccount, balance,
					pFinancialRequest.getValuedate(), pProvisionaNormal))
			{
				if (item.getInterest() == null || item.getTvaluedatebalances().isEmpty())
				{
					continue;
				}
				Titemdefinition itemdefinition = item.getTitemdefinition();
				BigDecimal amount = item.getAdjustment() == null ? BigDecimal.ZERO : item.getAdjustment();
				ItemRequest itemrequest = new ItemRequest(itemdefinition.getPk().getRubro(), company, balance.getPk()
						.getCcuenta(), balance.getPk().getSubcuenta(), amount.setScale(2, RoundingMode.HALF_UP), balance
						.getPk().getCmoneda_cuenta());
				itemrequest.setSSubaccount(balance.getPk().getSsubcuenta());
				itemrequest.setAccountstatus(balance.getCestatuscuenta());
				itemrequest.setBeginningdate(balance.getFinicio());
				itemrequest.setExpirationdate(balance.getFvencimiento());
				request.addItem(itemrequest);
				provisions.add(item);
			}
			financialTransaction = new FinancialTransaction(request, transactionData, balanceData);
		}
		if (financialTransaction != null)
		{
			financialTransaction.addProvisionItems(provisions);
		}
	}

	/**
	 * The balances that provision of the quotas in course at the date (started, not yet due) accrue from then on.
	 */
	public static void provisionInCourse(BalanceList<Tbalance> pBalances, FinancialRequest pFinancialRequest, Date pDate)
			throws Exception
	{
		BalanceList<Tbalance> inCourse = new BalanceList<Tbalance>();
		for (Tbalance balance : pBalances.getProvisionBalance())
		{
			if (balance.getFinicio() != null && !balance.getFinicio().after(pDate) && balance.getFvencimiento() != null
					&& balance.getFvencimiento().after(pDate))
			{
				inCourse.add(balance);
			}
		}
		if (!inCourse.isEmpty())
		{
			new GeneralProvision(inCourse, pFinancialRequest, true);
			TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
		}
	}

	/**
	 * The subsystem's provision, of the class that financial.properties names (provision.<subsystem>).
	 */
	private static CommandProvision provision(String pSubsystem) throws Exception
	{
		String name = FinancialParameters.getConfig().getString("provision." + pSubsystem);
		if (name == null)
		{
			throw new TorravioException("FIN069", "PROVISION NO DEFINIDA PARA EL SUBSISTEMA {0}",
					new Object[] { pSubsystem });
		}
		return (CommandProvision) Class.forName(name).getDeclaredConstructor().newInstance();
	}

}
