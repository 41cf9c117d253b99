/*
 * Checks the list of a client's warranties that still have admissible value left. Three warranties
 * are stored, along with two loans secured by the first one, and an explicit criterion excludes
 * one warranty. Each answered row is reduced to account, admissible, guaranteed and available
 * values. The rows are sorted before comparing, so the order of the answer does not matter.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LovGarantizableHPTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void listsTheClientWarrantiesWithAdmissibleValueLeft() throws Exception
	{
		// Loans PAL1 (status '003') and PAL2 (status '006') both draw on PAG1, for 10000.00 and
		// 5000.00. Only PAL1's 10000.00 is expected as guaranteed. PAG1 is expected at 40000.00,
		// its GRTZDO balance, rather than its 50000.00 commercial value. PAG2, whose GRTZDO
		// balance is 0, is expected at its 9000.00 commercial value.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, CMONEDA,"
				+ " CPERSONA_CLIENTE, NOMBRECUENTA, CSUCURSAL, COFICINA) VALUES ('PAG1', 2, " + FHASTA + ", '09', '004', 'USD',"
				+ " 93052, 'CASA', 1, 1), ('PAG2', 2, " + FHASTA + ", '09', '004', 'USD', 93052, 'LOTE', 1, 1), ('PAG3', 2, "
				+ FHASTA + ", '09', '004', 'USD', 93052, 'BODEGA', 1, 1), ('PAL1', 2, " + FHASTA + ", '06', '003', 'USD',"
				+ " 93052, 'PRESTAMO', 1, 1), ('PAL2', 2, " + FHASTA + ", '06', '006', 'USD', 93052, 'PRESTAMO', 1, 1)",
				"INSERT INTO TCUENTAGARANTIAS (CCUENTA, CPERSONA_COMPANIA, FHASTA, NUMERORENOVACION, CTIPOGARANTIA, CMONEDA,"
						+ " VALORCOMERCIAL) VALUES ('PAG1', 2, " + FHASTA + ", 0, 'HIP', 'USD', 50000.00), ('PAG2', 2, "
						+ FHASTA + ", 0, 'HIP', 'USD', 9000.00), ('PAG3', 2, " + FHASTA + ", 0, 'HIP', 'USD', 7000.00)",
				"INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CMONEDA_CUENTA, CSUCURSAL,"
						+ " COFICINA, CPERSONA_COMPANIA, FHASTA, PARTICION, SALDOMONEDAOFICIAL) VALUES ('PAG1', 0, 0, 'GRTZDO',"
						+ " '73', 'USD', 1, 1, 2, " + FHASTA + ", '299912', 40000.00), ('PAG2', 0, 0, 'GRTZDO', '73', 'USD', 1,"
						+ " 1, 2, " + FHASTA + ", '299912', 0), ('PAG3', 0, 0, 'GRTZDO', '73', 'USD', 1, 1, 2, " + FHASTA
						+ ", '299912', 0)",
				"INSERT INTO TCUENTAGARANTIASOPERACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, CCUENTA_GARANTIA, VALORGARANTIZADO)"
						+ " VALUES ('PAL1', 2, " + FHASTA + ", 'PAG1', 10000.00), ('PAL2', 2, " + FHASTA + ", 'PAG1', 5000.00)");
		// NOT IN ('PAG3') drops the third warranty, so only PAG1 and PAG2 come back.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2022' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TCUENTA' alias='TCUENTASGARANTIZABLES' records='10' page='1'>"
				+ "<criterion name='CCUENTA' condition=\"NOT IN ('PAG3')\"/><criterion name='DESCRIPCION'>HIPO%</criterion>"
				+ "<criterion name='CPERSONA'>93052</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<String> rows = new ArrayList<String>();
		for (Record record : answer.findTableByAlias("TCUENTASGARANTIZABLES").getRecords())
		{
			rows.add(row(record));
		}
		Collections.sort(rows);
		// For PAG1, 40000.00 − 10000.00 leaves 30000 available; PAG2 has nothing guaranteed, so
		// all 9000 is available.
		assertEquals("[PAG1 40000.00 10000.00 30000, PAG2 9000.00 0.00 9000]", rows.toString());
	}

	/**
	 * DISPONIBLE is compared without regard to scale: stripTrailingZeros followed by toPlainString
	 * turns 30000.00 into 30000 rather than 3E+4.
	 */
	private String row(Record pRecord)
	{
		return pRecord.findFieldByName("CCUENTA").getStringValue() + " " + pRecord.findFieldByName("ADMISIBLE").getStringValue()
				+ " " + pRecord.findFieldByName("GARANTIZADO").getStringValue() + " "
				+ pRecord.findFieldByName("DISPONIBLE").getBigDecimalValue().stripTrailingZeros().toPlainString();
	}

}
