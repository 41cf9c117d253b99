package com.torravio.warranty.validate;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;

import java.util.List;

/**
 * When a loan ends (cancelled), its warranties (TCUENTAGARANTIASOPERACION) that back no other loan still open take
 * the given status (raised).
 */
public class UpdateWarrantyStatus
{

	private static final String HQL_WARRANTIES = "select t.ccuenta_garantia from Tguaranteeloanaccount t "
			+ "where t.pk.ccuenta = :account and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta";

	private static final String HQL_OTHER_LOANS = "select count(*) from Tguaranteeloanaccount t, Taccount a "
			+ "where t.ccuenta_garantia = :warranty and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta "
			+ "and t.pk.ccuenta <> :account and a.pk.ccuenta = t.pk.ccuenta and a.pk.cpersona_compania = :company "
			+ "and a.pk.fhasta = :fhasta and a.cestatuscuenta <> :status";

	/**
	 * @param pLoanStatus the status of an ended loan (its other loans in this status do not hold the warranty)
	 * @param pWarrantyStatus the status that a released warranty takes
	 */
	@SuppressWarnings("unchecked")
	public void process(FinancialRequest pFinancialRequest, Taccount pLoan, String pLoanStatus, String pWarrantyStatus)
			throws Exception
	{
		Integer company = pLoan.getPk().getCpersona_compania();
		UtilHB utilHB = new UtilHB(HQL_WARRANTIES);
		utilHB.setString("account", pLoan.getPk().getCcuenta());
		utilHB.setInteger("company", company);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		for (String warranty : (List<String>) utilHB.getList(false))
		{
			UtilHB others = new UtilHB(HQL_OTHER_LOANS);
			others.setString("warranty", warranty);
			others.setInteger("company", company);
			others.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			others.setString("account", pLoan.getPk().getCcuenta());
			others.setString("status", pLoanStatus);
			Taccount taccount = (Taccount) Helper.getBean(Taccount.class, new TaccountKey(warranty,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company));
			if (taccount != null && ((Number) others.getObject()).intValue() == 0)
			{
				taccount.setCestatuscuenta(pWarrantyStatus);
				taccount.setNumeromensaje(pFinancialRequest.getMessageId());
				Helper.saveOrUpdate(taccount);
			}
		}
	}

}
