package com.torravio.installment;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.helper.CalculationBase;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FixedInstallmentTest
{

	private final FixedInstallment installment = new FixedInstallment(CalculationBase.B360360);

	@Before
	public void open() throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
	}

	@After
	public void close()
	{
		Helper.closeSession();
	}

	@Test
	public void paysTheAmountBackInEqualInstallments() throws Exception
	{
		// 12,000 at 12 % a year in 12 monthly installments: 1 % a month.
		assertEquals(new BigDecimal("1066.19"), installment.calculate(new BigDecimal("12000"), new BigDecimal("12"),
				BigDecimal.ZERO, 360, 12, "USD"));
		assertEquals(new BigDecimal("1000.00"), installment.calculate(new BigDecimal("12000"), BigDecimal.ZERO,
				BigDecimal.ZERO, 360, 12, "USD"));
	}

	@Test
	public void keepsTheInstallmentFixedBeforehand() throws Exception
	{
		assertEquals(new BigDecimal("500.00"), installment.calculate(new BigDecimal("12000"), new BigDecimal("12"),
				new BigDecimal("500"), 360, 12, "USD"));
	}

}
