package com.torravio.loan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.processor.Requests;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/**
 * The loan's subsystem data (LoanData) that the platform gives each request, and the loan helper's cache that it
 * cleans (HelperCleaner) at the end of each request.
 */
public class LoanDataTest
{

	private static final List<Object> SEEN = new ArrayList<Object>();

	/** Notes the request's loan data, whether it held an account, and the loan product 01-01 as LoanHelper reads it. */
	public static class Reading extends QueryCommand
	{
		public Detail execute(Detail pDetail) throws Exception
		{
			LoanData data = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
			SEEN.add(data);
			SEEN.add(TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN));
			SEEN.add(data.getTaccount());
			data.setTaccount(new Taccount());
			SEEN.add(LoanHelper.getInstance().getTloanproduct(2, "06", "01", "01").getAjustediasgraciamora());
			return pDetail;
		}
	}

	private static void read() throws Exception
	{
		assertEquals("0", Requests.run("<detail type='CON' subsystem='96' transaction='0104' version='01' company='2'"
				+ " user='U1'/>").getResponse().getCode());
	}

	@Test
	public void eachRequestHasItsOwnLoanDataAndSeesTheLoanProductAsItIsNow() throws Exception
	{
		SEEN.clear();
		Requests.sql("INSERT INTO TTRANSACCIONCOMANDOS VALUES ('96', '0104', '01', 1, '" + Reading.class.getName() + "', NULL)",
				"UPDATE TPRODUCTOCOLOCACIONES SET AJUSTEDIASGRACIAMORA = '0' WHERE CGRUPOPRODUCTO = '01' AND CPRODUCTO = '01'");
		try
		{
			read();
			Requests.sql("UPDATE TPRODUCTOCOLOCACIONES SET AJUSTEDIASGRACIAMORA = '1' WHERE CGRUPOPRODUCTO = '01'"
					+ " AND CPRODUCTO = '01'");
			read();
		}
		finally
		{
			Requests.sql("UPDATE TPRODUCTOCOLOCACIONES SET AJUSTEDIASGRACIAMORA = NULL WHERE CGRUPOPRODUCTO = '01'"
					+ " AND CPRODUCTO = '01'");
		}
		assertSame(SEEN.get(0), SEEN.get(1));
		assertNull(SEEN.get(2));
		assertNotSame(SEEN.get(0), SEEN.get(4));
		assertNull(SEEN.get(6));
		assertEquals("0", SEEN.get(3));
		assertEquals("1", SEEN.get(7));
	}

	/** Two requests at once, each handing the loan helper its loan data (VerifyEffectiveRateBCE): each reads its own. */
	@Test
	public void theLoanHelperHoldsTheLoanDataOfEachThread() throws Exception
	{
		LoanData mine = new LoanData();
		LoanHelper.getInstance().setLoanData(mine);
		FutureTask<Object> other = new FutureTask<Object>(() -> {
			LoanHelper.getInstance().setLoanData(new LoanData());
			return null;
		});
		new Thread(other).start();
		other.get();
		assertSame(mine, LoanHelper.getInstance().getLoanData());
	}

}
