/*
 * Reads the rate stored for one application, sequence, category and balance group, and writes it
 * to TASA. CATEGORIA and BALANCE hold parameter names. These are resolved per company through
 * ParameterHelper into a category text and a numeric balance group before being bound.
 */
package com.torravio.loan.query;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.general.ParameterHelper;
import com.torravio.processor.query.QueryCommand;

/**
 * Obtiene la tasa de la solicitud
 * 
 * 
 */

public class CalculateLoanRate extends QueryCommand {

    private static final long serialVersionUID = 1L;

    private final String Hql_rate = "select tasa "
            + "from com.torravio.hb.persistence.soli.Tcategoryratesolicitude " + "where "
            + " \tcsolicitud = :csolicitud and " + " \tsecuencia = :secuencia and "
            + " \tcategoria = :categoria and " + " \tcgrupobalance = :cgrupobalance ";

    /**
     * Ejecuta el query
     */
    public Detail execute(Detail pDetail) throws Exception {

        String solicitud = (String) pDetail.findTableByName("TSOLICITUDPERSONAS")
                .findCriterionByName("CSOLICITUD").getValue();
        // This field is created if missing, so the sequence bound to the query may be null.
        Integer secuencia = pDetail.findFieldByNameCreate("SECUENCIASOLICITUD").getIntegerValue();

        Integer compania = pDetail.getCompany();
        // CATEGORIA and BALANCE must exist, because findFieldByName is dereferenced without a
        // check.
        String cate = pDetail.findFieldByName("CATEGORIA").getStringValue();
        String categoria = ParameterHelper.getInstance().obtainParameterText(cate, compania);

        String bala = pDetail.findFieldByName("BALANCE").getStringValue();
        Integer balance = ParameterHelper.getInstance().obtainParameterNumber(bala, compania);

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(Hql_rate);
        utilHB.setString("csolicitud", solicitud);
        utilHB.setInteger("secuencia", secuencia);
        utilHB.setString("categoria", categoria);
        utilHB.setInteger("cgrupobalance", balance);

        Object total = utilHB.getObject();
        // When no rate is found, TASA is neither created nor changed.
        if (total != null) {
            pDetail.findFieldByNameCreate("TASA").setValue(total);
        }

        return pDetail;

    }

}
