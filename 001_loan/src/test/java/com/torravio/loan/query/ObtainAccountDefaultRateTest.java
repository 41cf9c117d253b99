/*
 * Expects the default-rate query of transaction 2026 to give one TASA_MORA record for each default
 * category sent in TGRUPOCATEGORIASUBSISTEMAMORA, in the same order. Rates are read from
 * TCUENTACATEGORIASTASAMORA for the account, with the subaccount taken from TCUENTACUOTAS.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class ObtainAccountDefaultRateTest
{

	@Test
	public void answersTheAccountRateElseTheSubaccountRateOfEachDefaultCategory() throws Exception
	{
		String insert = "INSERT INTO TCUENTACATEGORIASTASAMORA (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE,"
				+ " CPERSONA_COMPANIA, FHASTA, FDESDE, TASA) VALUES ('PCDR01', ";
		// Tail shared by every rate row; FDESDE falls before the accounting date 2024-06-28.
		String current = ", 2, TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2024-01-01 00:00:00', ";
		Requests.sql(insert + "0, 0, 'INTMOR', '82'" + current + "14.00)", insert + "3, 0, 'INTMOR', '82'" + current
				+ "15.25)", insert + "3, 0, 'INTMO2', '82'" + current + "9.00)");
		String group = "<record><field name='CGRUPOBALANCE_MORA'>82</field><field name='RELACIONMATEMATICA'>+</field>"
				+ "<field name='MARGEN'>2</field><field name='CATEGORIA_MORA'>";
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2026' version='01' company='2'"
				+ " accountingdate='2024-06-28'><table name='TGRUPOCATEGORIASUBSISTEMAMORA'>" + group + "INTMOR</field>"
				+ "</record>" + group + "INTMO2</field></record>" + group + "INTMO3</field></record></table>"
				+ "<table name='TCUENTACATEGORIASTASAMORA'><criterion name='CCUENTA'>PCDR01</criterion></table>"
				+ "<table name='TCUENTACUOTAS'><record><field name='SUBCUENTA'>3</field><field name='SSUBCUENTA'>0"
				+ "</field></record></table><table name='TASA_MORA'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> rates = answer.findTableByName("TASA_MORA").getRecords();
		assertEquals(3, rates.size());
		// INTMOR has both an account-level rate (subaccount 0, 14.00) and a subaccount-3 rate
		// (15.25). The account-level rate is expected, and the MARGEN of 2 is not added to it.
		assertEquals("14.00", rates.get(0).findFieldByName("TASA_VIGENTE").getStringValue());
		assertEquals("9.00", rates.get(1).findFieldByName("TASA_VIGENTE").getStringValue());
		// INTMO2 has only a subaccount-3 rate, hence 9.00, while INTMO3 has no row at all and gets
		// an empty rate.
		assertEquals("", rates.get(2).findFieldByName("TASA_VIGENTE").getStringValue());
	}

}
