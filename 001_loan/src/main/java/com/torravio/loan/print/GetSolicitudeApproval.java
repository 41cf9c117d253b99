/*
 * Adds the approval history of a solicitude's finished workflow to the detail before the
 * ORDENOPERACION report is printed. preReport loads the solicitude given by R_CSOLICITUD and finds
 * its flow instance by the solicitude's message number. Only when that instance is finalized does
 * it read each AUTH workflow variable, parse its content as a serialized detail and hand it to
 * obtainDetailData. That method takes the observations, transaction status, authorizing user and
 * authorization motive, and adds them to the report detail as fields numbered by the counter i,
 * which advances after each variable. postReport passes the detail through unchanged.
 */
package com.torravio.loan.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.Tflowauthorization;
import com.torravio.hb.persistence.gene.TflowauthorizationKey;
import com.torravio.hb.persistence.gene.Tflowinstance;
import com.torravio.hb.persistence.gene.Tflowinstancevariable;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.processor.report.ReportCommand;

import java.util.List;

public class GetSolicitudeApproval extends ReportCommand
{
    /**
     * Matches the flow instance whose whole primary key equals the solicitude's message number.
     */
    public static String hqlInstanciaFlujo =
            "from com.torravio.hb.persistence.gene.Tflowinstance o where o.pk =:NUMEROMENSAJE";

    /**
     * Selects the AUTH variables of the flow, leaving out AUTH_COUNT; each one holds one
     * authorization step as a serialized detail.
     */
    public static String hqlInstanciaFlujoVar =
            "from com.torravio.hb.persistence.gene.Tflowinstancevariable o where o.pk.numeromensaje " +
            "=:NUMEROMENSAJE and o.pk.nombrevariable like 'AUTH%' and o.pk.nombrevariable<>'AUTH_COUNT'";

    /**
     * Suffix for the added field names: the first step writes Autorizacion0, Estatus0, Usuario0
     * and Observaciones0, and the next step uses suffix 1.
     */
    private Integer i = Integer.valueOf("0");

    /**
     * Imprime las autorizaciones del flujo que se ha seguido en el BPM
     *
     * @param pDetail
     * @return
     * @throws Exception
     */
    @Override
    public Detail preReport(Detail pDetail) throws Exception
    {
        // si el detalle es para la impresion de la orden debe imprimir las autorizaciones
        // del instancia del flujo
        if (pDetail.findFieldByName("NAME").getStringValue().compareTo("ORDENOPERACION") == 0)
        {
            Long csolicitud = pDetail.findFieldByName("R_CSOLICITUD").getLongValue();
            // obtener el tsolicitude para la consulta de la instancia de flujo
            TsolicitudeKey tSolicitudKey = new TsolicitudeKey(csolicitud, 1, ApplicationDates.getDefaultExpiryTimestamp(),
                    pDetail.getCompany());
            Tsolicitude tsolicitude = (Tsolicitude) Helper.getBean(Tsolicitude.class, tSolicitudKey);

            // realiza la consulta de la instancia de flujo
            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(hqlInstanciaFlujo);
            utilHB.setString("NUMEROMENSAJE", tsolicitude.getNumeromensaje());
            utilHB.setReadonly(true);
            Tflowinstance tfi = (Tflowinstance) utilHB.getObject();

            // A missing instance, or one whose finalized flag is not "1", leaves the detail
            // without authorization fields.
            if (tfi != null && "1".compareTo(tfi.getFinalizado()) == 0)
            {
                Detail detailTemporal;

                UtilHB util_flujovar = new UtilHB();
                util_flujovar.setSentence(hqlInstanciaFlujoVar);
                util_flujovar.setString("NUMEROMENSAJE", tsolicitude.getNumeromensaje());
                List<Tflowinstancevariable> list_flujovar = util_flujovar.getResults();

                if (!list_flujovar.isEmpty())
                {
                    for (Tflowinstancevariable received_flujovar:list_flujovar)
                    {
                        // Each variable's CLOB is read as text and rebuilt into a Detail, so the
                        // fields and tables it held can be queried like a live request.
                        String contenido = BeanManager.readClob(received_flujovar.getContenido());
                        detailTemporal = Detail.valueOf(contenido);
                        this.obtainDetailData(detailTemporal, pDetail);
                        i++;
                    }
                }
            }
        }
        return pDetail;
    }

    /**
     * Recorre los valores del detalle y los copia en el Field como parametros
     *
     * @param pDetailTemporal
     * @param pDetail
     */
    private void obtainDetailData(Detail pDetailTemporal, Detail pDetail) throws Exception
    {
        Field fldAutorizacion=null;
        Field fldEstatus=null;
        Field fldUsuario=null;
        Field fldObservaciones=null;
        Object autorizacion;
        Object observaciones;
        Object estatus;
        Object cusuarioautoriza;
        Object sautorizacionflujo;
        Table table;

        // The observations and status come from the snapshot's _BPM_OBS and _TRNSTATUS fields.
        observaciones = pDetailTemporal.findFieldByName("_BPM_OBS").getStringValue();
        estatus = pDetailTemporal.findFieldByName("_TRNSTATUS").getStringValue();
        table = pDetailTemporal.findTableByName("TAUTORIZACIONFLUJO");
        // The authorizing user and the authorization sequence are read from the criteria of the
        // TAUTORIZACIONFLUJO table, and together they key the authorization record whose motive
        // becomes the Autorizacion value.
        cusuarioautoriza = BeanManager.convertObject(table.findCriterionByName("CUSUARIO_AUTORIZA").getValue(), String.class);
        sautorizacionflujo = BeanManager.convertObject(table.findCriterionByName("SAUTORIZACIONFLUJO").getValue(), Long.class);

        TflowauthorizationKey tflowauthorizationKey =
                new TflowauthorizationKey((String) BeanManager.convertObject(cusuarioautoriza, String.class),
                (Long) sautorizacionflujo);
        Tflowauthorization tflowauthorization = (Tflowauthorization) Helper.getBean(Tflowauthorization.class,
                tflowauthorizationKey);

        autorizacion = tflowauthorization.getMotivo();

        // All four fields share the current suffix, so each step's values stay grouped under one
        // number in the report.
        fldAutorizacion=new Field("Autorizacion" +i, autorizacion );
        fldEstatus=new Field("Estatus"+i,estatus );
        fldUsuario=new Field("Usuario"+i,cusuarioautoriza );
        fldObservaciones=new Field("Observaciones"+i,observaciones );

        pDetail.addField(fldAutorizacion);
        pDetail.addField(fldEstatus);
        pDetail.addField(fldUsuario);
        pDetail.addField(fldObservaciones);
    }

    @Override
    public Detail postReport(Detail detail) throws Exception
    {
        return detail;
    }
}
