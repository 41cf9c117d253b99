package com.torravio.loan.helper;

/**
 * The loan processes that post through a subsystem event (TSUBSISTEMATRANSACCIONEVENTO), by the event's code: the
 * payment of a loan, its return to the normal condition, the reduction of its account payable and the regeneration of
 * its installment table.
 */
public enum LoanProcessTypes
{
	LOAN_PAYMENT("LOAN_PAYMENT"), LOAN_CONDITION_NORMAL("LOAN_CONDITION_NORMAL"),
	REDUCE_ACCOUNT_PAYABLE("REDUCE_ACCOUNT_PAYABLE"), TABLE_REGENERATION("TABLE_REGENERATION");

	private final String process;

	private LoanProcessTypes(String pProcess)
	{
		this.process = pProcess;
	}

	public String getProcess()
	{
		return this.process;
	}

}
