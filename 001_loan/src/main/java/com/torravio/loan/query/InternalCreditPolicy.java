/*
 * Resolves four credit-policy texts: the fields COBERTURA, LIMITES, CAPACIDAD and AVALUO each hold
 * a parameter key. ParameterHelper looks up each key's text for the request's company, and the
 * results go into COBERTURA_GARANTIA, LIMITE_PATRIMONIAL, CAPACIDAD_PAGO and AVALUO_GARANTIA in
 * that order.
 */
package com.torravio.loan.query;

import com.torravio.dto.management.Detail;
import com.torravio.general.ParameterHelper;
import com.torravio.processor.query.QueryCommand;

public class InternalCreditPolicy extends QueryCommand {

	private static final long serialVersionUID = 1L;

	public Detail execute(Detail pDetail) throws Exception {

		Integer compania = pDetail.getCompany();

		String cobertura = pDetail.findFieldByNameCreate("COBERTURA")
				.getStringValue();
		String coberturacre = ParameterHelper.getInstance()
				.obtainParameterText(cobertura, compania);
		String limite1 = pDetail.findFieldByNameCreate("LIMITES")
				.getStringValue();
		String limitecre = ParameterHelper.getInstance()
				.obtainParameterText(limite1, compania);
		String capacidad = pDetail.findFieldByNameCreate("CAPACIDAD")
				.getStringValue();
		String capacidadcre = ParameterHelper.getInstance()
				.obtainParameterText(capacidad, compania);
		String avaluo = pDetail.findFieldByNameCreate("AVALUO")
				.getStringValue();
		String avaluocre = ParameterHelper.getInstance()
				.obtainParameterText(avaluo, compania);

		// All four lookups finish before any output field is written, so if any lookup throws,
		// none of the output fields is set.
		pDetail.findFieldByNameCreate("COBERTURA_GARANTIA").setValue(
				coberturacre);
		pDetail.findFieldByNameCreate("LIMITE_PATRIMONIAL").setValue(limitecre);
		pDetail.findFieldByNameCreate("CAPACIDAD_PAGO").setValue(capacidadcre);
		pDetail.findFieldByNameCreate("AVALUO_GARANTIA").setValue(avaluocre);

		return pDetail;
	}
}
