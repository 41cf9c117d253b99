/*
 * Checks that transaction 2044 of subsystem 06 answers an interest rate, either for an account or
 * for a solicitude. Both tests append their own field and closing tag to the shared request
 * header. For an account, the current rate row is the one expected, and its rate is echoed in two
 * fields. For a solicitude, the rate of the highest sequence is expected.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainInterestRateTest
{

	/**
	 * The detail tag is left open so that each test can add its key field and then close it.
	 */
	private static final String REQUEST = "<detail type='CON' subsystem='06' transaction='2044' version='01' company='2'"
			+ " user='U1' language='ES'>";

	@Test
	public void answersTheCurrentRateOfTheLoan() throws Exception
	{
		// Both rows share every key but FHASTA; the answer must be 11.50 from the 2999-12-31 row,
		// not 9.50 from the row that ended on 2024-01-01.
		Requests.sql("INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CATEGORIA,"
				+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, CTASAREFERENCIAL, CMONEDA, TASA) VALUES ('PFIR01', 'CAPPRO', '1',"
				+ " 'INTPRO', '1', TIMESTAMP '2999-12-31 00:00:00', 2, 'REF', 'USD', 11.50), ('PFIR01', 'CAPPRO', '1', 'INTPRO',"
				+ " '1', TIMESTAMP '2024-01-01 00:00:00', 2, 'REF', 'USD', 9.50)");
		Detail answer = Requests.run(REQUEST + "<field name='CCUENTA'>PFIR01</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("11.50", answer.findFieldByName("TASA").getStringValue());
		assertEquals("11.50", answer.findFieldByName("R_TASA").getStringValue());
	}

	@Test
	public void answersTheRateOfTheLastSequenceOfTheSolicitude() throws Exception
	{
		// Sequence 1 carries 10.00 and sequence 2 carries 10.75, so 10.75 can only come from the
		// later sequence.
		Requests.sql("INSERT INTO TSOLICITUDCATEGORIASTASAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CATEGORIA, CGRUPOBALANCE,"
				+ " CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, TASA) VALUES (88001, 1, 2, 'INTPRO', '1', 'CAPPRO', '1', 10.00),"
				+ " (88001, 2, 2, 'INTPRO', '1', 'CAPPRO', '1', 10.75)");
		Detail answer = Requests.run(REQUEST + "<field name='CSOLICITUD'>88001</field></detail>");
		assertEquals("10.75", answer.findFieldByName("TASA").getStringValue());
	}

}
