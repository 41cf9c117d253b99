package com.torravio.loan.helper;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.loan.common.LoanData;

import java.sql.Date;

import org.apache.commons.lang.StringUtils;

/**
 * The loan data that a transaction keeps for its running thread (after ThreadLocalManager.fillThreadLocal): the
 * accounting date and the loan account that the request works on.
 */
public class LoanThreadLocalManager extends ThreadLocalManager
{

	private static final String ACCOUNTING_DATE = "LOAN_ACCOUNTING_DATE";

	private static final String ACCOUNT = "LOAN_TACCOUNT";

	/**
	 * Keeps the accounting date of the request; a request that brings none takes the company's current one (branch
	 * 0), which it then carries; it is also the accounting date of the thread's transaction data.
	 */
	public void fillAccountingDate(Detail pDetail) throws Exception
	{
		Date accountingDate = pDetail.getAccountingDate();
		if (accountingDate == null)
		{
			accountingDate = FinancialHelper.getInstance().getAccountingdate(pDetail.getCompany(), 0).getFcontable();
			pDetail.setAccountingDate(accountingDate);
		}
		put(ACCOUNTING_DATE, accountingDate);
		TransactionHelper.getTransactionData().setAccountingdate(accountingDate);
	}

	/**
	 * Keeps the current record of the loan account of the request: field CCUENTA_COLOCACIONES (CCUENTA when it is
	 * not sent) of the company in field COMPANIA (the request's company when it is not sent), also as the account (and
	 * loan account) of the thread's LoanData. The account must exist.
	 */
	public void fillTaccount(Detail pDetail) throws Exception
	{
		String account = this.value(pDetail, "CCUENTA_COLOCACIONES");
		if (account == null)
		{
			account = this.value(pDetail, "CCUENTA");
		}
		if (account == null)
		{
			throw new TorravioException("DVI142", "CAMPO DE CONTROL {0} NO ENVIADO DESDE EL FORMULARIO",
					new Object[] { "CCUENTA_COLOCACIONES" });
		}
		String company = this.value(pDetail, "COMPANIA");
		Taccount taccount = new AccountHelper().getAccount(company == null ? pDetail.getCompany() : Integer
				.valueOf(company), account);
		put(ACCOUNT, taccount);
		LoanData loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
		loanData.setTccount(taccount);
		loanData.setLoanAccount((Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				taccount.getPk().getCpersona_compania(), account, SubsystemTypes.LOAN.getCode()));
	}

	private String value(Detail pDetail, String pName)
	{
		Field field = pDetail.findFieldByName(pName);
		return field == null || StringUtils.isBlank(field.getStringValue()) ? null : field.getStringValue().trim();
	}

}
