/*
 * Spreads one loan payment amount over the category balances of the loan's quotas and records the
 * result on the shared LoanData. The public fillCategoriesPaymentDistribution first loads the
 * overdue quotas and distributes over them using the product's horizontal or vertical rule. If
 * money is left and the caller asks for it, the remainder either goes to the account payable or is
 * spread horizontally over the outstanding quotas. The private methods share mutable fields: the
 * remaining amount, the current quota balance and the paid, keep-open, account-payable and
 * return-to-vigent flags. Each taken category lowers the running totals until the amount runs out.
 */
package com.torravio.loan.acco.payment.helper;

import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.FinancialResponse;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Tquotacategoryorder;
import com.torravio.hb.persistence.acco.receive.Treceiveaccount;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.trans.Tprovisiontransaction;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.QuotaCategoryAccount;
import com.torravio.view.receive.helper.ReceiveHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The paid and incomplete subaccount lists and capitalPayment only grow, so an instance carries
 * the totals of every distribution run on it.
 */
public class PaymentDistribution {

	private LoanData loandata;

	/**
	 * Collection order from getTloancollectionorders(true); iteration over it decides which
	 * balance group and category of a quota is paid first.
	 */
	private List<Tquotacategoryorder> ltquotacategoryorders;

	/**
	 * Money still left to distribute; subtractCategoryValue lowers it as categories are taken,
	 * except once generateAccountPayable is set.
	 */
	private BigDecimal paymentAmountToApply;

	/**
	 * Remaining balance of the quota being processed, set from getQuotaBalance and lowered
	 * together with paymentAmountToApply.
	 */
	private BigDecimal quotaPaymentAmount;// para las cuotas

	/**
	 * Category rows of the overdue or the outstanding helper, whichever set*Parameters method ran
	 * last.
	 */
	private List<QuotaCategoryAccount> quotaCategoryAccountList;
	// sequential de cuota-cuontable tipo de regitro cuota

	private List<SubAccountHelper> lSubAccounts;

	// cuotas pagadas
	private List<SubAccountHelper> lPaymentSubAccounts = new ArrayList<>();

	// cuuotas incompletas
	private List<SubAccountHelper> lIncompletePaymentSubAccounts = new ArrayList<>();

	/**
	 * When true, subtractCategoryValue stops lowering the totals and any leftover goes to the
	 * account payable. It is set for a normal payment without discount, or when a projected
	 * category cannot be fully covered.
	 */
	private boolean generateAccountPayable = false;

	/**
	 * Written per category by getQuotaCategoryAccountToPay and settled at the end of
	 * getListquotacategoryorders; getListSubAccounts reads it to decide whether the quota counts
	 * as paid.
	 */
	private boolean subAccountPayed = false;

	/**
	 * Set when a fully covered accrual category falls due after payDate on a normal outstanding
	 * pass; it stops the quota from being marked paid.
	 */
	private boolean keepQuotaOpen = false;

	/**
	 * Expired subaccount returned by verifyIsCountableOverdue; checkReturnToVigent consults the
	 * company parameter only for subaccounts up to this one.
	 */
	private SubAccountHelper maxSubaccountOverdue = null;

	private boolean returnToVigent = false;

	/**
	 * Accounting date of the current transaction, compared with category due dates.
	 */
	private Date payDate;

	
	/**
	 * Output list: both distribution methods adopt the caller's list, so the caller sees every
	 * addition; it is stored on loandata at the end.
	 */
	private List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount;
	
	/**
	 * Extra and early payments force the discount flag, lift the maxQuotas cap and skip the
	 * accrual keep-open rule.
	 */
	private Boolean extraPayment = false;
	
	private Boolean earlyPayment = false;


