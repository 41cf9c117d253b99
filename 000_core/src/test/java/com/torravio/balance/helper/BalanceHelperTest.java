package com.torravio.balance.helper;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.hb.persistence.fin.Tbalance;

import org.junit.Test;

public class BalanceHelperTest
{

	@Test
	public void accruesUpToTheMaturityOnlyWhenTheCategoryAccruesUpToIt()
	{
		Tbalance balance = new Tbalance();
		balance.setProvisiona("1");
		balance.setSaldomonedacuenta(new BigDecimal("10.00"));
		balance.setProvisiondia(new BigDecimal("1.50"));
		balance.setFcontabledesde(Date.valueOf("2024-06-01"));
		balance.setFvencimiento(Date.valueOf("2024-06-05"));
		Date date = Date.valueOf("2024-06-11");
		assertEquals("25.00", BalanceHelper.getAmountFromBalance(balance, date, false, BalanceConstant.ACCRUAL_UP_PAYMENT)
				.toString());
		assertEquals("16.00", BalanceHelper.getAmountFromBalance(balance, date, false, BalanceConstant.ACCRUAL_UP_MATURITY)
				.toString());
	}

}
