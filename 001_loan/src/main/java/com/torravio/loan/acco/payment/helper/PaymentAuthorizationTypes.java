/*
 * Maps each short payment-authorization code to the fully qualified name of a command class and
 * builds that command on demand by reflection. Callers usually resolve a constant from its code
 * with getPaymentAuthorizationTypes and then call getPaymentAuthorizationCommand on it to get a
 * fresh command instance.
 */
package com.torravio.loan.acco.payment.helper;

public enum PaymentAuthorizationTypes {
	
	ANTICIPATED_LOAN_CAPITAL_PAYMENT_AUTHORIZATION ("ALCPA",
			"com.torravio.loan.acco.payment.command.AnticipatedCapitalPaymentAuthorizationCommand"),
	BACK_VALUE_LOAN_PAYMENT_AUTHORIZATION ("BVLPA",
			"com.torravio.loan.acco.payment.command.BackValuePaymentAuthorizationCommand"),
	RENOVATION_LOAN_PAYMENT_AUTHORIZATION ("RLPA",
			"com.torravio.loan.acco.payment.command.RenovationPaymentAuthorizationCommand");

	private String paymentAuthorizationType;
	private String paymentAuthorizationTypeClassName;

	private PaymentAuthorizationTypes(String ppaymentAuthorizationType, String ppaymentAuthorizationTypeClassName) {
		this.paymentAuthorizationType = ppaymentAuthorizationType;
		this.paymentAuthorizationTypeClassName = ppaymentAuthorizationTypeClassName;
	}

	public PaymentAuthorizationCommand getPaymentAuthorizationCommand() throws Exception{
		// Each call loads the named class and builds a new instance, which needs an accessible
		// no-argument constructor; the cast fails if the class is not a
		// PaymentAuthorizationCommand.
		Object command = (Class.forName(this.paymentAuthorizationTypeClassName)).newInstance();
		return (PaymentAuthorizationCommand) command;
	}

	/**
	 * Returns the first constant whose code equals the argument exactly, for example "RLPA" gives
	 * RENOVATION_LOAN_PAYMENT_AUTHORIZATION, and returns null when nothing matches.
	 */
	public static PaymentAuthorizationTypes getPaymentAuthorizationTypes(String ppaymentAuthorizationType) {
		PaymentAuthorizationTypes  paymentAuthorizationTypes = null;
		
		for (PaymentAuthorizationTypes obj : PaymentAuthorizationTypes.values()) {
			// String.compareTo throws NullPointerException on a null argument, so a null code
			// fails here rather than returning null.
			if(obj.getPaymentAuthorizationType().compareTo(ppaymentAuthorizationType)==0){
				paymentAuthorizationTypes=obj;
				break;
			}
		}

		return paymentAuthorizationTypes;
	}

	public String getPaymentAuthorizationTypeClassName() {
		return paymentAuthorizationTypeClassName;
	}

	/**
	 * Enum constants are shared across the JVM, so this changes the class built by every later
	 * getPaymentAuthorizationCommand call on the constant.
	 */
	public void setPaymentAuthorizationTypeClassName(
			String paymentAuthorizationTypeClassName) {
		this.paymentAuthorizationTypeClassName = paymentAuthorizationTypeClassName;
	}

	public String getPaymentAuthorizationType() {
		return paymentAuthorizationType;
	}

	public void setPaymentAuthorizationType(String paymentAuthorizationType) {
		this.paymentAuthorizationType = paymentAuthorizationType;
	}

}
