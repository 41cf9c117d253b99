package com.torravio.fin.helper;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class AccountHelperTest
{

	@Test
	public void givesTheCurrentLiquidationItemsInTheirOrder() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTALIQUIDACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, SLIQUIDACION, RUBRO) VALUES"
				+ " ('PFAH06', 2, TIMESTAMP '2999-12-31 00:00:00', 2, 7), ('PFAH06', 2, TIMESTAMP '2999-12-31 00:00:00', 1, 5),"
				+ " ('PFAH06', 2, TIMESTAMP '2024-01-01 00:00:00', 3, 9)");
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			List<Tliquidationaccount> items = new AccountHelper().getLiquidationAccount(2, "PFAH06");
			assertEquals(2, items.size());
			assertEquals(Integer.valueOf(5), items.get(0).getRubro());
			assertEquals(Integer.valueOf(7), items.get(1).getRubro());
		}
		finally
		{
			Helper.closeSession();
		}
	}

}