	/**
	 * Reads the collection order and the accounting date while constructing, so a transaction
	 * context must already exist.
	 */
	public PaymentDistribution(LoanData pLoanData, BigDecimal paymentAmount, Boolean extraPayment,
			boolean earlyPayment) throws Exception {
		this.loandata = pLoanData;
		this.paymentAmountToApply = paymentAmount;
		this.ltquotacategoryorders = LoanHelper.getInstance().getTloancollectionorders(true);
		this.extraPayment = extraPayment;
		this.earlyPayment = earlyPayment;
		this.payDate =  TransactionHelper.getTransactionData().getAccountingdate();

	}

    
	/**
	 * Settings come from the loan product: the horizontal/vertical rule, the extra-payment quota
	 * limit and the advance-charge flag. The overdue pass runs first. The second step runs only if
	 * money remains and pOutstanding is true.
	 */
	public void fillCategoriesPaymentDistribution(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount, boolean pOutstanding) throws Exception {
		Tloanproduct loanProduct = LoanHelper.getInstance().getTloanproduct(loandata.getTaccount().getPk().getCpersona_compania(), loandata.getTaccount().getCsubsistema(),
				loandata.getTaccount().getCgrupoproducto(), loandata.getTaccount().getCproducto());
		// One more than the product maximum: a maximum of 3 gives 4, and getListSubAccounts stops
		// at the fifth quota of a capped pass.
		Integer maxQuotas = loanProduct.getMaximocuotaspagoextraordinario().intValue() + 1;
		String generateDiscount = loanProduct.getCobroanticipado();
		String paymentDistribution = loanProduct.getCobrohorizontalvertical();
		setOverdueParameters();
		fillCategoriesPaymentDistribution(lFinancialQuotaCategoryAccount, paymentDistribution, true, maxQuotas);
		// Early and extra payments never take the account-payable route below, because the flag
		// becomes "1".
		if (earlyPayment || extraPayment)
			generateDiscount = "1";
		// Only a normal payment whose product flag is null or "0" sends the remainder to the
		// account payable.
		if (loandata.getPaymentType().compareTo(LoanPaymentTypes.NORMAL_LOAN_PAYMENT.getPaymentType()) == 0 &&
				(generateDiscount == null || "0".compareTo(generateDiscount) == 0)) {
			generateAccountPayable = true;
		}
		if (this.paymentAmountToApply.compareTo(Constant.BD_ZERO) > 0  && pOutstanding) {
			if (generateAccountPayable) {
				Detail detail = RequestData.getDetail();
			    FinancialRequest financialRequest = detail.toFinancialRequest();
			    // The movement sequence comes from the previous FinancialResponse, or is 0 when
			    // the detail's response is not one.
			    Integer sequenceMovement = 0;
			    if (detail.getResponse() instanceof FinancialResponse) {
			    	FinancialResponse fresp = (FinancialResponse) detail.getResponse();
			    	if (fresp != null)
			    		sequenceMovement = fresp.getSequencemovement();
			    }
			    financialRequest.setMode("N");
				financialRequest.setSequencemovement(sequenceMovement);
				// Increases the payable by the remainder minus the existing payable balance. For
				// example, 50 left with a balance of 20 adds 30.
				loandata.getAccountPayment().increase(financialRequest,
						(this.paymentAmountToApply.subtract(loandata.getAccountPayment().getAcountPaymentBalance())));
			} else {
				// Switches to the outstanding lists. That pass is always horizontal and runs with
				// pOverdue false, which enables the maxQuotas cap and the accrual keep-open rule.
				setOutstandingParameters();
				fillCategoriesPaymentDistribution(lFinancialQuotaCategoryAccount, "H", false, maxQuotas);
			}
		}
		// Stores whichever list the field ends with, which may be null if neither distribution
		// method ran.
		loandata.setlFinancialQuotaCategoryAccount(this.lFinancialQuotaCategoryAccount);
	}


	/**
	 * Picks the distribution by a case-insensitive "H" or "V"; any other value throws COL003.
	 * verifyQuotaPayment then runs on the caller's list.
	 */
	private void fillCategoriesPaymentDistribution(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount, String pPaymentDistribution, boolean pOverdue, Integer maxQuotas) throws Exception {
		if (pPaymentDistribution.compareToIgnoreCase("H") == 0) {
			getHorizontalPaymentDistribution(lFinancialQuotaCategoryAccount, pOverdue, maxQuotas);
		} else if (pPaymentDistribution.compareToIgnoreCase("V") == 0) {
			getVerticalPaymentDistribution(lFinancialQuotaCategoryAccount);
		} else {
			throw new TorravioException("COL003", "DISTRIBUCION DE PAGO A IMPLEMENTAR NO EXISTE: {0}",
					new Object[] { pPaymentDistribution });
		}
		verifyQuotaPayment(lFinancialQuotaCategoryAccount);
	}


	
	/**
	 * Horizontal distribution settles all categories of one quota before moving to the next. The
	 * early return when no subaccounts are loaded leaves returnToVigent unchanged.
	 */
	private void getHorizontalPaymentDistribution(List<QuotaCategoryAccount> plFinancialQuotaCategoryAccount, boolean pOverdue, Integer maxQuotas) throws Exception {
		this.lFinancialQuotaCategoryAccount = plFinancialQuotaCategoryAccount;
		if (lSubAccounts == null)
			return;
		getListSubAccounts(maxQuotas, pOverdue);
		
		System.err.println("maxSubaccountOverdue "+maxSubaccountOverdue);
		System.err.println("loandata.getAccountDebt() "+loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus());
		if(loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus() != null)
		System.err.println(" getOverdueCategoryHelper().getlOverdueStatus().isEmpty() "+loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus().isEmpty());
		System.err.println(" loandata.getTaccount().getCestatuscuenta() "+loandata.getTaccount().getCestatuscuenta());
		System.err.println(" maxSubaccountOverdue "+maxSubaccountOverdue);
		// Overwrites the per-quota values. It is true when no overdue status remains, since paid
		// quotas are removed from it in getListSubAccounts, or when the account is expired and has
		// no countable overdue subaccount.
		returnToVigent = (loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus() == null ||
			loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus().isEmpty() ||
			(loandata.getTaccount().getCestatuscuenta().equals(AccountStatusTypes.EXPIRED.getStatus()) && maxSubaccountOverdue == null ));
	}


