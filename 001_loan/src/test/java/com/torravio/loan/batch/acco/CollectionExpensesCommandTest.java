/*
 * Checks the 6074 collection charge of the end of day on two loans with a 490 capital quota due
 * 2024-06-14. They differ only in their FECI tax, and each gets a GASCOB debit and an INGCOB
 * credit of the same tariff.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class CollectionExpensesCommandTest
{

	/** A loan whose quota 1 (capital 490) is 15 days overdue on 2024-06-28, with the tax of the quota table. */
	private static void loan(String pAccount, String pTax) throws Exception
	{
		Requests.sql(LoanEndOfDay.account(pAccount, "004"), LoanEndOfDay.loan(pAccount),
				LoanEndOfDay.balance(pAccount, "CAPPRO", "004", "1", "2024-06-14", "490", "0"));
		Requests.sql(LoanEndOfDay.quota(pAccount, 1, "2024-06-14", "CAPPRO", "490"));
		// Only the second statement of quota() is used: it adds a FECI category to quota 1 without
		// inserting a second TCUENTACUOTAS row.
		Requests.sql(LoanEndOfDay.quota(pAccount, 1, "2024-06-14", "FECI", pTax)[1]);
	}

	@Test
	public void chargesTheTariffOfTheQuotaWithItsTaxesOnItsBaseDay() throws Exception
	{
		loan("CEA1", "5");
		loan("CEA2", "15");
		LoanEndOfDay.run();
		// 490 + 5 of tax is up to 500: 5; 490 + 15 is more: 10
		assertEquals(Arrays.asList("CEA1 GASCOB D 5.00", "CEA1 INGCOB C 5.00", "CEA2 GASCOB D 10.00", "CEA2 INGCOB C 10.00"),
				Requests.rows("SELECT CCUENTA || ' ' || CATEGORIA || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA FROM "
						+ "TMOVIMIENTOS WHERE CCUENTA LIKE 'CEA%' AND CTRANSACCION = '6074' ORDER BY 1"));
	}

}
