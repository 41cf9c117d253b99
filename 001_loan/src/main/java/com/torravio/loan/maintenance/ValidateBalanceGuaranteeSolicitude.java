/*
 * Checks during a maintenance command that a loan solicitude's guarantees cover its requested loan
 * amount. It sums VALORMAXIMO over the TSOLICITUDGARANTIAS records whose guarantee type is not A11
 * and whose property type is not 370. It then loads the solicitude and throws SOL034 when that sum
 * is below montoprestamo.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.soli.loan.TloansolicitudeKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;

public class ValidateBalanceGuaranteeSolicitude extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;
	private static final String GUARANTEETYPE = "A11";
	private static final String PROPERTYTYPE = "370";

	public ValidateBalanceGuaranteeSolicitude() {
	}

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		Table guaranteesSolicitudeTable = pDetail.findTableByName("TSOLICITUDGARANTIAS");

		// Holds the CSOLICITUD of the last counted record, which is the one used for the lookup
		// below.
		Long solicitud = null;
		BigDecimal amountWarranty = Constant.BD_ZERO;
		for (Record guaranteesSolicitudeRecord : guaranteesSolicitudeTable.getRecords()) {
			if (!ValidateBalanceGuaranteeSolicitude.GUARANTEETYPE.equals((String) BeanManager.convertObject(guaranteesSolicitudeRecord.findFieldByName("CTIPOGARANTIA").getValue(), String.class)) &&
					!ValidateBalanceGuaranteeSolicitude.PROPERTYTYPE.equals((String) BeanManager.convertObject(guaranteesSolicitudeRecord.findFieldByName("CTIPOBIEN").getValue(), String.class))) {
				
				solicitud= (Long) BeanManager.convertObject(guaranteesSolicitudeRecord.findFieldByName("CSOLICITUD").getValue(), Long.class);
				BigDecimal value= (BigDecimal) BeanManager.convertObject(guaranteesSolicitudeRecord.findFieldByName("VALORMAXIMO").getValue(), BigDecimal.class);
				// A null maximum value adds zero.
				amountWarranty=amountWarranty.add(value!=null?value:Constant.BD_ZERO);
			}
		}
		// If no record is counted, or the counted values total zero, the check is skipped.
		if(amountWarranty.compareTo(Constant.BD_ZERO)>0){
			TloansolicitudeKey loansolicitudeKey=new TloansolicitudeKey(solicitud, Constant.BD_ONE_INTEGER, pDetail.getCompany(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tloansolicitude loansolicitude = (Tloansolicitude) Helper.getBean(Tloansolicitude.class, loansolicitudeKey);
			// For example, guarantees of 60000 and 30000 make 90000, and a loan of 100000 throws.
			// An equal total passes.
			if(amountWarranty.compareTo(loansolicitude.getMontoprestamo())<0)
				throw new TorravioException("SOL034","EL VALOR PROPUESTO DE GARANTIA, NO CUBRE EL MONTO A GARANTIZAR");
		}

		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// executeNormal only reads data, so there is nothing to undo.
		return pDetail;
	}
}