	/**
	 * Walks the quotas in list order, so earlier subaccounts are paid first.
	 */
	private void getListSubAccounts(Integer maxQuotas, boolean pOverdue) throws Exception {
		Integer counter = Constant.BD_ZERO_INTEGER;
		for (SubAccountHelper subAccount : lSubAccounts) {
				counter++;
				boolean higherpaymentAmountToApply ;
				// With PERMITEPAGO0 equal to 1, a remaining amount of exactly zero still lets the
				// loop process quotas, for example to pick up zero-valued categories.
				Integer perimitecero = (Integer) BeanManager.convertObject(ParameterHelper.getInstance().obtainParameterObjectWithOutError("PERMITEPAGO0", loandata.getTaccount().getPk().getCpersona_compania()), Integer.class);
				if ( perimitecero!=null &&  perimitecero.compareTo(1) ==0)
					higherpaymentAmountToApply =  paymentAmountToApply.compareTo(Constant.BD_ZERO) >= 0;
				else
					higherpaymentAmountToApply =  paymentAmountToApply.compareTo(Constant.BD_ZERO) > 0;
				
				subAccountPayed =  higherpaymentAmountToApply ?  !higherpaymentAmountToApply : higherpaymentAmountToApply;
				returnToVigent = higherpaymentAmountToApply;
				System.err.println("subAccount  "+subAccount.toString());

				System.err.println("returnToVigent "+returnToVigent);
				System.err.println("subAccountPayed "+subAccountPayed);
				System.err.println("higherpaymentAmountToApply "+higherpaymentAmountToApply);
				// Stops when the money runs out, or on a normal outstanding pass once counter
				// passes maxQuotas. With maxQuotas 4, the fifth quota ends the loop.
				if ( !higherpaymentAmountToApply || (higherpaymentAmountToApply && maxQuotas != null && counter > maxQuotas && !earlyPayment && !extraPayment && !pOverdue))
					break;
				subAccountPayed = false;
				getListquotacategoryorders(subAccount, pOverdue);
				// A paid quota is recorded and dropped from the overdue status list.
				if (subAccountPayed)
				{
					lPaymentSubAccounts.add(subAccount);
					this.removeOverdueStatusList(subAccount);
				}
				else {
                    // An unpaid quota whose own-capital balance reached zero, as tracked in
                    // capitalbalance, is still dropped from the overdue status, though it is not
                    // recorded as paid.
                    if(this.capitalbalance.compareTo(BigDecimal.ZERO) == 0)
                    	this.removeOverdueStatusList(subAccount);
				}
			
		}
	}
	
	/**
	 * Removes every entry that compares equal to the given subaccount; the iterator's remove
	 * avoids a ConcurrentModificationException.
	 */
	public void removeOverdueStatusList(SubAccountHelper subAccountHelper) {
		if (loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus() == null)
			return;
		Iterator<SubAccountHelper> iter = loandata.getAccountDebt().getOverdueCategoryHelper().getlOverdueStatus().iterator();
	   
		while (iter.hasNext()) 
		{
			SubAccountHelper sub = iter.next();
			if(sub.compareTo(subAccountHelper) == 0)
				iter.remove();
	    }
	    
	}

