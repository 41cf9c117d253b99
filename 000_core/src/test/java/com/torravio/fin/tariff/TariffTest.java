package com.torravio.fin.tariff;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.processor.Requests;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TariffTest
{

	@BeforeClass
	public static void rates() throws Exception
	{
		String insert = "INSERT INTO TPRODUCTOTASAS (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA,"
				+ " STARIFARIO, CMONEDA, CATEGORIA, CGRUPOBALANCE, FHASTA, PLAZOMINIMO, PLAZOMAXIMO, MONTOMINIMO, MONTOMAXIMO,"
				+ " CTASAREFERENCIAL, RELACIONMATEMATICA, MARGEN) VALUES (2, '06', '01', 'PF', '1', ";
		Requests.sql(insert + "1, 'USD', 'INTMOR', '82', TIMESTAMP '2999-12-31 00:00:00', 1, 360, 100, 100000, 'REF', '+', 2.00)",
				insert + "2, 'USD', 'INTMOR', '82', TIMESTAMP '2999-12-31 00:00:00', 361, 3600, 100, 100000, 'REF', '%', 120)");
	}

	@After
	public void close()
	{
		Helper.closeSession();
	}

	@Test
	public void takesTheRateOfTheTermOverTheReferentialRate() throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		assertEquals(new BigDecimal("10.50"), tariff().getRateToApply(30, "INTMOR", "82"));
		assertEquals(0, new BigDecimal("10.20").compareTo(tariff().getRateToApply(400, "INTMOR", "82")));
	}

	@Test(expected = TorravioException.class)
	public void refusesATermWithoutTariff() throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		tariff().getRateToApply(4000, "INTMOR", "82");
	}

	private static Tariff tariff()
	{
		Taccount account = new Taccount();
		account.setPk(new TaccountKey("PFTA06", null, 2));
		account.setCsubsistema("06");
		account.setCgrupoproducto("01");
		account.setCproducto("PF");
		account.setCmoneda("USD");
		return new Tariff(account, new FinancialRequest(), 0, new BigDecimal("1000"));
	}

}
