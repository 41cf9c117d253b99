/*
 * For each table aliased TCTADOC1 to TCTADOCn, reads its first record and, when that record's
 * CIMAGEN is null or empty, draws a new number from the SIMAGEN sequence, builds a TIMAGENES
 * record around it and writes the same code back into the document record. The image table is
 * added to the detail only when such a record was built. Reversal returns the detail unchanged.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class AccountImageManagement extends MaintenanceCommand {

	private static final String CONTENT_TYPE = "JPG";

	private static final String CONTENT_DOCUMENT = "T";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		String imagen = "CIMAGEN";

		// Aliases are probed by number from 1 up to the table count; numbers with no matching
		// table are skipped.
		for (int i = 1; i <= pDetail.getTablesCount(); i++) {
			Table tdocument = pDetail.findTableByAlias("TCTADOC"+i);
			
			if (tdocument != null) {
				
				// A fresh table is built for each document, so its record count is 1 only when a
				// code was generated below.
				Table timagen = new Table("TIMAGENES", "timagenes1");
				Record rec = tdocument.getRecords().iterator().next();

				// Si la imagen no existe o se elimina, genera el código de
				// imagen
				if (rec.findFieldByName(imagen).getValue() == null
						|| ((String) rec.findFieldByName("CIMAGEN").getValue())
								.compareTo("") == 0) {

					// The empty-string prefix turns the sequence value into the String stored in
					// CIMAGEN, CIMAGEN_RAIZ and the FIT file name.
					String cimagen = "" + Helper.nextValue("SIMAGEN");

					Record rimagen = new Record();

					rimagen.findFieldByNameCreate(imagen).setValue(cimagen);
					rimagen.findFieldByNameCreate("CIMAGEN_RAIZ").setValue(cimagen);
					rimagen.findFieldByNameCreate("CTIPOIMAGEN").setValue(CONTENT_DOCUMENT);
					rimagen.findFieldByNameCreate("TAMANIO").setValue(Constant.BD_ONE);
					rimagen.findFieldByNameCreate("TIPOARCHIVO").setValue(CONTENT_TYPE);
					rimagen.findFieldByNameCreate("CSUCURSAL").setValue(pDetail.getOriginbranch());
					rimagen.findFieldByNameCreate("COFICINA").setValue(pDetail.getOriginoffice());
					rimagen.findFieldByNameCreate("NOMBREARCHIVO").setValue("FIT" + cimagen);
					rimagen.findFieldByNameCreate("CPERSONA_COMPANIA").setValue(pDetail.getCompany());
					rimagen.findFieldByNameCreate("NUMEROPAGINA").setValue(Constant.BD_SUBACCOUNT);
					
					timagen.addRecord(rimagen);
					rec.findFieldByName(imagen).setValue(cimagen);
				}
				
				if (timagen.getRecordCount() > 0) {
					// Each image table is inserted at position 0, so a later document's table ends
					// up ahead of an earlier one.
					pDetail.addTable(timagen, 0);
				}
				
			}
		}
		
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
