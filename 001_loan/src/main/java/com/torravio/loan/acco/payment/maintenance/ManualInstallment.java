/*
 * Rebuilds a loan request's installment schedule from installments edited by hand. executeNormal
 * first loads the request into the tsolicitude field. generateInstallmentTable then reads the loan
 * data, category rates and liquidations for that request. It merges the amounts and due dates sent
 * in TSOLICITUDTABLACUOTAS into the special-values map and lets SolicitudeInstallment generate the
 * schedule and write it into the detail. The end date, installment count and term on the loan
 * request are then updated from the result, while executeReverse returns the detail unchanged.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.common.BeanManager;
import com.torravio.common.RequestData;
import com.torravio.common.SolicitudeInstallment;
import com.torravio.common.dtoutils.RecordUtil;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.helper.InstallmentHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Actualiza la tabla de Solicitud de acuerdo a la informacion enviada para recalcular la informacion de la tabla de cuota del desembolso.
 *
 */

public class ManualInstallment extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Request loaded by fillTsolicitude and read by generateInstallmentTable, so it carries state
     * between the two steps of one executeNormal call.
     */
    private Tsolicitude tsolicitude;

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeNormal(com.torravio.dto.management.Detail)
     */
    public Detail executeNormal(Detail pDetail) throws Exception {
        // Must run before generateInstallmentTable, which dereferences tsolicitude for every key
        // it looks up.
        fillTsolicitude(pDetail);
        generateInstallmentTable(pDetail);
        return pDetail;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeReverse(com.torravio.dto.management.Detail)
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        // No undo is done here; the detail goes back as received.
        return pDetail;
    }

    /**
     * Generar una nueva tabla de pagos de cuota con los valores enviados y asociados al desembolso
     * 
     * @param pDetail
     * @throws Exception
     */
    private void generateInstallmentTable(Detail pDetail) throws Exception {
        // Loan data for the same company, request and sequence key as the loaded request.
        Tloansolicitude loansolicitude = SolicitudeHelper.getInstance().getLoanSolicitude(tsolicitude.getPk().getCpersona_compania(),
                tsolicitude.getPk().getCsolicitud(), tsolicitude.getPk().getSecuencia());
        List<Tcategoryratesolicitude> lRates = InstallmentHelper.getInstance().getCategoryRatesSolicitude(tsolicitude);
        // Principal, term, installment count, capital and interest frequencies, installment type,
        // calculation basis and opening date come from the loan and request rows and drive the
        // schedule calculation.
        SolicitudeInstallment solicitudeInstallment = new SolicitudeInstallment(tsolicitude, lRates, loansolicitude.getMontoprestamo(),
                loansolicitude.getPlazo(), loansolicitude.getNumerocuotas(), loansolicitude.getCfrecuencia_capital(), loansolicitude.getCfrecuencia_interes(),
                loansolicitude.getCtipocuota(), loansolicitude.getCbasecalculo(), tsolicitude.getFapertura());
        // Grace periods, payment day and first payment date are set as public fields after
        // construction rather than through the constructor.
        solicitudeInstallment.capitalGracePeriod = loansolicitude.getPeriodosgracia();
        solicitudeInstallment.paymentDay = loansolicitude.getDiadepago();
        solicitudeInstallment.firstPaymentDate = loansolicitude.getFiniciopagos();
        List<Tsolicitudeliquidation> solicitudeLiquidations = SolicitudeHelper.getInstance().getSolicitudeLiquidation(loansolicitude.getPk().getCpersona_compania(),
                loansolicitude.getPk().getCsolicitud(), loansolicitude.getPk().getSecuencia());
        solicitudeInstallment.setListTsolicitudeLiquidation(solicitudeLiquidations);

        // FECI is calculated by default and turned off when the flag is null or when
        // String.compareTo against "0" returns exactly 1, as for "1"; a flag of "0" gives 0 and
        // keeps it on.
        solicitudeInstallment.setCalculatefeci(true);
        if ((loansolicitude.getGravafeci() == null || loansolicitude.getGravafeci().compareTo("0") == 1)) {
            solicitudeInstallment.setCalculatefeci(false);
        }

        // Special values keyed by installment number, looked up by request and company.
        Map<Integer, Map<String, Object>> m = InstallmentHelper.getInstance().getSpecialValues(tsolicitude.getPk().getCsolicitud(),
                tsolicitude.getPk().getCpersona_compania());

        // Values sent in the detail are put into the same map, so an installment number already
        // present is replaced by the sent value.
        completeSpecialData(pDetail, m);

        // Handing the merged map to the generator is what makes the manual amounts and dates take
        // part in the new schedule.
        solicitudeInstallment.mspecial = m;

        // Generar el record de la solicitud en el detalle
        Table tablesolicitud = new Table("TSOLICITUD", "TSOLICITUD");
        // The request row is converted to a record and added as table TSOLICITUD to the detail
        // held by RequestData.
        RecordUtil record = new RecordUtil(tsolicitude);
        tablesolicitud.addRecord(record.getRecord());
        RequestData.getDetail().addTable(tablesolicitud);

        // generate must run before installmentToDetal, which writes the computed installments into
        // the detail.
        solicitudeInstallment.generate();
        solicitudeInstallment.installmentToDetal();

        // The computed end date, installment count and term are copied back so the loan request
        // matches the regenerated schedule.
        loansolicitude.setFvencimiento(solicitudeInstallment.getEndPaymentDate());
        loansolicitude.setNumerocuotas(solicitudeInstallment.getQuotasQuantity());
        loansolicitude.setPlazo(solicitudeInstallment.getTerm());

        loansolicitude.setValorcuotafija(null);

    }

    /**
     * Obtener la solicitud sobre la cual se esta trabajando
     * 
     * @param pDetail
     * @throws Exception
     */
    private void fillTsolicitude(Detail pDetail) throws Exception {
        // Request number and sequence are converted from the detail fields to Long and Integer;
        // the company comes from the detail itself.
        Long solicitude = (Long) BeanManager.convertObject(pDetail.findFieldByName("CSOLICITUD").getValue(), Long.class);
        Integer sequence = (Integer) BeanManager.convertObject(pDetail.findFieldByName("SECUENCIA").getValue(), Integer.class);
        tsolicitude = SolicitudeHelper.getInstance().getSolicitude(pDetail.getCompany(), solicitude, sequence);

    }

    /**
     * Completar la información de las cuotas con los valores especiales
     * 
     * @param pDetail
     * @param mdata
     *            Información con la cual se encuentra trabajando
     * @throws Exception
     */
    private void completeSpecialData(Detail pDetail, Map<Integer, Map<String, Object>> mdata) throws Exception {
        // When the table has no record list the method returns and leaves the special-values map
        // unchanged.
        List<Record> ldata = (List<Record>) pDetail.findTableByName("TSOLICITUDTABLACUOTAS").getRecords();
        if (ldata == null) {
            return;
        }
        Map<String, Object> m;
        for (Record record : ldata) {
            m = new HashMap<String, Object>();
            // For example, a record with NUMEROCUOTA 3 and CUOTATOTAL 150.00 becomes key 3 mapping
            // to cuota 150.00 and its fvencimiento; a repeated installment number keeps the later
            // record.
            m.put("cuota", (BigDecimal) BeanManager.convertObject(record.findFieldByName("CUOTATOTAL").getValue(), BigDecimal.class));
            m.put("fvencimiento", (Date) BeanManager.convertObject(record.findFieldByName("FVENCIMIENTO").getValue(), Date.class));
            mdata.put((Integer) BeanManager.convertObject(record.findFieldByName("NUMEROCUOTA").getValue(), Integer.class), m);
        }

    }

}
