/*
 * Defines the shared steps for loan payment authorizations, whose concrete commands implement
 * executeNormal and executeReverse. A command orders the account's balances by quota or by
 * category, turns each balance into an authorization detail from its amounts at the back value and
 * accounting dates, and sums the details into one header. It then checks the header total against
 * the payment amount and saves the header followed by its details. The detail and header builders
 * read the protected fields backValueDate, accountingDate and paymentAmount, so those fields must
 * be assigned before those builders run.
 */
package com.torravio.loan.acco.payment.helper;

import com.torravio.balance.helper.BalanceList;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tquotacategoryorder;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccountauthorization;
import com.torravio.hb.persistence.acco.loan.TloanaccountauthorizationKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccountauthorizationdet;
import com.torravio.hb.persistence.acco.loan.TloanaccountauthorizationdetKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.loan.acco.payment.PaymentAuthorization;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.OverdueCategoryHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public abstract class PaymentAuthorizationCommand {
	/**
	 * Implementations receive the loan account, the back value and accounting dates and the
	 * amount; the helper methods below read the matching protected fields rather than these
	 * arguments.
	 */
	public abstract void executeNormal(Tloanaccount pLoanAccount, Date pBackValueDate, Date pAccountingDate, BigDecimal pPaymentAmount) throws Exception;
	public abstract void executeReverse() throws Exception;

	/**
	 * Orders the balances horizontally (by quota) or vertically (by category). The distribution
	 * comes from the parameter or, when null, from the loan product.
	 */
	protected BalanceList<Tbalance> getOrderedBalance(BalanceList<Tbalance> pBalance, Taccount pAccount, List<Tquotacategoryorder> pCategoriesOrder,
			String pPaymentDistribution) throws Exception {
		BalanceList<Tbalance> orderedBalance = null;
		List<Integer> subAccounts = null;
		String paymentDistribution = new String("");
		// The product is always looked up, even when pPaymentDistribution is given and its
		// distribution is not used.
		Tloanproduct loanProduct = LoanHelper.getInstance().getTloanproduct(pAccount.getPk().getCpersona_compania(), pAccount.getCsubsistema(),
				pAccount.getCgrupoproducto(), pAccount.getCproducto());
		
		if (pPaymentDistribution != null)	paymentDistribution = pPaymentDistribution;
		else								paymentDistribution = loanProduct.getCobrohorizontalvertical();
		
		subAccounts = this.getQuotasPaymentDistribution(pBalance);

		// The match ignores case, so "h" and "v" are accepted; any other value, including an empty
		// string, raises COL003.
		if (paymentDistribution.compareToIgnoreCase("H") == 0)
			orderedBalance = getHorizontalPaymentDistribution(pBalance, pCategoriesOrder, subAccounts);
		else if (paymentDistribution.compareToIgnoreCase("V") == 0)
			orderedBalance = getVerticalPaymentDistribution(pBalance, pCategoriesOrder, subAccounts);
		else
			throw new TorravioException("COL003", "DISTRIBUCION DE PAGO A IMPLEMENTAR NO EXISTE: {0}", new Object[] { paymentDistribution });

		return orderedBalance;
	}

	/**
	 * Collects the subaccounts of the balances, adding each one when it differs from the previous one.
	 */
	protected List<Integer> getQuotasPaymentDistribution(BalanceList<Tbalance> pBalance) throws Exception {

		// One entry is added per run of equal consecutive subaccounts, so 1,1,2,2,3 yields
		// [1,2,3]; the first comparison is against 0.
		List<Integer> subAccounts = new ArrayList<Integer>();
		Integer subAccount = new Integer(0);

		for (Tbalance balance : pBalance) {
			if (subAccount.compareTo(balance.getPk().getSubcuenta()) != 0) {
				subAccounts.add(balance.getPk().getSubcuenta());
				subAccount = balance.getPk().getSubcuenta();
			}
		}

		return subAccounts;
	}

	/**
	 * Quota first, then category: subaccounts [1,2] with categories [CAP,INT] give 1-CAP, 1-INT,
	 * 2-CAP, 2-INT. Balances whose group and category are absent from categoriesOrder are left out
	 * of the result.
	 */
	protected BalanceList<Tbalance> getHorizontalPaymentDistribution(BalanceList<Tbalance> pBalance, List<Tquotacategoryorder> categoriesOrder,
			List<Integer> subAccounts) throws Exception {
		BalanceList<Tbalance> ordererBlance = new BalanceList<Tbalance>();
		
		for (Integer subAccount : subAccounts) {
			for (Tquotacategoryorder categoryOrder : categoriesOrder) {
				Tbalance balance = null;
				balance = getCategoryBalanceAccount(pBalance, subAccount, categoryOrder.getPk().getCgrupobalance(), categoryOrder.getPk().getCategoria());
				if (balance != null)
					ordererBlance.add(balance);
			}
		}
		return ordererBlance;
	}

	/**
	 * Category first, then quota: subaccounts [1,2] with categories [CAP,INT] give 1-CAP, 2-CAP,
	 * 1-INT, 2-INT.
	 */
	protected BalanceList<Tbalance> getVerticalPaymentDistribution(BalanceList<Tbalance> pBalance, List<Tquotacategoryorder> categoriesOrder,
			List<Integer> subAccounts) throws Exception {
		BalanceList<Tbalance> ordererBlance = new BalanceList<Tbalance>();
		for (Tquotacategoryorder categoryOrder : categoriesOrder) {
			for (Integer subAccount : subAccounts) {
				Tbalance balance = null;
				balance = getCategoryBalanceAccount(pBalance, subAccount, categoryOrder.getPk().getCgrupobalance(), categoryOrder.getPk().getCategoria());
				if (balance != null)
					ordererBlance.add(balance);
			}
		}

		return ordererBlance;
	}

	/**
	 * Subaccount must match exactly, while group and category match ignoring case.
	 */
	protected Tbalance getCategoryBalanceAccount(BalanceList<Tbalance> pBalance, Integer psubAccount, String pbalanceGroup, String pcategory)
			throws Exception {
		Tbalance categoryBalance = null;

		// The scan does not stop at a match, so if several balances match, the last one is
		// returned; null means none matched.
		for (Tbalance balance : pBalance) {
			if (psubAccount.compareTo(balance.getPk().getSubcuenta()) == 0) {
				if (pbalanceGroup.compareToIgnoreCase(balance.getPk().getCgrupobalance()) == 0) {
					if (pcategory.compareToIgnoreCase(balance.getPk().getCategoria()) == 0)
						categoryBalance = balance;
				}
			}
		}

		return categoryBalance;

	}

	/**
	 * Builds one detail per balance from fields accountingDate and backValueDate, which must
	 * already be set.
	 */
	protected List<Tloanaccountauthorizationdet> getLoanAccountAuthorizationDetail(BalanceList<Tbalance> pBalance) throws Exception {

		List<Tloanaccountauthorizationdet> loanAccountAuthorizationDetails = new ArrayList<Tloanaccountauthorizationdet>();

		Integer internalSequence = new Integer(0);
		Timestamp fHasta = FormatDates.getDefaultExpiryTimestamp();
		Timestamp fDesde = ApplicationDates.getInstance().getDataBaseTimestamp();

		OverdueCategoryHelper overdueCategoryHelper = new OverdueCategoryHelper();

		for (Tbalance balance : pBalance) {
			BigDecimal backValueDateCategoryAmount = new BigDecimal((0));
			BigDecimal accountingDateCategoryAmount = new BigDecimal((0));
			BigDecimal adjustmentCategoryAmount = new BigDecimal((0));

			accountingDateCategoryAmount = overdueCategoryHelper.getQuotaCategoryBalance(balance, accountingDate, false, false);
			backValueDateCategoryAmount = overdueCategoryHelper.getQuotaCategoryBalance(balance, backValueDate, false, false);

			// Adjustment is the growth of the category between the two dates, e.g. 120 at the
			// accounting date minus 100 at the back value date gives 20.
			adjustmentCategoryAmount = accountingDateCategoryAmount.subtract(backValueDateCategoryAmount);

			// A balance is dropped only when both its back value amount and its adjustment are
			// zero or negative; a positive adjustment alone keeps it.
			if ((backValueDateCategoryAmount.compareTo(Constant.BD_ZERO) <= 0) && (adjustmentCategoryAmount.compareTo(Constant.BD_ZERO) <= 0)) {
				continue;
			}

			internalSequence = internalSequence.intValue() + 1;

			// Every detail is keyed on the accounting date and the default expiry timestamp, so
			// all details of one run share those key parts.
			TloanaccountauthorizationdetKey loanAccountAuthorizationDetKey = new TloanaccountauthorizationdetKey(accountingDate,
					balance.getPk().getCcuenta(), balance.getPk().getSubcuenta(), balance.getPk().getCategoria(), balance.getPk().getCgrupobalance(),
					balance.getPk().getCpersona_compania(), fHasta);

			Tloanaccountauthorizationdet loanAccountAuthorizationDet = new Tloanaccountauthorizationdet(loanAccountAuthorizationDetKey, fDesde,
					backValueDateCategoryAmount, adjustmentCategoryAmount, balance.getFvencimiento(), balance.getCsubsistema(),
					balance.getCestatuscuenta());

			// The previous balance is recorded as the accounting date amount, 120 in the example
			// above.
			loanAccountAuthorizationDet.setSaldoanteriormonedacuenta(accountingDateCategoryAmount);

			loanAccountAuthorizationDetails.add(loanAccountAuthorizationDet);
		}

		return loanAccountAuthorizationDetails;
	}

	/**
	 * Builds the details for the balances with a positive back value amount; the last detail
	 * gets the first amount of pLastAmountToPay.
	 */
	protected List<Tloanaccountauthorizationdet> getLoanAccountAuthorizationDetail(BalanceList<Tbalance> pBalance, List<BigDecimal> pLastAmountToPay)
			throws Exception {

		// Left null until a balance qualifies, so the method returns null, not an empty list, when
		// no balance has a positive back value amount.
		List<Tloanaccountauthorizationdet> loanAccountAuthorizationDetails = null;

		Integer internalSequence = new Integer(0);
		Timestamp fHasta = FormatDates.getDefaultExpiryTimestamp();
		Timestamp fDesde = ApplicationDates.getInstance().getDataBaseTimestamp();

		OverdueCategoryHelper overdueCategoryHelper = new OverdueCategoryHelper();

		Integer index = new Integer(0);
		boolean first = true;

		for (Tbalance balance : pBalance) {
			BigDecimal backValueDateCategoryAmount = new BigDecimal((0));
			BigDecimal adjustmentCategoryAmount = new BigDecimal((0));

			backValueDateCategoryAmount = overdueCategoryHelper.getQuotaCategoryBalance(balance, backValueDate, false, false);

			if (backValueDateCategoryAmount.compareTo(Constant.BD_ZERO) > 0) {
				// index tracks the position of the most recently added detail: it stays 0 for the
				// first and grows by one for each later one, ending at size minus one.
				if (!first) {
					index = index.intValue() + 1;
				}
				internalSequence = internalSequence.intValue() + 1;

				TloanaccountauthorizationdetKey loanAccountAuthorizationDetKey = new TloanaccountauthorizationdetKey(accountingDate,
						balance.getPk().getCcuenta(), balance.getPk().getSubcuenta(), balance.getPk().getCategoria(), balance.getPk().getCgrupobalance(),
						balance.getPk().getCpersona_compania(), fHasta);

				// Adjustment is always zero here, and the previous balance is set to the back
				// value amount itself.
				Tloanaccountauthorizationdet loanAccountAuthorizationDet = new Tloanaccountauthorizationdet(loanAccountAuthorizationDetKey, fDesde,
						backValueDateCategoryAmount, adjustmentCategoryAmount, balance.getFvencimiento(), balance.getCsubsistema(),
						balance.getCestatuscuenta());

				loanAccountAuthorizationDet.setSaldoanteriormonedacuenta(backValueDateCategoryAmount);

				if (loanAccountAuthorizationDetails == null) {
					loanAccountAuthorizationDetails = new ArrayList<Tloanaccountauthorizationdet>();
				}
				loanAccountAuthorizationDetails.add(loanAccountAuthorizationDet);
				first = false;
			}
		}

		// Only the last detail is changed: with back value amounts 50, 0 and 30, two details are
		// built and the second one's value 30 is replaced by the first element of
		// pLastAmountToPay.
		if (loanAccountAuthorizationDetails != null) {
			Tloanaccountauthorizationdet lastLoanAccountAuthorizationDet = loanAccountAuthorizationDetails.get(index);
			lastLoanAccountAuthorizationDet.setValormonedacuenta(pLastAmountToPay.get(0));
		}

		return loanAccountAuthorizationDetails;
	}

	/**
	 * Builds the authorization header from the totals of the details; returns null when both totals are not positive.
	 */
	protected Tloanaccountauthorization getLoanAccountAuthorization(List<Tloanaccountauthorizationdet> pLoanAccountAuthorizationDet, String pUser) throws Exception {
		Tloanaccountauthorization loanAccountAuthorization = null;
		Tloanaccountauthorizationdet loanaccountauthorizationdetail = null;

		BigDecimal backValueDateCategoryAmount = new BigDecimal(0);
		BigDecimal adjustmentCategoryAmount = new BigDecimal(0);

		// Sums value and adjustment over the details and keeps the last one, whose key and fdesde
		// seed the header key.
		for (Tloanaccountauthorizationdet loanaccountauthorizationdet : pLoanAccountAuthorizationDet) {
			backValueDateCategoryAmount = backValueDateCategoryAmount.add(loanaccountauthorizationdet.getValormonedacuenta());
			adjustmentCategoryAmount = adjustmentCategoryAmount.add(loanaccountauthorizationdet.getValorajustemonedacuenta());
			loanaccountauthorizationdetail = loanaccountauthorizationdet;
		}

		// With an empty list both totals stay zero, so null is returned and the null last detail
		// is never read. Example: details 100/20 and 30/0 give a header of 130 with adjustment 20.
		if ((backValueDateCategoryAmount.compareTo(Constant.BD_ZERO) > 0) || (adjustmentCategoryAmount.compareTo(Constant.BD_ZERO) > 0)) {
			TloanaccountauthorizationKey loanAccountAuthorizationKey = new TloanaccountauthorizationKey(loanaccountauthorizationdetail.getPk()
					.getCcuenta(), loanaccountauthorizationdetail.getPk().getCpersona_compania(), loanaccountauthorizationdetail.getPk().getFcontable(),
					loanaccountauthorizationdetail.getPk().getFhasta());

			// The header is typed as a back value payment authorization in opening state and
			// stamped with the accounting date; its value date is then set to backValueDate.
			loanAccountAuthorization = new Tloanaccountauthorization(loanAccountAuthorizationKey, loanaccountauthorizationdetail.getFdesde(),
					PaymentAuthorizationTypes.BACK_VALUE_LOAN_PAYMENT_AUTHORIZATION.getPaymentAuthorizationType(), pUser, accountingDate,
					backValueDateCategoryAmount, adjustmentCategoryAmount, PaymentAuthorization.OPENING_AUTHORIZATION);

			loanAccountAuthorization.setFvalor(backValueDate);
		}

		return loanAccountAuthorization;
	}

	protected void validatePaymentAmount(Tloanaccountauthorization pLoanAccountAuthorization) throws Exception {
		// compareTo ignores scale, so 10.0 and 10.00 are treated as equal; any other difference
		// raises COL033.
		if (pLoanAccountAuthorization.getValormonedacuenta().compareTo(paymentAmount) != 0) {
			throw new TorravioException("COL033", "VALOR A PAGAR: {0} NO COINCIDE CON EL VALOR OBTENIDO EN LA AUTORIZACION DE PAGO {1}", new Object[] {
					paymentAmount, pLoanAccountAuthorization.getValormonedacuenta() });
		}
	}

	protected void registerPaymentAuthorization(Tloanaccountauthorization pLoanAccountAuthorization, List<Tloanaccountauthorizationdet> pLoanAccountAuthorizationDet) throws Exception {
		// The header is saved before its details, each detail through a separate saveOrUpdate
		// call.
		Helper.saveOrUpdate(pLoanAccountAuthorization);

		for (Tloanaccountauthorizationdet loanaccountauthorizationdet : pLoanAccountAuthorizationDet) {
			Helper.saveOrUpdate(loanaccountauthorizationdet);
		}
	}

	/**
	 * Loan account being paid; assigned by subclasses and not read in this class.
	 */
	protected Tloanaccount loanAccount;
	/**
	 * Date whose balances give each detail's value amount and the header's value date.
	 */
	protected Date backValueDate;
	/**
	 * Date used in detail keys, for the accounting date balances and as the header's accounting
	 * date.
	 */
	protected Date accountingDate;
	/**
	 * Amount the header total must equal in validatePaymentAmount.
	 */
	protected BigDecimal paymentAmount;


}
