/*
 * Extends the quota query so that it lists every quota with an outstanding balance. After the
 * parent query runs, the outstanding balance is computed. Its category rows are grouped per
 * subaccount into AccountQuota objects held in a map. Then one E-CUOTAS record is added per
 * subaccount through the parent's addRecord.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.loan.helper.AccountQuota;
import com.torravio.loan.helper.QuotaCategoryAccount;

import java.util.HashMap;
import java.util.Map;

public class ObtainAllAccountQuotas extends ObtainAccountQuotas
{

	/**
	 * Filled by fillGroupingOutstanding and read by fillData, so the grouping must run first; the
	 * key is the subaccount number.
	 */
	private final Map<Integer, AccountQuota> mAccountQuota = new HashMap<Integer, AccountQuota>();

	@Override
	public Detail execute(Detail pDetail) throws Exception
	{
		super.execute(pDetail);

		// The outstanding balance is computed, with both flags false, before its subaccount and
		// category lists are read.
		getAccountDebt().getOutstandingBalance(false,false);

		if (getAccountDebt().getOutstandingCategoryHelper().getLSubAccounts() != null)
		{
			fillGroupingOutstanding();
			fillData(pDetail);
		}

		return pDetail;
	}

	private void fillGroupingOutstanding() throws Exception
	{
		for (SubAccountHelper subAccountHelper : getAccountDebt().getOutstandingCategoryHelper().getLSubAccounts())
		{
			Integer subAccount = subAccountHelper.getsubAccount();

			AccountQuota accountQuota = new AccountQuota();
			for (QuotaCategoryAccount obj : getAccountDebt().getOutstandingCategoryHelper().getLQuotaCategoryAccount())
			{
				
				// Category rows of other subaccounts are skipped, so each AccountQuota holds only
				// its own quota's amounts.
				if(obj.getSubAccount().getsubAccount().compareTo(subAccountHelper.getsubAccount()) != 0)
					continue;
				
					
				String groupType = super.getGroupType(obj.getPk().getCategoria(), obj.getPk().getCgrupobalance(), obj.getPk().getCpersona_compania());
				
				// Amounts are keyed by category and balance group joined with "^", so the same
				// category in two balance groups is kept apart.
				String Key = obj.getPk().getCategoria()+"^"+obj.getPk().getCgrupobalance();
				
				fillAccountQuota(obj.getCategoryAmount(), accountQuota, groupType, Key);							
				accountQuota.setQuotaNumber(obj.getPk().getSubcuenta());
				accountQuota.setStatus(obj.getQuotaStatus());
				// The start and overdue dates come from the first matching row, while quota number
				// and status are overwritten by each row, so the last one wins.
				if(accountQuota.getStartdate() == null)
					accountQuota.setStartdate(obj.getFInicio());
				if(accountQuota.getOverduedate() == null)
					accountQuota.setOverduedate(obj.getFVencimiento());
			}
			
			// Only a quota that received an overdue date is stored in the map.
			if(accountQuota.getOverduedate() != null)
				mAccountQuota.put(subAccount, accountQuota);
		}
	}

	private void fillData(Detail pDetail) throws Exception
	{
		Table tabla = pDetail.findTableByAlias("E-CUOTAS");

		// Records are added in the order of the subaccount list.
		for (SubAccountHelper subaccount : super.getAccountDebt().getOutstandingCategoryHelper().getLSubAccounts())
		{
			AccountQuota accountQuota = mAccountQuota.get(subaccount.getsubAccount());
			super.addRecord(accountQuota, tabla);
		}		
	}
	
	
}
