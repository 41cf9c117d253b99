/*
 * Computes RIESGOTOTAL as the overdraft balances of a request's accounts plus the TOTAL values of
 * the person's credit cards. The request code comes from the CSOLICITUD criterion of
 * TSOLICITUDPERSONAS, and the identification comes from the IDENTIFICACION field. The
 * identification is first mapped to its type code, which WSPerson.card needs along with the
 * identification itself. The result is written back into the same Detail.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.person.austro.WSPerson;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

/**
 * Query para la obtencion del riesgo total: suma los sobregiros de las cuentas
 * de la solicitud (criterio CSOLICITUD de TSOLICITUDPERSONAS) y los totales de
 * las tarjetas de credito de la persona.
 */
public class TotalRisk extends QueryCommand{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Sums SALDOMONEDAOFICIAL for categories SOBCON, SOBIN and SOBOCA on rows at the default
	 * expiry timestamp, limited to accounts linked to the request; with no matching rows, SUM
	 * returns null.
	 */
	private final String sql_sobregiros=
    " select sum(SALDOMONEDAOFICIAL) from tsaldos where categoria in ('SOBCON','SOBIN','SOBOCA') and FCONTABLEHASTA = :fhasta and ccuenta in (select ccuenta FROM TSOLICITUDPERSONAS tsol where tsol.csolicitud = :csolicitud and fhasta = :fhasta)";
	
	/**
	 * Finds the code of the identification type recorded for the person with this identification;
	 * uniqueResult makes Hibernate throw if several rows match.
	 */
	private final String sql_tipoide=
 " SELECT codigoidentificacion FROM TTIPOSIDENTIFICACIONID where ctipoidentificacion=(select ctipoidentificacion from tpersona where identificacion= :identificacion and fhasta =:fhasta) ";  	 
 
	@Override
    public Detail execute(Detail pDetail) throws Exception {
        
        String solicitud=(String)pDetail.findTableByName("TSOLICITUDPERSONAS").findCriterionByName("CSOLICITUD").getValue();

        
        String identificacion= pDetail.findFieldByNameCreate("IDENTIFICACION").getStringValue();
        
        SQLQuery tipoidentificacion=Helper.getSession().createSQLQuery(sql_tipoide);
        tipoidentificacion.setString("identificacion",identificacion);
        tipoidentificacion.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
        Object ID=tipoidentificacion.uniqueResult();
        
        SQLQuery sobregiros= Helper.getSession().createSQLQuery(sql_sobregiros);
        sobregiros.setString("csolicitud", solicitud);
        sobregiros.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        Object totalSobregiro= sobregiros.uniqueResult();
        
        WSPerson ws=new WSPerson();
        
        List<Map<String,Object>> tarjetasCredito=ws.card((String)ID, identificacion, 20, 0);
        
        BigDecimal suma=BigDecimal.ZERO;
        // Each card's TOTAL is converted to BigDecimal before it is added.
        for(Map<String,Object> map:tarjetasCredito){
            BigDecimal total=(BigDecimal)BeanManager.convertObject(map.get("TOTAL"),BigDecimal.class);
            suma=suma.add(total);
        }
        
        BigDecimal total=(BigDecimal)BeanManager.convertObject(totalSobregiro,BigDecimal.class);
        
        // A null from an empty SUM becomes zero so the addition works. For example, no overdraft
        // rows and cards totalling 1500 give a RIESGOTOTAL of 1500.
        if(total==null)
        	{total=BigDecimal.ZERO;
        	}
        BigDecimal riesgoTotal=BigDecimal.ZERO;
        
        riesgoTotal=total.add(suma);
        
        pDetail.findFieldByNameCreate("RIESGOTOTAL").setValue(riesgoTotal);

        return pDetail;
    }

	
	
}
