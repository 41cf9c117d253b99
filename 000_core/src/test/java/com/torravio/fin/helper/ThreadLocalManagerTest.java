package com.torravio.fin.helper;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;

import org.junit.Test;

public class ThreadLocalManagerTest
{

	@Test
	public void keepsTheDefinitionsReadUntilCleanedAndOnlyForItsSession() throws Exception
	{
		FinancialHelper helper = FinancialHelper.getInstance();
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			Helper.beginTransaction();
			String insert = "INSERT INTO TTRANSACCIONPROVISIONES (CATEGORIACAPITAL, CGRUPOBALANCE, CPERSONA_COMPANIA,"
					+ " CSUBSISTEMA) VALUES ";
			Helper.createSQLQuery(insert + "('PCTL1', '1', 2, '97')").executeUpdate();
			ThreadLocalManager.fillThreadLocal();
			assertEquals(1, helper.getTprovisiontransactionSubsystem("97", 2).size());
			Helper.createSQLQuery(insert + "('PCTL2', '1', 2, '97')").executeUpdate();
			assertEquals(1, helper.getTprovisiontransactionSubsystem("97", 2).size());
			ThreadLocalManager.cleanThreadLocal();
			assertEquals(2, helper.getTprovisiontransactionSubsystem("97", 2).size());
			ThreadLocalManager.fillThreadLocal();
			assertEquals(2, helper.getTprovisiontransactionSubsystem("97", 2).size());
			Helper.rollbackTransaction();
		}
		finally
		{
			Helper.closeSession();
		}
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			assertEquals(0, helper.getTprovisiontransactionSubsystem("97", 2).size());
		}
		finally
		{
			ThreadLocalManager.cleanThreadLocal();
			Helper.closeSession();
		}
	}

}
