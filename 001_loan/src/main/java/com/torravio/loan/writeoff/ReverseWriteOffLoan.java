/*
 * Reverses a loan write-off. Unless MENSAJE_RVS is "1", it copies the subsystem, transaction and
 * version from the first VCAJATRANSACCIONESDIA row whose REVERSO is "1" into the detail, marks the
 * detail as a reverse and runs it through MaintenanceProcessor. It then calls executeReverse on
 * ConsolidateWriteOffLoan, WriteOffLoan and WriteOffLoanCXC in that order, with
 * Helper.flushTransaction after each one.
 */
package com.torravio.loan.writeoff;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

public class ReverseWriteOffLoan extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	public Detail executeNormal(Detail pDetail) throws Exception {
		// Mensaje de reverso de transaccion
		Field campo = pDetail.findFieldByName("MENSAJE_RVS");
		if (campo != null)
			pDetail.setMessageIdReverse(campo.getValue().toString());

		// reversar la Transaccion
		if (campo.getValue().toString().compareTo("1") != 0) { // Si no es
																// reverso del
																// IM
			// si es reverso de cajas
			Table tabla = pDetail.findTableByName("VCAJATRANSACCIONESDIA");
			if (tabla != null)
				tabla.setReadonly(true);
			// The break means only the first row with REVERSO "1" sets the subsystem, transaction
			// and version; if no row matches, the detail keeps its own values.
			for (Record r : tabla.getRecords()) {
				Field reverso = r.findFieldByName("REVERSO");
				if (reverso.getValue().toString().compareTo("1") != 0)
					continue;
				Field csubsitema = r
						.findFieldByName("CSUBSISTEMA_TRANSACCION");
				if (csubsitema != null)
					pDetail.setSubsystem(csubsitema.getValue().toString());
				Field ctransaccion = r.findFieldByName("CTRANSACCION");
				if (ctransaccion != null)
					pDetail.setTransaction(ctransaccion.getValue().toString());
				Field version = r.findFieldByName("VERSIONTRANSACCION");
				if (version != null)
					pDetail.setVersion(version.getValue().toString());
				break;
			}
			pDetail.setReverse("1");
			MaintenanceProcessor mp = new MaintenanceProcessor();
			// The detail returned by the processor replaces pDetail, so the write-off reversals
			// below get the processed detail.
			pDetail = mp.process(pDetail);
			Helper.flushTransaction();
		}

		// Each reversal gets the same detail and is followed by Helper.flushTransaction before the
		// next one starts.
		ConsolidateWriteOffLoan reverseaccount = new ConsolidateWriteOffLoan();
		reverseaccount.executeReverse(pDetail);
		Helper.flushTransaction();

		WriteOffLoan reverse = new WriteOffLoan();
		reverse.executeReverse(pDetail);
		Helper.flushTransaction();

		WriteOffLoanCXC reversecxc = new WriteOffLoanCXC();
		reversecxc.executeReverse(pDetail);
		Helper.flushTransaction();

		return pDetail;
	}

	/**
	 * The reverse of this reversal does nothing and returns the detail unchanged.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
