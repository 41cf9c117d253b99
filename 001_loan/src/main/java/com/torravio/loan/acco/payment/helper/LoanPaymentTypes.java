package com.torravio.loan.acco.payment.helper;

/**
 * The kinds of a loan payment: a normal one, which pays no more than what is due, and an extraordinary one, which pays
 * more.
 */
public enum LoanPaymentTypes
{
	NORMAL_LOAN_PAYMENT("NLP"), EXTRAORDINARY_LOAN_PAYMENT("ELP");

	private final String paymentType;

	private LoanPaymentTypes(String pPaymentType)
	{
		this.paymentType = pPaymentType;
	}

	public String getPaymentType()
	{
		return this.paymentType;
	}

}
