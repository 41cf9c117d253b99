package com.torravio.fin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.processor.Requests;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;

public class FinancialHelperTest
{

	private final FinancialHelper helper = FinancialHelper.getInstance();

	private void open() throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
	}

	@After
	public void close()
	{
		Helper.closeSession();
	}

	@Test
	public void findsTheRateOfAnAccountByCategoryGroupOrCapital() throws Exception
	{
		String rate = "INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CATEGORIA,"
				+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, FDESDE, CTASAREFERENCIAL, CMONEDA, TASA) VALUES ('PCFH01',"
				+ " 'CAPPRO', '1', ";
		String current = ", TIMESTAMP '2999-12-31 00:00:00', 2, TIMESTAMP '2024-01-01 00:00:00', 'REF', 'USD', ";
		Requests.sql(rate + "'INTPRO', '1'" + current + "11.00)", rate + "'INTMOR', '82'" + current + "13.00)");
		this.open();
		assertEquals(2, this.helper.getListTcategoriesratesaccount(2, "PCFH01").size());
		assertEquals("13.00", this.helper.getTcategoriesratesaccount(2, "PCFH01", "INTMOR").getTasa().toString());
		assertEquals("11.00", this.helper.getTcategoriesratesaccount(2, "PCFH01", "1", "INTPRO").getTasa().toString());
		assertNull(this.helper.getTcategoriesratesaccount(2, "PCFH01", "82", "INTPRO"));
		assertEquals("CAPPRO", this.helper.getTcategoriesratesaccount(2, "PCFH01", "CAPPRO", true).getPk()
				.getCategoria_capital());
		assertNull(this.helper.getTcategoriesratesaccount(2, "PCFH01", "CAPPRO", false));
	}

	@Test
	public void readsTheCurrentDefinitionsAndRejectsAMissingEvent() throws Exception
	{
		this.open();
		assertEquals("INTPRO", this.helper.getTquotacategoryorders(2, "06", "01", true).get(0).getPk().getCategoria());
		assertEquals("CAPPRO", this.helper.getTquotacategoryorders(2, "06", "01", false).get(0).getPk().getCategoria());
		assertEquals("REF", this.helper.getTproductratetarifffrecuency(2, "01", "01", "06", "USD", "INTMOR", "82",
				new BigDecimal("5000"), 360, 4).getCtasareferencial());
		assertNull(this.helper.getTproductratetarifffrecuency(2, "01", "01", "06", "USD", "INTMOR", "82",
				new BigDecimal("50"), 360, 4));
		try
		{
			this.helper.getTsubsystemtransactionevent("06", "PCFH_NINGUNO", 2);
			fail();
		}
		catch (TorravioException e)
		{
			assertEquals("FIN038", e.getCode());
		}
	}

}
