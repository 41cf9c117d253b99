/*
 * Reverses a demanded credit as a maintenance command. executeNormal reads MENSAJE_RVS and, unless
 * its value is "1", copies subsystem, transaction and version from the first VCAJATRANSACCIONESDIA
 * record flagged for reversal into the detail. It then marks the detail as a reverse and runs it
 * through a MaintenanceProcessor. After that branch it calls
 * DemandedRegenerateTable.executeReverse on the detail. executeReverse returns its input
 * unchanged.
 */
package com.torravio.loan.writeoff;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

/**
 * Reversa la transaccion marcada de un credito demandado y luego reversa la
 * regeneracion de la tabla de amortizacion.
 */
public class ReverseDemandedCredits extends MaintenanceCommand
{
    private static final long serialVersionUID = 1L;
    
    
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception
    {
        Field campo = pDetail.findFieldByName("MENSAJE_RVS");
        if (campo != null)
        {
            // The MENSAJE_RVS value also becomes the detail's reverse message id.
            pDetail.setMessageIdReverse(campo.getValue().toString());
        }
        // A value of "1" skips the transaction reversal and goes straight to reversing the table
        // regeneration.
        if (campo.getValue().toString().compareTo("1") != 0)
        {
            Table tabla = pDetail.findTableByName("VCAJATRANSACCIONESDIA");
            // The table is set read-only before its records are scanned.
            if (tabla != null)
                tabla.setReadonly(true);

            // Takes the data of the first record marked for reverse
            for (Record r: tabla.getRecords())
            {
                Field reverso = r.findFieldByName("REVERSO");
                
                // Records not flagged "1" in REVERSO are passed over; the break below means later
                // flagged records are ignored.
                if(reverso.getValue().toString().compareTo("1") != 0)
                    continue;
                
                Field csubsitema = r.findFieldByName("CSUBSISTEMA_TRANSACCION");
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

            // If no record was flagged, the detail keeps the subsystem, transaction and version it
            // already had.
            pDetail.setReverse("1");
            MaintenanceProcessor mp = new MaintenanceProcessor();
            // The processor's returned detail replaces pDetail, so the table reversal works on the
            // processed result.
            pDetail = mp.process(pDetail);
        }

        DemandedRegenerateTable reversedemanded = new DemandedRegenerateTable();
        reversedemanded.executeReverse(pDetail);
        return pDetail;
    }

    /**
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeReverse(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception
    {
        return pDetail;
    }
}
