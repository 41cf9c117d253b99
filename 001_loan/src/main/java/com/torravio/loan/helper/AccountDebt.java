package com.torravio.loan.helper;

/**
 * The debt of a loan account.
 */
public class AccountDebt
{

}
