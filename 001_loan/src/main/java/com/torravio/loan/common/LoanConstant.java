/*
 * Shared codes for loan processing: payment forms, quota application direction, account status
 * codes, a cancellation motive, a blocked balance group, fund block and unblock codes, and quota
 * list selectors.
 */
package com.torravio.loan.common;

public class LoanConstant {

	//Forma de pago de operaciones
	public static final String POSTPONE_PAYMENT = "PPA";
	public static final String PAY_EVEN_TODAY = "PAH";
	public static final String PAY_UP_MATURITY = "PAV";

	//Forma de aplicacion de pago a cuotas
	public static final String HORIZONTAL_PAYMENT = "H";
	public static final String VERTICAL_PAYMENT = "V";
	/**
	 * The status codes are Strings, so compare them with equals rather than ==.
	 */
	public final static String WRITEOFF = "005";
	public final static String CANCELLED = "006";
	public final static String PRECANCELLED = "008";
	/**
	 * Unlike the other codes, the cancellation motive is an Integer.
	 */
	public final static Integer CANCELLED_MOTIVE = 11;
	public static final String LOCKED_BALANCE_GROUP = "2";
	
	public static final String UNBLOCKFUNDS = "LEV";
	public static final String BLOCKFUNDS = "ING";
	public static final String BLOCKFUNDSCONCEPT = "";
	
	public static final String OVERDUE_QUOTAS = "OVQ";
	public static final String OUTSTANDING_QUOTAS = "OUQ";
}