	/**
	 * Own-capital balance of the current quota, set in getQuotaBalance and lowered by
	 * subtractCategoryValue.
	 */
	private BigDecimal capitalbalance = BigDecimal.ZERO;
	/**
	 * Sums the quota's values for the categories in the collection order, counting absent ones as
	 * zero. For example, interest 10 and capital 90 give 100 and capitalbalance 90. If the order
	 * lacks the own-capital category, capitalbalance keeps its previous value.
	 */
	private BigDecimal getQuotaBalance(List<QuotaCategoryAccount> lQuotaCategoryAccount, SubAccountHelper psubAccount) throws Exception {
		BigDecimal balance = BigDecimal.ZERO;
		for (Tquotacategoryorder categoryOrder : ltquotacategoryorders) {
			String pbalanceGroup = categoryOrder.getPk().getCgrupobalance().toUpperCase();
			String pcategory = categoryOrder.getPk().getCategoria().toUpperCase();
			
			QuotaCategoryAccount quotaCategoryAccount = getQuotaCategoryAccount(lQuotaCategoryAccount, psubAccount, pbalanceGroup, pcategory);
			balance = balance.add(quotaCategoryAccount != null ? quotaCategoryAccount.getValorcategoria() :  BigDecimal.ZERO);
            if(BalanceTypes.OWN_CAPITAL.getCategory().compareTo(pcategory) == 0 )
			  capitalbalance = quotaCategoryAccount != null ? quotaCategoryAccount.getValorcategoria() :  BigDecimal.ZERO;
		}
		return balance;
	}


	/**
	 * Goes through the categories of one quota in collection order, taking each one through
	 * getQuotaCategoryAccountToPay, which lowers the totals. It stops once the quota balance is
	 * zero or once the account-payable mode is active.
	 */
	private void getListquotacategoryorders(SubAccountHelper subAccount, boolean pOverdue) throws Exception {
		
		keepQuotaOpen = false;
		quotaPaymentAmount = getQuotaBalance(quotaCategoryAccountList, subAccount);
		for (Tquotacategoryorder categoryOrder : ltquotacategoryorders) {
			if (quotaPaymentAmount.compareTo(Constant.BD_ZERO) == 0) {
				// The quota is already covered; the remaining steps only add provisioned entries.
				subAccountPayed = true;
			    // se comprueban las categorias provisionadas
				Boolean isCapital = false;
				// When no capital category is in the output yet, the provision transactions of the
				// subsystem supply categories. Their zero-valued rows for this quota are added
				// once, with contains preventing duplicates.
				for (QuotaCategoryAccount quotasCategoryAccount : lFinancialQuotaCategoryAccount) {
					if (quotasCategoryAccount.isCapitalCategory()){
						isCapital = true;
						break;
					}
				}
				if (!isCapital){
					List<Tprovisiontransaction> list = FinancialHelper.getInstance().getTprovisiontransactionSubsystem(
							loandata.getTaccount().getCsubsistema(), loandata.getTaccount().getPk().getCpersona_compania());
					for (Tprovisiontransaction tprovision : list) {
						QuotaCategoryAccount quotasCategoryAccount = getQuotaCategoryAccountToPay(quotaCategoryAccountList, subAccount,
								tprovision.getPk().getCgrupobalance(), tprovision.getPk().getCategoriacapital(), pOverdue);
						if (quotasCategoryAccount != null && quotasCategoryAccount.getValorcategoria().compareTo(Constant.BD_ZERO) == 0 &&
							!this.lFinancialQuotaCategoryAccount.contains(quotasCategoryAccount))
							lFinancialQuotaCategoryAccount.add(quotasCategoryAccount);					
					}
				}
				break;
			}
			QuotaCategoryAccount quotasCategoryAccount = getQuotaCategoryAccountToPay(quotaCategoryAccountList, subAccount,
					categoryOrder.getPk().getCgrupobalance(), categoryOrder.getPk().getCategoria(), pOverdue);
			if (quotasCategoryAccount == null)
				continue;
			// generateAccountPayable may have just turned true inside getQuotaCategoryAccountToPay
			// for a projected category.
			if (quotasCategoryAccount != null && generateAccountPayable) {
				refreshExiredCatgory(lFinancialQuotaCategoryAccount, quotasCategoryAccount);
				// Records the quota balance still open at this point as the payable increase.
				loandata.getAccountPayment().setAcountPaymentIncrease(quotaPaymentAmount);
				break;
			} else
			// si se pago
			if (quotasCategoryAccount != null && quotasCategoryAccount.getValorcategoria().compareTo(BigDecimal.ZERO) >= 0) {
				processQuotasCategoryAccount(quotasCategoryAccount);
			}
		}
		// The quota counts as paid only if its balance reached zero and no accrual category kept
		// it open.
		if(quotaPaymentAmount.compareTo(BigDecimal.ZERO) <= 0 && !keepQuotaOpen)
			subAccountPayed = true;
		else
			subAccountPayed = false;
	}


