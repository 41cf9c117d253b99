package com.torravio.loan.acco;

import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;

import java.sql.Date;

/**
 * Returns to active (status 003) an overdue loan whose capital is all within its days of grace, the accounting day
 * included: the subaccounts overdue or in suspense still within the grace are transferred towards active, unless the
 * loan still owes capital that fell due before its grace (then it stays overdue).
 */
public class TransferAccountToActiveIncludeDay extends TransferAccountToActive
{

	public void process(Taccount pTaccount, FinancialRequest pFinancialRequest, Date pAccountingDate) throws Exception
	{
		Date limit = graceLimit(pTaccount, pAccountingDate);
		// Any capital in 003, 004 or 007 that fell due before the grace keeps the loan as it is.
		if (overdue(pTaccount, new String[] { AccountStatusTypes.ACTIVE.getStatus(), AccountStatusTypes.EXPIRED.getStatus(),
				AccountStatusTypes.NOACCRUES.getStatus() }, limit) > 0)
		{
			return;
		}
		// Only the subaccounts due within the grace move, then the account may return to active.
		this.process(pTaccount, pFinancialRequest, pAccountingDate, limit);
	}

}
