package com.torravio.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

/**
 * The installment tables of accounts and solicitudes: an account's current quotas and their categories, a
 * solicitude's rates and the quotas that the user fixed by hand in a solicitude (TSOLICITUDTABLACUOTAS).
 */
public class InstallmentHelper
{

	private static final InstallmentHelper INSTANCE = new InstallmentHelper();

	private static final String ACCOUNT = "t.pk.ccuenta = :account and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta";

	private static final String HQL_QUOTA = "from Tquotasaccount t where " + ACCOUNT + " and t.pk.subcuenta = :subaccount";

	private static final String HQL_CATEGORIES = "from Tquotascategoriesaccount t where " + ACCOUNT
			+ " order by t.pk.subcuenta, t.pk.categoria";

	private static final String SQL_SPECIAL = "select numerocuota, cuotatotal, fvencimiento from tsolicitudtablacuotas "
			+ "where csolicitud = :solicitude and cpersona_compania = :company order by numerocuota";

	public static InstallmentHelper getInstance()
	{
		return INSTANCE;
	}

	/** The current quota of an account by its number (subcuenta); null when there is none. */
	public Tquotasaccount getQuota(Taccount pTaccount, int pSubaccount) throws Exception
	{
		UtilHB utilHB = this.accountUtilHB(HQL_QUOTA, pTaccount);
		utilHB.setInteger("subaccount", Integer.valueOf(pSubaccount));
		return (Tquotasaccount) utilHB.getObject();
	}

	/** The current values of the categories of an account's quotas, by quota and category. */
	@SuppressWarnings("unchecked")
	public List<Tquotascategoriesaccount> getListQuotasCategory(Taccount pTaccount) throws Exception
	{
		return this.accountUtilHB(HQL_CATEGORIES, pTaccount).getList(false);
	}

	/** The rates of a solicitude. */
	public List<Tcategoryratesolicitude> getCategoryRatesSolicitude(Tsolicitude pTsolicitude) throws Exception
	{
		return SolicitudeHelper.getInstance().getCategoryRatesSolicitude(pTsolicitude.getPk().getCpersona_compania(),
				pTsolicitude.getPk().getCsolicitud(), pTsolicitude.getPk().getSecuencia());
	}

	/**
	 * The quotas fixed by hand in a solicitude, by quota number: its total value ("cuota") and its expiry
	 * ("fvencimiento"); empty when none is.
	 */
	@SuppressWarnings("unchecked")
	public Map<Integer, Map<String, Object>> getSpecialValues(Long pSolicitude, Integer pCompany) throws Exception
	{
		SQLQuery query = Helper.createSQLQuery(SQL_SPECIAL);
		query.setLong("solicitude", pSolicitude);
		query.setInteger("company", pCompany);
		Map<Integer, Map<String, Object>> special = new HashMap<Integer, Map<String, Object>>();
		for (Object[] row : (List<Object[]>) query.list())
		{
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("cuota", BeanManager.convertObject(row[1], BigDecimal.class));
			values.put("fvencimiento", BeanManager.convertObject(row[2], Date.class));
			special.put((Integer) BeanManager.convertObject(row[0], Integer.class), values);
		}
		return special;
	}

	private UtilHB accountUtilHB(String pHql, Taccount pTaccount)
	{
		UtilHB utilHB = new UtilHB(pHql);
		utilHB.setString("account", pTaccount.getPk().getCcuenta());
		utilHB.setInteger("company", pTaccount.getPk().getCpersona_compania());
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return utilHB;
	}

}
