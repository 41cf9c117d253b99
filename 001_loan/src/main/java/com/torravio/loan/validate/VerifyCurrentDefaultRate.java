/*
 * Checks a loan's interest rate against ceiling rates worked out from the product's rate setup and
 * the linked reference rates, and rejects the maintenance if any ceiling is below the loan rate.
 * executeNormal reads the loan rate and the product keys from control fields in the Detail. It
 * runs one native SQL query and works out a ceiling for each returned row, then compares it to the
 * loan rate. executeReverse changes nothing.
 */
package com.torravio.loan.validate;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.fin.commonbusiness.VerifyDetail;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Verifica que la tasa de interés del préstamo no sea mayor a la tasa de usura vigente
 */
public class VerifyCurrentDefaultRate extends MaintenanceCommand
{

    /**
     * Each row joins a product rate to the reference rate of the same company, reference rate code
     * and currency, and gives margin, relation and reference rate in that column order.
     */
    private static final String DEFAULT_RATE_SQL= "SELECT tpt.margen,tpt.relacionmatematica,ttr.tasa " +
                                                  "FROM tproductotasas tpt " +
                                                  "JOIN ttasasreferenciales ttr " +
                                                  "ON ttr.cpersona_compania=tpt.cpersona_compania AND " +
                                                  "ttr.ctasareferencial=tpt.ctasareferencial AND " + 
                                                  "ttr.cmoneda = tpt.cmoneda AND " +
                                                  "ttr.fhasta=:fhasta " +
                                                  "WHERE tpt.cpersona_compania=:compania AND "+
                                                  "tpt.csubsistema=:csubsistema AND "+
                                                  "tpt.cgrupoproducto=:cgrupo AND "+
                                                  "tpt.cproducto=:cproducto AND "+
                                                  "tpt.categoria=:categoria_mora AND "+
                                                  "tpt.cgrupobalance=:cgrupobalance_mora AND "+
                                                  "tpt.cmoneda=:cmoneda AND "+
                                                  "tpt.fhasta=:fhasta";
    @Override
    public Detail executeNormal(Detail detail) throws Exception
    {
        // All six control fields must be present before findFieldByName is read below, so a
        // missing field fails here rather than as a null on the value read.
        VerifyDetail verify=new VerifyDetail(detail);
        verify.existControlField("TASA");
        verify.existControlField("GRUPOCONTROL");
        verify.existControlField("PRODUCTOCONTROL");
        verify.existControlField("CATEGORIAMORACONTROL");
        verify.existControlField("GRUPOBALANCECONTROL");
        verify.existControlField("MONEDACONTROL");
        BigDecimal loanRate=detail.findFieldByName("TASA").getBigDecimalValue();  
        String grupo=detail.findFieldByName("GRUPOCONTROL").getStringValue();
        String producto=detail.findFieldByName("PRODUCTOCONTROL").getStringValue();
        String categoria=detail.findFieldByName("CATEGORIAMORACONTROL").getStringValue();
        String grupobalance=detail.findFieldByName("GRUPOBALANCECONTROL").getStringValue();
        String moneda=detail.findFieldByName("MONEDACONTROL").getStringValue();
        //Buscar la tasa corriente de mora
        SQLQuery query=Helper.createSQLQuery(DEFAULT_RATE_SQL);
        // Company and subsystem come from the Detail itself, not from control fields.
        query.setInteger("compania", detail.getCompany());
        query.setString("csubsistema", detail.getSubsystem());
        query.setString("cgrupo", grupo);
        query.setString("cproducto", producto);
        query.setString("categoria_mora", categoria);
        query.setString("cgrupobalance_mora", grupobalance);
        query.setString("cmoneda", moneda);
        // The same expiry date binds both fhasta conditions, so only rows current in both tables
        // are returned.
        query.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
        List<Object[]> result=(List<Object[]>) query.list();
        Iterator<Object[]> itr=result.iterator();
        while(itr.hasNext()){
            Object[]row=itr.next();
            BigDecimal margen=(BigDecimal) row[0];
            String relacionMatematica=(String) row[1];
            BigDecimal tasa=(BigDecimal) row[2];
            // Any relation other than "+", "-" or "%" leaves the ceiling at zero.
            BigDecimal total=BigDecimal.ZERO;
            // Example: rate 20 and margin 2 give 22 with "+" and 18 with "-"; with "%" and margin
            // 1.5 the result is 30.
            if (relacionMatematica.compareTo("+")==0){
                total=tasa.add(margen);
            }
            else if (relacionMatematica.compareTo("-")==0){
                total=tasa.subtract(margen);
            }
            else if(relacionMatematica.compareTo("%")==0){
                total=tasa.multiply(margen);
            }
            
            // The comparison is strict, so a loan rate equal to the ceiling passes. The first row
            // whose ceiling is lower stops the loop with COL055. Example: ceiling 22 and loan rate
            // 23 is rejected.
            if(total.compareTo(loanRate)<0){
                throw new TorravioException("COL055","LA TASA DEL PRÉSTAMO {0} NO PUEDE SER MAYOR A LA TASA DE USURA VIGENTE {1}",new Object[]{loanRate,total});
            }
        }
        // Reached when no row's ceiling is below the loan rate, including when the query returns
        // no rows.
        return detail;
    }

    @Override
    public Detail executeReverse(Detail detail) throws Exception
    {
        // Nothing is written on the normal pass, so reversing returns the Detail unchanged.
        return detail;
    }
}
