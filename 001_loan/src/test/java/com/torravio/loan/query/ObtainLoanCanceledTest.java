/*
 * Checks that transaction 2045 lists loans due before the date F1FVencimiento, for branch F1CODSUC
 * and office F1CODOFIC, or for every branch and office when both are empty. Each test builds
 * account, loan and related rows from the shared INSERT prefixes. Every row is made current with
 * the FHASTA literal. Each listed record carries the account key and values from other tables, in
 * fields named TABLE+COLUMN.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainLoanCanceledTest
{

	/**
	 * Validity end given to every inserted row, so that each row counts as the current version.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * In each value tuple, CSUCURSAL and COFICINA are the eighth and ninth values and
	 * CESTATUSCUENTA the tenth; the tests separate the loans by these.
	 */
	private static final String ACCOUNT = "INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CPERSONA_CLIENTE, CSUBSISTEMA, "
			+ "CGRUPOPRODUCTO, CPRODUCTO, CSUCURSAL, COFICINA, CESTATUSCUENTA, NOMBRECUENTA, CUSUARIO_OFICIALCUENTA) VALUES ";

	/**
	 * FVENCIMIENTO is the last value and is what the cut-off date in the request is compared
	 * against.
	 */
	private static final String LOAN = "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, MONTOPRESTAMO, "
			+ "MONTOADESEMBOLSAR, FDESEMBOLSO, FVENCIMIENTO) VALUES ";

	@Test
	public void listsTheCanceledLoansOfTheOfficeDueBeforeTheDate() throws Exception
	{
		// QCT0902 is not canceled, QCT0903 falls due after the date, QCT0904 is of office 2.
		Requests.sql(ACCOUNT + "('QCT0901', " + FHASTA + ", 2, 7391, '06', '01', '01', 1, 1, '006', 'JUAN LOPEZ', 'QCTOF')",
				ACCOUNT + "('QCT0902', " + FHASTA + ", 2, 7391, '06', '01', '01', 1, 1, '002', 'JUAN LOPEZ', 'QCTOF')",
				ACCOUNT + "('QCT0903', " + FHASTA + ", 2, 7391, '06', '01', '01', 1, 1, '006', 'JUAN LOPEZ', 'QCTOF')",
				ACCOUNT + "('QCT0904', " + FHASTA + ", 2, 7391, '06', '01', '01', 1, 2, '006', 'JUAN LOPEZ', 'QCTOF')",
				LOAN + "('QCT0901', " + FHASTA + ", 2, 5000.00, 4900.00, DATE '2023-01-10', DATE '2024-01-10')",
				LOAN + "('QCT0902', " + FHASTA + ", 2, 3000.00, 3000.00, DATE '2023-01-10', DATE '2024-01-10')",
				LOAN + "('QCT0903', " + FHASTA + ", 2, 2000.00, 2000.00, DATE '2023-06-10', DATE '2024-06-10')",
				LOAN + "('QCT0904', " + FHASTA + ", 2, 1000.00, 1000.00, DATE '2023-01-10', DATE '2024-01-10')",
				"INSERT INTO TMOVIMIENTOS (NUMEROMENSAJE, STRANSACCION, PARTICION, CPERSONA_COMPANIA, CCUENTA, SUBCUENTA, SSUBCUENTA, "
						+ "CSUBSISTEMA, CTRANSACCION, VALORMONEDACUENTA) VALUES ('QCTM9', 1, '202302', 2, 'QCT0901', 1, 0, '06', '6014', 440.00)",
				"INSERT INTO VOFICIALESCUENTA (CUSUARIO, NOMBRELEGAL) VALUES ('QCTOF', 'ANA PEREZ')");
		// Cut-off date 2024-03-01, branch 1, office 1. Of the four loans only QCT0901 has status
		// '006', a due date before the cut-off (2024-01-10) and office 1.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2045' version='01' company='2' language='ES'>"
				+ "<field name='F1FVencimiento'>2024-03-01</field><field name='F1CODSUC'>1</field><field name='F1CODOFIC'>1</field>"
				+ "<table name='TCUENTA'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Table table = answer.findTableByName("TCUENTA");
		assertEquals(1, table.getRecordCount());
		Record loan = table.getRecords().get(0);
		assertEquals("QCT0901", loan.findFieldByName("CCUENTA").getStringValue());
		// 440.00 is the VALORMONEDACUENTA of the movement with transaction 6014 inserted for
		// QCT0901.
		assertEquals("440.00", loan.findFieldByName("TMOVIMIENTOS+VALORMONEDACUENTA").getStringValue());
		assertEquals("5000.00", loan.findFieldByName("TCUENTACOLOCACIONES+MONTOPRESTAMO").getStringValue());
		// The name is reached through CUSUARIO_OFICIALCUENTA 'QCTOF' on the account row.
		assertEquals("ANA PEREZ", loan.findFieldByName("VOFICIALESCUENTA+NOMBRELEGAL").getStringValue());
		// The description is looked up from subsystem 06, product group 01 and product 01 of the
		// account.
		assertEquals("PRESTAMO DE CONSUMO", loan.findFieldByName("VPRODUCTOSCOLOCACIONES+DESCRIPCION_PRODUCTO").getStringValue());
	}

	@Test
	public void listsTheCanceledLoansOfEveryBranchAndOfficeWhenNoneIsGiven() throws Exception
	{
		// Branch 2 with offices 2 and 3; due dates in 1990 fall before the 1990-03-01 cut-off,
		// while the 2024 loans of the other test fall after it and cannot enter the count.
		Requests.sql(ACCOUNT + "('QCT0911', " + FHASTA + ", 2, 7391, '06', '01', '01', 2, 2, '006', 'JUAN LOPEZ', 'QCTOF')",
				ACCOUNT + "('QCT0912', " + FHASTA + ", 2, 7391, '06', '01', '01', 2, 3, '006', 'JUAN LOPEZ', 'QCTOF')",
				LOAN + "('QCT0911', " + FHASTA + ", 2, 5000.00, 5000.00, DATE '1989-01-10', DATE '1990-01-10')",
				LOAN + "('QCT0912', " + FHASTA + ", 2, 3000.00, 3000.00, DATE '1989-01-10', DATE '1990-01-10')");
		// Empty branch and office elements remove both filters.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2045' version='01' company='2' language='ES'>"
				+ "<field name='F1FVencimiento'>1990-03-01</field><field name='F1CODSUC'/><field name='F1CODOFIC'/>"
				+ "<table name='TCUENTA'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(2, answer.findTableByName("TCUENTA").getRecordCount());
	}

}
