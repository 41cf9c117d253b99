/*
 * Gives the company's unnumbered vouchers consecutive numbers after its highest one. The oldest
 * accounting date goes first, and vouchers on the same date go by code. The counters hold how many
 * vouchers were pending and how many got a number in the last call.
 */
package com.torravio.accounting.mis.process;

import com.torravio.common.Helper;

import java.util.List;

/**
 * Numbers the vouchers of a company that have no number yet, in the order of their accounting dates.
 */
public class VoucherSequenceProcess
{

	private static final String SQL_PENDING = "SELECT CCOMPROBANTE FROM TCOMPROBANTES WHERE CPERSONA_COMPANIA = :cia "
			+ "AND NUMEROCOMPROBANTE IS NULL ORDER BY FCONTABLE, CCOMPROBANTE";

	/**
	 * NVL makes a company with no numbered voucher start at 1.
	 */
	private static final String SQL_LAST = "SELECT NVL(MAX(NUMEROCOMPROBANTE), 0) FROM TCOMPROBANTES "
			+ "WHERE CPERSONA_COMPANIA = :cia";

	private static final String SQL_NUMBER = "UPDATE TCOMPROBANTES SET NUMEROCOMPROBANTE = :numero "
			+ "WHERE CCOMPROBANTE = :comprobante AND CPERSONA_COMPANIA = :cia";

	private final int company;

	private Integer pendingCount = 0;

	private Integer processedCount = 0;

	public VoucherSequenceProcess(int pCompany)
	{
		this.company = pCompany;
	}

	@SuppressWarnings("unchecked")
	public void process() throws Exception
	{
		List<String> vouchers = Helper.createSQLQuery(SQL_PENDING).setInteger("cia", this.company).list();
		this.pendingCount = vouchers.size();
		this.processedCount = 0;
		int number = ((Number) Helper.createSQLQuery(SQL_LAST).setInteger("cia", this.company).uniqueResult())
				.intValue();
		for (String voucher : vouchers)
		{
			// Pre-increment: with a highest number of 7 and three pending vouchers, they get 8, 9
			// and 10.
			Helper.createSQLQuery(SQL_NUMBER).setInteger("numero", ++number).setString("comprobante", voucher)
					.setInteger("cia", this.company).executeUpdate();
			this.processedCount++;
		}
	}

	public Integer getPendingCount()
	{
		return this.pendingCount;
	}

	public Integer getProcessedCount()
	{
		return this.processedCount;
	}

}
