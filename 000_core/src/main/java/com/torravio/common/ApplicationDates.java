/*
 * Holds the far-future expiry that marks a row as current (its fhasta) and reads the current date
 * and time from the database, not from the JVM clock.
 */
package com.torravio.common;

import java.sql.Date;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;
import org.hibernate.type.StandardBasicTypes;

/** The dates of the application: the expiry of a current row (fhasta) and the database's current date and time. */
public final class ApplicationDates
{

	public static final Date DEFAULT_EXPIRY_DATE = Date.valueOf("2999-12-31");

	public static final Timestamp DEFAULT_EXPIRY_TIMESTAMP = Timestamp.valueOf("2999-12-31 00:00:00");

	private static final ApplicationDates INSTANCE = new ApplicationDates();

	private static final String SQL_DB_TIMESTAMP = "SELECT CURRENT_TIMESTAMP AS FECHA FROM DUAL";

	private ApplicationDates()
	{
	}

	public static ApplicationDates getInstance()
	{
		return INSTANCE;
	}

	public static Date getDefaultExpiryDate()
	{
		// Returns a new copy on each call because java.sql.Date is mutable, so a caller that
		// changes the result leaves the shared constant untouched.
		return new Date(DEFAULT_EXPIRY_DATE.getTime());
	}

	public static Timestamp getDefaultExpiryTimestamp()
	{
		return new Timestamp(DEFAULT_EXPIRY_TIMESTAMP.getTime());
	}

	public static Timestamp getDBTimestamp()
	{
		// Runs one query per call; the statement selects from DUAL, so the database must offer
		// that table.
		SQLQuery query = Helper.createSQLQuery(SQL_DB_TIMESTAMP);
		query.addScalar("FECHA", StandardBasicTypes.TIMESTAMP);
		return (Timestamp) query.uniqueResult();
	}

	public static Date getDBDate()
	{
		return Date.valueOf(getDBTimestamp().toLocalDateTime().toLocalDate());
	}

	public Timestamp getDataBaseTimestamp()
	{
		return getDBTimestamp();
	}

}
