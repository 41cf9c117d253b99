/*
 * Tests transaction 06/3029, which opens a liability loan for a rediscounted client loan funded by
 * a credit line. request builds the message from a MANTENER flag, the client loan and the credit
 * line, always for 8000.00 from origin EXT. liability reads the current liability row joined to
 * its placement, operation and credit-line rows. The tests open a liability, then move it to
 * another line, annulling the previous one, after which a repeated move is refused with COL052.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class RegisterRediscountOperationTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * pMaintain '0' opens the first liability; '1' is sent to move an existing one to another
	 * credit line.
	 */
	private static String request(String pMaintain, String pClient, String pCreditLine)
	{
		return "<detail type='MAN' subsystem='06' transaction='3029' version='01' company='2' user='U1' language='ES'"
				+ " branch='1' office='1' accountingdate='2024-06-28'><field name='MANTENER'>" + pMaintain + "</field>"
				+ "<field name='CORIGENFONDOS'>EXT</field><field name='CCUENTA_CLIENTE'>" + pClient + "</field>"
				+ "<field name='CCUENTA_LINEA_CREDITO'>" + pCreditLine + "</field><field name='MONTO'>8000.00</field>"
				+ "<table name='TCUENTA' alias='TCUENTA'><record><field name='CPERSONA_CLIENTE'>2</field>"
				+ "<field name='CGRUPOPRODUCTO'>01</field><field name='CPRODUCTO'>01</field><field name='CMONEDA'>USD</field>"
				+ "<field name='CCONDICIONOPERATIVA'>NML</field></record></table><table name='TCUENTASPERSONA'"
				+ " alias='TCUENTASPERSONA'><record><field name='CPERSONA'>2</field></record></table></detail>";
	}

	/**
	 * All four tables are joined on the same current FHASTA, so a missing row gives "[]" and the
	 * assertion fails instead of throwing. The fields read are status, condition, sequence, amount
	 * to rediscount, client loan and credit line.
	 */
	private static String liability(String pAccount) throws Exception
	{
		return Requests.rows("SELECT A.CESTATUSCUENTA || ' ' || A.CCONDICIONOPERATIVA || ' ' || A.SECUENCIA || ' '"
				+ " || C.MONTOARedescontar || ' ' || O.CCUENTA_OPERACION || ' ' || L.CCUENTA FROM TCUENTA A JOIN"
				+ " TCUENTACOLOCACIONES C ON C.CCUENTA = A.CCUENTA AND C.FHASTA = A.FHASTA JOIN TCUENTACOLOCACIONESOPERACION O"
				+ " ON O.CCUENTA = A.CCUENTA AND O.FHASTA = A.FHASTA JOIN TLINEASCREDITOOPERACIONES L ON"
				+ " L.CCUENTA_OPERACION = A.CCUENTA AND L.FHASTA = A.FHASTA WHERE A.CCUENTA = '" + pAccount + "' AND A.FHASTA = "
				+ FHASTA).toString();
	}

	@Test
	public void opensTheLiabilityLoanOfTheRediscountedLoan() throws Exception
	{
		Detail answer = Requests.run(request("0", "RRO1", "RROL1"));
		assertEquals("0", answer.getResponse().getCode());
		// The answer's CCUENTA field carries the new liability's account number.
		assertEquals("[002 NML 1 8000.00 RRO1 RROL1]", liability(answer.findFieldByName("CCUENTA").getStringValue()));
	}

	@Test
	public void movesTheRediscountToAnotherEntityAnnullingThePreviousLiability() throws Exception
	{
		// A first liability for RRO2 on line RROL1, whose account number is kept to check its
		// annulment.
		String previous = Requests.run(request("0", "RRO2", "RROL1")).findFieldByName("CCUENTA").getStringValue();
		Detail answer = Requests.run(request("1", "RRO2", "RROL2"));
		assertEquals("0", answer.getResponse().getCode());
		// The previous liability is left current, but in status 009 and condition ANL.
		assertEquals("[009 ANL]", Requests.rows("SELECT CESTATUSCUENTA || ' ' || CCONDICIONOPERATIVA FROM TCUENTA WHERE"
				+ " CCUENTA = '" + previous + "' AND FHASTA = " + FHASTA).toString());
		assertEquals("[002 NML 1 8000.00 RRO2 RROL2]", liability(answer.findFieldByName("CCUENTA").getStringValue()));
		// Repeating the same move once it has been made is refused.
		assertEquals("COL052", Requests.run(request("1", "RRO2", "RROL2")).getResponse().getCode());
	}

}
