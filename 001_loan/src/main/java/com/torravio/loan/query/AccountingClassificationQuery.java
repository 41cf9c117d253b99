/*
 * Adds the accounting classification description to each product-currency record. The lookup uses
 * the subsystem criterion, the Detail's language, the record's code and the default expiry
 * timestamp. Blank codes are set to 0 and get no description. A code with no matching
 * classification aborts the whole query with GEN057.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.Taccountingclassification;
import com.torravio.hb.persistence.gene.TaccountingclassificationKey;
import com.torravio.processor.query.QueryCommand;

public class AccountingClassificationQuery extends QueryCommand {

	@Override
	public Detail execute(Detail pDetail) throws Exception {
		String clasificacion = "";

        Table tabla = pDetail.findTableByName("VPRODUCTOMONEDA");

        for (Record rec : tabla.getRecords()){
        	// The null test must come first so that getStringValue is reached only for a present
        	// value. findFieldByNameCreate adds the field if the record lacks it.
        	if (rec.findFieldByNameCreate("CCLASIFICACIONCONTABLE").getValue()==null ||
        		rec.findFieldByNameCreate("CCLASIFICACIONCONTABLE").getStringValue().compareTo("")==0) {
        		rec.findFieldByNameCreate("CCLASIFICACIONCONTABLE").setValue(0);
        		continue;
        	}

        	clasificacion = rec.findFieldByNameCreate("CCLASIFICACIONCONTABLE").getStringValue();

        	// The subsystem comes from the table's criteria, so every record is looked up under
        	// the same subsystem and language.
        	TaccountingclassificationKey tack = new TaccountingclassificationKey(
        			(String)BeanManager.convertObject(tabla.findCriterionByName("CSUBSISTEMA").getValue(), String.class),
        				pDetail.getLanguage(), clasificacion, ApplicationDates.getDefaultExpiryTimestamp());

        	Taccountingclassification tac = (Taccountingclassification) Helper.getBean(Taccountingclassification.class, tack);
        	if (tac!=null){
        		String descripcion = tac.getDescripcion();
        		rec.findFieldByNameCreate("DESCRIPCION_CLASIFICACION").setValue(descripcion);
        	} else {
        		// Throwing here also leaves earlier records already filled with descriptions.
        		throw new TorravioException("GEN057","NO EXISTE DESCRIPCION PARA LA CLASIFICACION CONTABLE ENCONTRADA",new Object[]{});
        	}
        }
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// Nothing to undo, since execute only reads and decorates the Detail.
		return pDetail;
	}

}
