package com.torravio.common.helper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.torravio.common.ApplicationDates;

/** Date formats of the keys: the partition yyyyMM of a historic row, and the expiry of a current row. */
public final class FormatDates
{

	private FormatDates()
	{
	}

	public static String formatFPartition(Date pDate)
	{
		return new SimpleDateFormat("yyyyMM").format(pDate);
	}

	public static java.sql.Date getDefaultExpiryDate()
	{
		return ApplicationDates.getDefaultExpiryDate();
	}

	public static Timestamp getDefaultExpiryTimestamp()
	{
		return ApplicationDates.getDefaultExpiryTimestamp();
	}

}
