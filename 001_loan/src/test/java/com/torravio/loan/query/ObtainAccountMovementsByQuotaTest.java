/*
 * Movement query of transaction 2027: given an account and a SUBCUENTA, it must list only the
 * movements of the payments of that quota, with transaction and category descriptions added.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainAccountMovementsByQuotaTest
{

	/**
	 * Insert prefix; each VALUES tuple is one movement of a message, numbered by STRANSACCION.
	 */
	private static final String MOVEMENT = "INSERT INTO TMOVIMIENTOS (NUMEROMENSAJE, STRANSACCION, PARTICION, CPERSONA_COMPANIA, "
			+ "CCUENTA, SUBCUENTA, SSUBCUENTA, CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, RUBRO, CATEGORIA, CGRUPOBALANCE, "
			+ "DEBITOCREDITO, VALORMONEDACUENTA, FCONTABLE, FREAL, CUSUARIO) VALUES ";

	@Test
	public void listsTheMovementsOfThePaymentsOfTheQuota() throws Exception
	{
		// Payment QCTM1 is of quota 1; payment QCTM2, of quota 2, is not listed.
		Requests.sql(MOVEMENT + "('QCTM1', 1, '202403', 2, 'QCT0701', 1, 0, '06', '6014', '01', 1, 'CAPPRO', '1', 'C', 100.00, "
				+ "DATE '2024-03-15', TIMESTAMP '2024-03-15 10:00:00', 'U1')",
				MOVEMENT + "('QCTM1', 2, '202403', 2, 'QCT0701', 1, 0, '06', '6014', '01', 2, 'INTPRO', '1', 'C', 20.00, "
						+ "DATE '2024-03-15', TIMESTAMP '2024-03-15 10:00:00', 'U1')",
				MOVEMENT + "('QCTM2', 1, '202404', 2, 'QCT0701', 2, 0, '06', '6014', '01', 1, 'CAPPRO', '1', 'C', 100.00, "
						+ "DATE '2024-04-15', TIMESTAMP '2024-04-15 10:00:00', 'U1')");
		// SUBCUENTA 1 picks the quota. QCTM2 is booked on subaccount 2 in another partition, so it
		// must be left out.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2027' version='01' company='2' language='ES'>"
				+ "<table name='TMOVIMIENTOS'><criterion name='CCUENTA'>QCT0701</criterion>"
				+ "<criterion name='SUBCUENTA'>1</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Table table = answer.findTableByName("TMOVIMIENTOS");
		// Both movements of QCTM1 are expected, the capital first and the interest second.
		assertEquals(2, table.getRecordCount());
		Record interest = table.getRecords().get(1);
		assertEquals("QCTM1", interest.findFieldByName("NUMEROMENSAJE").getStringValue());
		// Neither description is part of the inserted rows; the query adds them for the
		// transaction and for the INTPRO category.
		assertEquals("PAGO DE CUOTA", interest.findFieldByName("DESCRIPCION").getStringValue());
		assertEquals("INTERES", interest.findFieldByName("DESCRIPCIONCATEGORIA").getStringValue());
		assertEquals("20.00", interest.findFieldByName("VALORMONEDACUENTA").getStringValue());
	}

}
