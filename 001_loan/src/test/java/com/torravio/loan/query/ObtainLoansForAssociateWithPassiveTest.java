/*
 * Checks that transaction 2046 pages TPRESTAMOACTIVO and lists only active, externally funded
 * loans that no operation row yet points to. Four loans are inserted, and each one but PAO1 breaks
 * exactly one of these conditions. The CREDITO pattern 'PAO%' keeps rows of other data out of the
 * single-record count.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class ObtainLoansForAssociateWithPassiveTest
{

	/**
	 * Validity end shared by every inserted row, marking it as current.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void listsTheActiveExternallyFundedLoansNotYetAssociated() throws Exception
	{
		// PAO1 to PAO3 have status '003' and PAO4 has '004'. PAO1, PAO2 and PAO4 are funded 'EXT'
		// and PAO3 'PRO'. The operation row links PAO2 as CCUENTA_OPERACION, which leaves PAO1 as
		// the only loan meeting every condition.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
				+ " CESTATUSCUENTA, CCONDICIONOPERATIVA, NOMBRECUENTA) VALUES ('PAO1', 2, " + FHASTA + ", '06', '01', '01',"
				+ " '003', 'NML', 'ANA PA'), ('PAO2', 2, " + FHASTA + ", '06', '01', '01', '003', 'NML', 'LUIS PA'), ('PAO3', 2, "
				+ FHASTA + ", '06', '01', '01', '003', 'NML', 'EVA PA'), ('PAO4', 2, " + FHASTA + ", '06', '01', '01', '004',"
				+ " 'NML', 'JOSE PA')",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, MONTOPRESTAMO, PLAZO, CORIGENFONDOS)"
						+ " VALUES ('PAO1', 2, " + FHASTA + ", 20000.00, 360, 'EXT'), ('PAO2', 2, " + FHASTA
						+ ", 15000.00, 720, 'EXT'), ('PAO3', 2, " + FHASTA + ", 9000.00, 360, 'PRO'), ('PAO4', 2, " + FHASTA
						+ ", 7000.00, 360, 'EXT')",
				"INSERT INTO TCUENTACOLOCACIONESOPERACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAOPERACION,"
						+ " CCUENTA_OPERACION) VALUES ('PAOP1', 2, " + FHASTA + ", 1, 'PAO2')");
		// Empty criteria put no filter; the record element names the four fields each answered row
		// carries. Records='10' and page='1' ask for the first page of up to ten rows.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2046' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TPRESTAMOACTIVO' alias='TPRESTAMOACTIVO' records='10' page='1'>"
				+ "<criterion name='CSUBSISTEMA'>06</criterion><criterion name='CGRUPOPRODUCTO'>07</criterion>"
				+ "<criterion name='CGRUPOBALANCE_PRINCIPAL'>1</criterion><criterion name='CREDITO'>PAO%</criterion>"
				+ "<criterion name='NOMBREDEUDOR'/><criterion name='CAPITAL'/><criterion name='PLAZO'/><record>"
				+ "<field name='CREDITO'/><field name='NOMBREDEUDOR'/><field name='CAPITAL'/><field name='PLAZO'/></record>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("TPRESTAMOACTIVO").getRecords();
		assertEquals(1, records.size());
		// CREDITO, NOMBREDEUDOR, CAPITAL and PLAZO come from the account key, NOMBRECUENTA,
		// MONTOPRESTAMO and PLAZO of PAO1.
		assertEquals("PAO1 ANA PA 20000.00 360", records.get(0).findFieldByName("CREDITO").getStringValue() + " "
				+ records.get(0).findFieldByName("NOMBREDEUDOR").getStringValue() + " "
				+ records.get(0).findFieldByName("CAPITAL").getStringValue() + " "
				+ records.get(0).findFieldByName("PLAZO").getStringValue());
	}

}
