package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;

import java.util.List;

/** The current data of an account: the account itself and its liquidation items. */
public class AccountHelper
{

	private static final String HQL_LIQUIDATION = "from com.torravio.hb.persistence.acco.Tliquidationaccount t "
			+ "where t.pk.cpersona_compania = :company and t.pk.ccuenta = :account and t.pk.fhasta = :fhasta "
			+ "order by t.pk.sliquidacion";

	/**
	 * The current row of the account; an account that does not exist is an error.
	 */
	public Taccount getAccount(Integer pCompany, String pAccount) throws Exception
	{
		Taccount taccount = GeneralHelper.getInstance().getTaccount(pAccount, pCompany);
		if (taccount == null)
		{
			throw new TorravioException("FIN001", "CUENTA {0} NO EXISTE EN LA COMPANIA {1}", new Object[] { pAccount,
					pCompany });
		}
		return taccount;
	}

	/**
	 * The current liquidation items of the account, in their order (sliquidacion).
	 */
	@SuppressWarnings("unchecked")
	public List<Tliquidationaccount> getLiquidationAccount(Integer pCompany, String pAccount) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_LIQUIDATION);
		utilHB.setInteger("company", pCompany);
		utilHB.setString("account", pAccount);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		return utilHB.getList(false);
	}

}
