/*
 * Stops loan processing when the person still has current documents with no matching verification
 * record. executeNormal reads the person code from the Detail and runs one HQL query. If it
 * returns any row, it throws COL035. executeReverse returns the Detail unchanged.
 */
package com.torravio.loan.validate;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.fin.commonbusiness.VerifyDetail;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

/**
 * Valida si el cliente tiene documentos personales asentados que no se les haya hecho el proceso de verificación para proceder
 * a generar el crédito.
 */
public class VerifyNoCheckedPersonDoc extends MaintenanceCommand
{


    /**
     * Selects the person's documents whose fhasta equals the default expiry timestamp and whose
     * document key is not a verification key for the same person and person type at information
     * level 5.
     */
    private final String HQL_DOCS = "from com.torravio.hb.persistence.person.Tdocumentperson tpd where tpd.pk.sdocumentopersona NOT IN" +
    										"(" +
                        					"select tpvd.pk.spersonaverificadatos from com.torravio.hb.persistence.person.Tdateverificationperson tpvd " +
                        					"where tpd.pk.cpersona = tpvd.pk.cpersona and tpd.ctipopersona = tpvd.pk.ctipopersona " +
                        					"and tpvd.pk.cnivelinformacion = 5" +
                        					") and tpd.pk.fhasta = :expire and tpd.pk.cpersona = :cperson";
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		VerifyDetail verify=new VerifyDetail(pDetail);
		verify.existControlField("CPERSONA");
		verify.existControlField("CCUENTA");
		// The person code is read as a string and parsed, so a non-numeric value throws
		// NumberFormatException before the query runs.
		Integer cperson= new Integer(pDetail.findFieldByName("CPERSONA").getStringValue());
		UtilHB utilHB = new UtilHB(HQL_DOCS);
		utilHB.setInteger("cperson",cperson);
		utilHB.setTimestamp("expire", ApplicationDates.getDefaultExpiryTimestamp());
		final List hbres = utilHB.getResults();
		// A single unverified document is enough to reject. An empty result lets the Detail pass
		// through unchanged.
		if(!hbres.isEmpty()){
			throw new TorravioException("COL035","LA PERSONA AUN POSEE DOCUMENTOS SIN SER REVISADOS", new Object[] {});
		}
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// The check writes nothing, so there is nothing to undo on reversal.
		return pDetail;
	}

}
