package com.torravio.common.helper;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** A calendar date (no time) with the calculation base under which the days between two dates are counted. */
public class Dates
{

	private final GregorianCalendar calendar = new GregorianCalendar();

	private CalculationBase base;

	public Dates(Date pDate)
	{
		this(pDate, CalculationBase.B365365);
	}

	public Dates(Date pDate, CalculationBase pBase)
	{
		this.calendar.setTime(pDate);
		this.calendar.set(Calendar.HOUR_OF_DAY, 0);
		this.calendar.set(Calendar.MINUTE, 0);
		this.calendar.set(Calendar.SECOND, 0);
		this.calendar.set(Calendar.MILLISECOND, 0);
		// Forces the calendar to recompute, so the cleared fields are settled before any later add
		// or get.
		this.calendar.getTimeInMillis();
		this.base = pBase;
	}

	// text that starts with yyyy-MM-dd, as a date or a timestamp prints itself
	public Dates(String pDate)
	{
		this(pDate, CalculationBase.B365365);
	}

	public Dates(String pDate, CalculationBase pBase)
	{
		// The first ten characters must read yyyy-[m]m-[d]d; shorter text or text in another form
		// throws.
		this(java.sql.Date.valueOf(pDate.trim().substring(0, 10)), pBase);
	}

	public Dates(Dates pDates)
	{
		this(pDates.getDate(), pDates.base);
	}

	public void setBase(CalculationBase pBase)
	{
		this.base = pBase;
	}

	public java.sql.Date getDate()
	{
		return new java.sql.Date(this.calendar.getTimeInMillis());
	}

	public GregorianCalendar getGregorianCalendar()
	{
		return this.calendar;
	}

	public int getField(int pField)
	{
		return this.calendar.get(pField);
	}

	public void addField(int pField, int pAmount)
	{
		this.calendar.add(pField, pAmount);
	}

	public void setField(int pField, int pValue)
	{
		this.calendar.set(pField, pValue);
		this.calendar.getTimeInMillis();
	}

	// month 1 to 12
	public Integer getMonthOfYear()
	{
		return Integer.valueOf(this.calendar.get(Calendar.MONTH) + 1);
	}

	public void setLastDateOfMonth()
	{
		setField(Calendar.DAY_OF_MONTH, this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	// a number of days counted in months of 30 days: 30 days one month, 45 one month and 15 days
	public void addMonthBased(int pDays)
	{
		// Months come first, then the rest in days: 45 days from Jan 31 gives Feb 28 or 29, then
		// Mar 15.
		this.calendar.add(Calendar.MONTH, pDays / 30);
		this.calendar.add(Calendar.DAY_OF_YEAR, pDays % 30);
	}

	// a term in days under the base (months of 30 days on a 360 base), then the payment day if any, within the month
	public void addDaysBased(Integer pDays, Integer pPaymentDay)
	{
		int days = pDays == null ? 0 : pDays.intValue();
		if (this.base.isCommercialMonth())
		{
			addMonthBased(days);
		}
		else
		{
			this.calendar.add(Calendar.DAY_OF_YEAR, days);
		}
		if (pPaymentDay != null)
		{
			// The payment day is cut to the month's length: 31 in April gives the 30th.
			setField(Calendar.DAY_OF_MONTH, Math.min(pPaymentDay.intValue(), this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
	}

	// days from pDates to this date under this date's base: calendar days, or 30E/360 where the 31st and the end of February count as the 30th
	public int substract(Dates pDates)
	{
		if (!this.base.isCommercialMonth())
		{
			// Calendar days on any base without commercial months.
			return (int) ChronoUnit.DAYS.between(pDates.toLocalDate(), toLocalDate());
		}
		return days360(toLocalDate()) - days360(pDates.toLocalDate());
	}

	public int compareTo(Dates pDates)
	{
		return toLocalDate().compareTo(pDates.toLocalDate());
	}

	private LocalDate toLocalDate()
	{
		return LocalDate.of(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1,
				this.calendar.get(Calendar.DAY_OF_MONTH));
	}

	private static int days360(LocalDate pDate)
	{
		int day = pDate.getDayOfMonth();
		// E.g. Jan 31 to Feb 28 (not a leap year) counts 60 - 30 = 30 days, and Feb 28 to Mar 1
		// counts 1.
		if (day == 31 || (pDate.getMonthValue() == 2 && day == pDate.lengthOfMonth()))
		{
			day = 30;
		}
		return pDate.getYear() * 360 + (pDate.getMonthValue() - 1) * 30 + day;
	}

}