	/**
	 * Adds capital values to capitalPayment. A capital category that is not yet due keeps its
	 * expired flag cleared unless the payment is early. Rows of subaccount 0 also settle
	 * receivables, with any failure rethrown as COL067, before the row joins the output list.
	 */
	private void processQuotasCategoryAccount(QuotaCategoryAccount quotasCategoryAccount) {
		if (quotasCategoryAccount != null) {
			if(quotasCategoryAccount.isCapitalCategory() )
				capitalPayment = capitalPayment.add(quotasCategoryAccount.getValorcategoria());
			if (quotasCategoryAccount.isCapitalCategory() && quotasCategoryAccount.getFVencimiento().compareTo(payDate) > 0 && !earlyPayment)
				quotasCategoryAccount.setExpiredCategory(false);
			if (this.lFinancialQuotaCategoryAccount == null)
				this.lFinancialQuotaCategoryAccount = new ArrayList<>();
			if (quotasCategoryAccount.getPk().getSubcuenta().compareTo(Constant.BD_ZERO_INTEGER) == 0) {
				try {
					registerReceivablePayment(quotasCategoryAccount);
				} catch (Exception e) {
					throw new TorravioException("COL067", "ERROR AL ACTUALIZAR LOS VALORES DE CUENTAS POR COBRAR", e,
							new Object[] {});
				}
			}
			this.lFinancialQuotaCategoryAccount.add(quotasCategoryAccount);
		}
	}


	/**
	 * Vertical distribution pays one category across every quota before the next category, so all
	 * interest is covered before any capital. It applies no quota cap, records no paid subaccounts
	 * and treats every row as overdue.
	 */
	private void getVerticalPaymentDistribution(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount) throws Exception {
		this.lFinancialQuotaCategoryAccount = lFinancialQuotaCategoryAccount;
		if (lSubAccounts == null)
			return;
		for (Tquotacategoryorder categoryOrder : ltquotacategoryorders) {
			for (SubAccountHelper subAccount : lSubAccounts) {

				QuotaCategoryAccount quotasCategoryAccount = getQuotaCategoryAccountToPay(quotaCategoryAccountList, subAccount,
						categoryOrder.getPk().getCgrupobalance(), categoryOrder.getPk().getCategoria(), true);
				if (quotasCategoryAccount != null && generateAccountPayable) {
					refreshExiredCatgory(lFinancialQuotaCategoryAccount, quotasCategoryAccount);
					// In account-payable mode it refreshes the matching output row and moves on to
					// the next category.
					break;
				} else
				if (quotasCategoryAccount != null) {
					// Creates the list when the caller passed null and keeps the field pointing at
					// the same list.
					lFinancialQuotaCategoryAccount = verifyNotNullList(lFinancialQuotaCategoryAccount);
					this.lFinancialQuotaCategoryAccount = lFinancialQuotaCategoryAccount;
					lFinancialQuotaCategoryAccount.add(quotasCategoryAccount);
				}
				// The loops stop only when the amount is exactly zero.
				if (this.paymentAmountToApply.compareTo(Constant.BD_ZERO) == 0)
					break;
			}
			if (this.paymentAmountToApply.compareTo(Constant.BD_ZERO) == 0)
				break;
		}
	}

	private List<QuotaCategoryAccount> verifyNotNullList(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount) {
		if (lFinancialQuotaCategoryAccount == null)
			lFinancialQuotaCategoryAccount = new ArrayList<>();
		return lFinancialQuotaCategoryAccount;
	}


	/**
	 * Finds the category row of a quota and charges it against the remaining amount. For example,
	 * 30 left against an interest of 50 cuts the value to 30, which leaves 0 to apply and lowers
	 * the quota balance by 30. A projected row keeps its 50 and switches to account-payable mode
	 * instead, so nothing is subtracted.
	 */
	private QuotaCategoryAccount getQuotaCategoryAccountToPay(List<QuotaCategoryAccount> lQuotaCategoryAccount,
			SubAccountHelper psubAccount, String pbalanceGroup, String pcategory, boolean pOverdue) throws Exception {
		QuotaCategoryAccount quotasCategoryAccount = getQuotaCategoryAccount(lQuotaCategoryAccount, psubAccount, pbalanceGroup, pcategory);
		if (quotasCategoryAccount != null) {
			// Si es suficiente para pagar
			subAccountPayed = true;
			if (this.paymentAmountToApply.compareTo(quotasCategoryAccount.getValorcategoria()) < 0) {
				subAccountPayed = false;
				checkReturnToVigent(psubAccount, quotasCategoryAccount);
				System.err.println("returnToVigent 2 "+returnToVigent );
				if (quotasCategoryAccount.isProjected()) {
					generateAccountPayable = true;
				} else {
					quotasCategoryAccount.setValorcategoria(this.paymentAmountToApply);
					quotasCategoryAccount.setExpiredCategory(false);
					quotasCategoryAccount.setUpdateDailyProvisionToZero(false);
				}
			} else {
				// si la categoria generada se deja pagando
				if (quotasCategoryAccount.isAccrualCategory() && !pOverdue && !earlyPayment && !extraPayment) {
					subAccountPayed = false;
					if (quotasCategoryAccount.getFVencimiento().compareTo(payDate) > 0)
						keepQuotaOpen = true;
				}
			}
			// Uses the possibly reduced value, so the totals drop by what was actually taken.
			subtractCategoryValue(quotasCategoryAccount.getValorcategoria(), quotasCategoryAccount.getPk().getCategoria());
		}
		return quotasCategoryAccount;
	}


