/*
 * Runs the loan quota apportion process for one account, as the normal step of a maintenance
 * command. It takes the account number from the detail's CCUENTA field, loads that account and
 * hands it to CreateApportionQuotasLoan with interest calculation switched on.
 */
package com.torravio.loan.acco.maintenance;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * 
 * Esta clase se encarga de verificar los saldos de las cuotas en producto prestamo
 *
 */
public class VerificationBalances extends MaintenanceCommand {


    private static final long serialVersionUID = 1L;
	
	
	/**
	 * The detail is both the source of the account number and the context given to the apportion
	 * process. It is returned as the same object, after whatever that process changed in it.
	 */
	public Detail executeNormal(Detail pDetail) throws Exception {

		CreateApportionQuotasLoan createApportionQuotasLoan=new CreateApportionQuotasLoan();
		FinancialRequest financialRequest=pDetail.toFinancialRequest();
		financialRequest.cleanItems();
		String ccuenta=(String) pDetail.findFieldByName("CCUENTA").getValue();
		// The key pairs the account number with the default expiry timestamp and the detail's
		// company.
		TaccountKey taccountKey= new TaccountKey(ccuenta, ApplicationDates.
				getDefaultExpiryTimestamp(), pDetail.getCompany());
		Taccount taccount=(Taccount) Helper.getBean(Taccount.class,taccountKey);
		// A new BalanceData is set on TransactionBalance before process runs, so the apportion
		// does not work with balance data set earlier.
		TransactionBalance.setBalanceData(new BalanceData());
		createApportionQuotasLoan.setCalculateInterest(true);
		createApportionQuotasLoan.setpDetail(pDetail);
		createApportionQuotasLoan.process(financialRequest, taccount);

		return pDetail;
    }
	



	/**
	 * Reversal does nothing and hands the detail back as given.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
