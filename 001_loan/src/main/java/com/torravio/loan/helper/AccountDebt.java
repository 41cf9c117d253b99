package com.torravio.loan.helper;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.helper.Dates;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.loan.common.LoanHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;

/**
 * The debt of a loan account at a date: its current balances, split into the overdue ones (their maturity before
 * the date, or on it for the end of day's payment) and the outstanding ones (not yet due), whose amounts by quota and
 * category the overdue and outstanding category helpers gather.
 */
public class AccountDebt {

	private final Taccount taccount;

	private final Date date;

	private final BalanceList<Tbalance> balanceRows;

	private final BalanceList<Tbalance> balanceRowsOverdue;

	private final BalanceList<Tbalance> balanceRowsOutstanding;

	private final OverdueCategoryHelper overdueCategoryHelper = new OverdueCategoryHelper();

	private final OutstandingCategoryHelper outstandingCategoryHelper = new OutstandingCategoryHelper();

	public AccountDebt(Integer pCompany, String pAccount, Date pDate) throws Exception {
		this(pCompany, pAccount, pDate, false);
	}

	/**
	 * pDueOnTheDate: the balances due on the date are overdue too (the end of day's payment pays the quotas due by
	 * its date).
	 */
	public AccountDebt(Integer pCompany, String pAccount, Date pDate, boolean pDueOnTheDate) throws Exception {
		this.taccount = TransactionHelper.getTransactionData().getAccount(pCompany, pAccount);
		this.date = pDate;
		this.balanceRows = TransactionBalance.getBalanceData().getAccountBalance(pCompany, pAccount,
				ApplicationDates.DEFAULT_EXPIRY_DATE);
		Date dueBefore = pDate;
		if (pDueOnTheDate) {
			Dates nextDay = new Dates(pDate);
			nextDay.addField(Calendar.DAY_OF_YEAR, 1);
			dueBefore = nextDay.getDate();
		}
		this.balanceRowsOverdue = this.balanceRows.getOverdueBalance(dueBefore);
		this.balanceRowsOutstanding = this.balanceRows.getOutstandingBalance(dueBefore);
	}

	/**
	 * The overdue debt: each overdue balance's amount at the date (accruals accrued up to it), gathered by the
	 * overdue helper (that the consultant also gives the default interest that the capital accrues).
	 */
	public BigDecimal getOverdueBalance(boolean pIncludingSpecificDate, boolean pIsConsultant) throws Exception {
		this.overdueCategoryHelper.clean();
		BigDecimal amount = BigDecimal.ZERO;
		for (Tbalance tbalance : this.balanceRowsOverdue) {
			amount = amount.add(this.overdueCategoryHelper.getQuotaCategoryBalance(tbalance, this.date,
					pIncludingSpecificDate, pIsConsultant));
		}
		return amount;
	}

	/**
	 * The outstanding debt: the capital not yet due and what its accruals hold at the date, gathered by the
	 * outstanding helper (on the first pass outside the end of day, with the rates that the capital accrues at).
	 */
	public BigDecimal getOutstandingBalance(boolean pFirst, boolean pIsBatch) throws Exception {
		this.outstandingCategoryHelper.clean();
		BigDecimal amount = BigDecimal.ZERO;
		for (Tbalance tbalance : this.balanceRowsOutstanding) {
			amount = amount.add(this.outstandingCategoryHelper.getQuotaCategoryBalance(tbalance, this.taccount,
					this.date, pFirst, pIsBatch));
		}
		return amount;
	}

	/**
	 * The taxes that complete a quota's value: its tax categories (group TAXES of TGRUPOCATEGORIASUBSISTEMA) in the
	 * quota table that its balances do not hold yet. The flags are getOverdueBalance's (the date included, a
	 * consultant): the quota table's values do not depend on them.
	 */
	public BigDecimal completeTaxesCategories(boolean pIncludingSpecificDate, boolean pIsConsultant, Integer pSubaccount,
			Integer pSsubaccount) throws Exception {
		BigDecimal amount = BigDecimal.ZERO;
		BalanceList<Tbalance> quotaBalances = this.balanceRows.getBalanceBySubAccount(pSubaccount, pSsubaccount);
		for (Tquotascategoriesaccount category : LoanHelper.getInstance().getListTquotascategoriesAccount(
				this.taccount.getPk().getCcuenta(), this.taccount.getPk().getCpersona_compania(), pSubaccount, pSsubaccount)) {
			Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(
					category.getPk().getCategoria(), category.getPk().getCgrupobalance(), this.taccount.getCsubsistema(),
					this.taccount.getPk().getCpersona_compania());
			if (group != null && CategoryGroupTypes.TAXES.name().equals(group.getGrupocategoria())
					&& quotaBalances.getBalanceByCategory(category.getPk().getCategoria(),
							category.getPk().getCgrupobalance()).isEmpty()) {
				amount = amount.add(category.getValorcategoria());
			}
		}
		return amount;
	}

	public BalanceList<Tbalance> getBalanceRows() {
		return this.balanceRows;
	}

	public BalanceList<Tbalance> getBalanceRowsOverdue() {
		return this.balanceRowsOverdue;
	}

	public BalanceList<Tbalance> getBalanceRowsOutstanding() {
		return this.balanceRowsOutstanding;
	}

	public OverdueCategoryHelper getOverdueCategoryHelper() {
		return this.overdueCategoryHelper;
	}

	public OutstandingCategoryHelper getOutstandingCategoryHelper() {
		return this.outstandingCategoryHelper;
	}

}
