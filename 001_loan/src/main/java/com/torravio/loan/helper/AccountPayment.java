package com.torravio.loan.helper;

/**
 * The amount that a loan account owes its customer (account payable).
 */
public class AccountPayment
{

}
