package com.torravio.loan.acco;

/**
 * The ways a loan is disbursed, by their code (cformadesembolso): cash and checks.
 */
public enum PaymentMethodTypes
{
	CASH("EFE"), CHECKS("CHE");

	private final String paymentMethod;

	private PaymentMethodTypes(String pPaymentMethod)
	{
		this.paymentMethod = pPaymentMethod;
	}

	public String getPaymentMethod()
	{
		return this.paymentMethod;
	}

}