	/**
	 * Does nothing in account-payable mode; otherwise it lowers the amount, the quota balance and,
	 * for own capital, capitalbalance.
	 */
	private void subtractCategoryValue(BigDecimal pValue, String category) throws Exception {
		if (!generateAccountPayable) {
			paymentAmountToApply = paymentAmountToApply.subtract(pValue);
			if (quotaPaymentAmount != null)
				quotaPaymentAmount = quotaPaymentAmount.subtract(pValue);
			   if(BalanceTypes.OWN_CAPITAL.getCategory().compareTo(category) == 0 )
					capitalbalance = capitalbalance.subtract(pValue);
		}
	}


	private void checkReturnToVigent(SubAccountHelper psubAccount, QuotaCategoryAccount quotasCategoryAccount) {
		// Applies to quotas up to the latest countable overdue subaccount, or to all quotas when
		// there is none. Unless the company parameter RETURNTOVIGENT has the text value "1", a
		// partial payment clears returnToVigent.
		if (maxSubaccountOverdue == null || psubAccount.compareTo(maxSubaccountOverdue) <= 0) {
			TsystemparametercompanyKey key = new TsystemparametercompanyKey(quotasCategoryAccount.getPk().getCpersona_compania(),
					"RETURNTOVIGENT", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tsystemparametercompany tsystemparametercompany = (Tsystemparametercompany) Helper.getBean(Tsystemparametercompany.class, key);
			if (tsystemparametercompany == null || !tsystemparametercompany.getValortexto().equals("1"))
				returnToVigent = false;
		}
	}


	/**
	 * Clears the expired and provision-reset flags on the output row of the same subaccount whose
	 * group and category equal the row's base group and base category.
	 */
	private void refreshExiredCatgory(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount, QuotaCategoryAccount pQuotaCategoryAccount) throws Exception {
		QuotaCategoryAccount quotasCategoryAccount = getQuotaCategoryAccount(lFinancialQuotaCategoryAccount, pQuotaCategoryAccount.getSubAccount(), pQuotaCategoryAccount.getBaseBalanceGroup(), pQuotaCategoryAccount.getBaseCategory());
		if (quotasCategoryAccount != null) {
			quotasCategoryAccount.setExpiredCategory(false);
			quotasCategoryAccount.setUpdateDailyProvisionToZero(false);
		}
	}


	/**
	 * Linear search where the last match wins. Group and category compare case-insensitively. A
	 * projected match has its expired flag cleared as a side effect.
	 */
	private QuotaCategoryAccount getQuotaCategoryAccount(List<QuotaCategoryAccount> lQuotaCategoryAccount, SubAccountHelper psubAccount, String pbalanceGroup, String pcategory) throws Exception {
		QuotaCategoryAccount quotasCategoriesAccount = null;
		for (QuotaCategoryAccount quotaCategoryAccount : lQuotaCategoryAccount) {
			if (psubAccount.compareTo(quotaCategoryAccount.getSubAccount()) == 0 &&
					pbalanceGroup.compareToIgnoreCase(quotaCategoryAccount.getPk().getCgrupobalance()) == 0 &&
					pcategory.compareToIgnoreCase(quotaCategoryAccount.getPk().getCategoria()) == 0) {
				quotasCategoriesAccount = quotaCategoryAccount;
				if (quotasCategoriesAccount.isProjected())
					quotasCategoriesAccount.setExpiredCategory(false);
			}
		}
		return quotasCategoriesAccount;
	}
	

	/**
	 * Marks every subaccount in the output list as incomplete once, stores the paid list, then
	 * removes the paid ones from the incomplete list.
	 */
	private void verifyQuotaPayment(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount) throws Exception {
		if (lSubAccounts == null)
			return;
		for (QuotaCategoryAccount quotaCategoryAccount : lFinancialQuotaCategoryAccount) {
			SubAccountHelper auxobj = quotaCategoryAccount.getSubAccount();
			// A subaccount already in the incomplete list nulls auxobj, so it is not added twice.
			for (SubAccountHelper obj : lIncompletePaymentSubAccounts)
				if(obj.compareTo(auxobj) == 0 )
				  auxobj = null;
			addIncompletePaymentSubAccounts(auxobj, quotaCategoryAccount.getSubAccount());
		}
		//se guardan las cuotas pagadas
		loandata.setLPaymentSubAccounts(this.lPaymentSubAccounts);
		
		// para eliminar las subcuentas incompletas
		List<SubAccountHelper> lTempIncompletePaymentSubAccounts = new ArrayList<>();
		// Iterating a copy lets the original list be changed inside the nested loop.
		for (SubAccountHelper obj : lIncompletePaymentSubAccounts)
			lTempIncompletePaymentSubAccounts.add(obj);
		
		for (SubAccountHelper subaccount : lPaymentSubAccounts)
			for (SubAccountHelper obj : lTempIncompletePaymentSubAccounts)
				if(obj.compareTo(subaccount) == 0 )
					lIncompletePaymentSubAccounts.remove(obj);
		loandata.setLIncompletePaymentSubAccounts(this.lIncompletePaymentSubAccounts);
	
	}


	private void addIncompletePaymentSubAccounts(SubAccountHelper auxobj, SubAccountHelper subAccount) {
		if (auxobj != null)
			lIncompletePaymentSubAccounts.add(subAccount);
	}


	/**
	 * Loads the overdue lists and the latest overdue subaccount. If quotas exist and the account
	 * payment balance is positive, the payable is reduced by the smaller of that balance and the
	 * payment. For example, a balance of 80 and a payment of 50 give 50; a balance of 30 gives 30.
	 */
	private void setOverdueParameters() throws Exception {
		quotaCategoryAccountList = loandata.getAccountDebt().getOverdueCategoryHelper().getLQuotaCategoryAccount();
		maxSubaccountOverdue =  loandata.getAccountDebt().getBalanceRows().verifyIsCountableOverdue(AccountStatusTypes.EXPIRED.getStatus());
		lSubAccounts =  loandata.getAccountDebt().getOverdueCategoryHelper().getLSubAccounts();
		if (lSubAccounts != null && !lSubAccounts.isEmpty() && loandata.getAccountPayment().getAcountPaymentBalance().compareTo(Constant.BD_ZERO) > 0) {
			BigDecimal value = Constant.BD_ZERO;
			if (loandata.getAccountPayment().getAcountPaymentBalance().compareTo(this.paymentAmountToApply) > 0)
				value = paymentAmountToApply;
			else
				value = loandata.getAccountPayment().getAcountPaymentBalance();
		    Detail detail = RequestData.getDetail();
		    FinancialRequest financialRequest = detail.toFinancialRequest();
		    Integer sequenceMovement = 0;
		    if (detail.getResponse() instanceof FinancialResponse) {
		    	FinancialResponse fresp = (FinancialResponse) detail.getResponse();
		    	if (fresp != null)
		    		sequenceMovement = fresp.getSequencemovement();
		    }
		    financialRequest.setMode("N");
			financialRequest.setSequencemovement(sequenceMovement);
			loandata.getAccountPayment().reduce(financialRequest, value);
			loandata.getAccountPayment().setAcountPaymentBalance(loandata.getAccountPayment().getAcountPaymentBalance().subtract(value));
		}
	}
	
	
	/**
	 * Same as the overdue set-up, but it keeps maxSubaccountOverdue from the overdue pass and does
	 * not lower the stored payment balance after reduce.
	 */
	private void setOutstandingParameters() throws Exception {
		quotaCategoryAccountList = loandata.getAccountDebt().getOutstandingCategoryHelper().getLQuotaCategoryAccount();
		lSubAccounts =  loandata.getAccountDebt().getOutstandingCategoryHelper().getLSubAccounts();
		if (lSubAccounts != null && !lSubAccounts.isEmpty() && loandata.getAccountPayment().getAcountPaymentBalance().compareTo(Constant.BD_ZERO) > 0) {
			BigDecimal value = Constant.BD_ZERO;
			if (loandata.getAccountPayment().getAcountPaymentBalance().compareTo(this.paymentAmountToApply) > 0)
				value = paymentAmountToApply;
			else
				value = loandata.getAccountPayment().getAcountPaymentBalance();
		    Detail detail = RequestData.getDetail();
		    FinancialRequest financialRequest = detail.toFinancialRequest();
		    Integer sequenceMovement = 0;
		    if (detail.getResponse() instanceof FinancialResponse) {
		    	FinancialResponse fresp = (FinancialResponse) detail.getResponse();
		    	if (fresp != null)
		    		sequenceMovement = fresp.getSequencemovement();
		    }
		    financialRequest.setMode("N");
			financialRequest.setSequencemovement(sequenceMovement);
			loandata.getAccountPayment().reduce(financialRequest, value);
	    }
	}


	public boolean isReturnToVigent() {
		return returnToVigent;
	}


	/**
	 * Sum of the capital category values taken during horizontal distribution.
	 */
	public BigDecimal getCapitalPayment() {
		return capitalPayment;
	}
	
	private BigDecimal capitalPayment = Constant.BD_ZERO;
	
	/**
	 * Separate from the local String of the same name in fillCategoriesPaymentDistribution; here
	 * only its accessors read or write it.
	 */
	private Boolean generateDiscount = false;
	
	
	public Boolean getGenerateDiscount() {
		return generateDiscount;
	}

	public void setGenerateDiscount(Boolean generateDiscount) {
		this.generateDiscount = generateDiscount;
	}
	
/**
 * Applies a positive category value to the account's loan receivables, but only when the category
 * belongs to the RECEIVABLE group. Each visited record is expired and replaced by a clone stamped
 * with this message, subsystem and transaction. The amount clears pending balances in list order.
 * For example, 100 against balances of 60 and 70 clears the first and leaves 30 on the second,
 * with 40 as its last collection.
 */
protected void registerReceivablePayment(QuotaCategoryAccount quotasCategoryAccount) throws Exception {

		if (quotasCategoryAccount.getValorcategoria().compareTo(Constant.BD_ZERO) > 0) {

			BigDecimal totalValue = quotasCategoryAccount.getValorcategoria();
			TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(
					quotasCategoryAccount.getPk().getCategoria(), quotasCategoryAccount.getPk()
							.getCgrupobalance(), SubsystemTypes.LOAN.getCode(),
					quotasCategoryAccount.getPk().getCpersona_compania(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper
					.getBean(Tsubsystemcategorygroup.class, key);
			if (tsubsystemcategorygroup.getGrupocategoria().compareTo(
					CategoryGroupTypes.RECEIVABLE.name()) == 0) {

				ReceiveHelper receiveHelper = new ReceiveHelper();

				List<Treceiveaccount> lReceives = receiveHelper.getRecoveryReceive(quotasCategoryAccount.getPk()
						.getCpersona_compania(), quotasCategoryAccount.getPk().getCcuenta());

				if (lReceives != null) {
					for (Treceiveaccount treceiveaccountaux : lReceives) {
						if (treceiveaccountaux.getCsubsistema_registro().compareTo(SubsystemTypes.LOAN.getCode()) == 0) {
							treceiveaccountaux.setNumeromensaje_reverse(RequestData.getDetail().getMessageId());
							Helper.expire(treceiveaccountaux);
							// Writes the expiry before the cloned current version is built and
							// saved.
							Helper.flushTransaction();
							Treceiveaccount treceiveaccount = (Treceiveaccount) treceiveaccountaux.cloneMe();
							treceiveaccount.getPk().setFhasta(ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
							treceiveaccount.setFultimocobro(ApplicationDates.getDBDate());
							treceiveaccount.setNumeromensaje_reverse(null);
							treceiveaccount.setNumeromensaje(RequestData.getDetail().getMessageId());
							treceiveaccount.setCsubsistema_cobro(RequestData.getDetail().getSubsystem());
							treceiveaccount.setCtransaccion_cobro(RequestData.getDetail().getTransaction());
							treceiveaccount.setFdesde(ApplicationDates.getDBTimestamp());
							// Full coverage zeroes the pending amount and continues with the rest.
							// A smaller amount lowers the pending balance and ends the method.
							if (totalValue.compareTo(treceiveaccount.getMontopendiente()) >= 0) {

								totalValue = totalValue.subtract(treceiveaccount.getMontopendiente());

								treceiveaccount.setMontoultimocobro(treceiveaccount.getMontopendiente());
								treceiveaccount.setMontopendiente(new BigDecimal(0));

								Helper.save(treceiveaccount);
								if (totalValue.compareTo(BigDecimal.ZERO) == 0)
									return;
							} else if (totalValue.compareTo(treceiveaccount.getMontopendiente()) < 0) {
								treceiveaccount.setMontopendiente(treceiveaccount.getMontopendiente()
										.subtract(totalValue));
								treceiveaccount.setMontoultimocobro(totalValue);
								totalValue = new BigDecimal(0);
								Helper.save(treceiveaccount);
								return;
							}
						}
					}
				}
			}
		}
	}
		
}
