package com.torravio.fin.helper;

import com.torravio.fin.common.Voucher;

/**
 * A command registered for a financial transaction (TTRANSACCIONCOMANDOS, under the transaction's subsystem, code
 * and version): FinancialTransaction calls it with the voucher of what it posted, executeNormal after a posting and
 * executeReverse after a reverse.
 */
public interface ProcessTransactionCommand
{

	void executeNormal(Voucher pVoucher) throws Exception;

	void executeReverse(Voucher pVoucher) throws Exception;

}
