package com.torravio.general.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;

import java.sql.Date;
import java.util.Calendar;

/**
 * General lookups: the current record of an account, and the bounds of a month.
 */
public final class GeneralHelper
{

	private static final GeneralHelper INSTANCE = new GeneralHelper();

	public GeneralHelper()
	{
	}

	public static GeneralHelper getInstance()
	{
		return INSTANCE;
	}

	public Taccount getTaccount(String pAccount, Integer pCompany)
	{
		return (Taccount) Helper.getBean(Taccount.class,
				new TaccountKey(pAccount, ApplicationDates.getDefaultExpiryTimestamp(), pCompany));
	}

	public Date firstDayOfMonth(java.util.Date pDate)
	{
		return this.dayOfMonth(pDate, 1);
	}

	public Date lastDayOfMonth(java.util.Date pDate)
	{
		return this.dayOfMonth(pDate, 0);
	}

	/**
	 * The given day of the month of pDate; 0 is its last day.
	 */
	private Date dayOfMonth(java.util.Date pDate, int pDay)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(pDate);
		calendar.set(Calendar.DAY_OF_MONTH, pDay == 0 ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : pDay);
		return new Date(calendar.getTimeInMillis());
	}

}
