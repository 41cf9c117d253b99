package com.torravio.loan.acco.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class CreateAccountTest
{

	private static final String REQUEST = "<detail type='MAN' subsystem='06' transaction='3029' version='01' company='2'"
			+ " user='U1' language='ES'><field name='CORIGENFONDOS'>EXT</field><field name='CCUENTA_CLIENTE'>CAO1</field>"
			+ "<field name='CCUENTA_LINEA_CREDITO'>CAOL1</field><field name='MONTO'>100</field>%s</detail>";

	@Test
	public void refusesAnAccountWithoutItsTableOrWithAnUnknownColumn() throws Exception
	{
		assertEquals("COL053", Requests.run(String.format(REQUEST, "")).getResponse().getCode());
		assertEquals("COL054", Requests.run(String.format(REQUEST, "<table name='TCUENTA' alias='TCUENTA'><record>"
				+ "<field name='SALDO'>1</field></record></table>")).getResponse().getCode());
	}

}
