/*
 * Sends two document records for account QE1501 through maintenance transaction 3015. It checks
 * that the record without an image code gets a new TIMAGENES entry, and that the record with code
 * 77 keeps its code.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class AccountImageManagementTest
{

	@Test
	public void givesAnImageCodeToTheDocumentWithoutOne() throws Exception
	{
		// Both records come from the same table under different aliases; the first has CIMAGEN
		// flagged empty, the second has 77.
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3015' version='01' company='2' user='U1'"
				+ " branch='1' office='1'><table name='TCUENTADOCUMENTOS' alias='TCTADOC1'><record><field name='CCUENTA'>QE1501</field>"
				+ "<field name='CIMAGEN' empty='1'/></record></table><table name='TCUENTADOCUMENTOS' alias='TCTADOC2'><record>"
				+ "<field name='CCUENTA'>QE1501</field><field name='CIMAGEN'>77</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// Exactly one image record is expected, so the document that already had a code must not
		// create another.
		assertEquals(1, answer.findTableByName("TIMAGENES").getRecordCount());
		Record image = answer.findTableByName("TIMAGENES").getRecords().get(0);
		String code = image.findFieldByName("CIMAGEN").getStringValue();
		assertEquals(code, answer.findTableByAlias("TCTADOC1").getRecords().get(0).findFieldByName("CIMAGEN").getStringValue());
		// The file name is 'FIT' followed by the generated code.
		assertEquals("FIT" + code, image.findFieldByName("NOMBREARCHIVO").getStringValue());
		assertEquals("77", answer.findTableByAlias("TCTADOC2").getRecords().get(0).findFieldByName("CIMAGEN").getStringValue());
	}

}
