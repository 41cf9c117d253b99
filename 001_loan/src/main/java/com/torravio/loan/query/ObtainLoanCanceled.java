/*
 * Pages through accounts of subsystem '06' in status '006' whose TCUENTACOLOCACIONES.FVENCIMIENTO
 * is earlier than a requested date, optionally narrowed by branch and office. getStructureField
 * creates the query in the shared sQL field, then setQuery binds its three parameters before
 * paging is applied and the query runs. ScrollToPage copies the rows back into the TCUENTA table.
 */
package com.torravio.loan.query;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class ObtainLoanCanceled extends QueryCommand {
    /**
     * CUOTA, NOMOFICIAL and PRODUCTO come from subqueries capped with ROWNUM = 1, so each gives at
     * most one value per account, or null; CUOTA takes whichever movement the database returns
     * first.
     */
    private static final String SQL_CancelledLoan = "SELECT TC.CCUENTA, " +
            "TC.NOMBRECUENTA, " +
            "(SELECT tm.valormonedacuenta FROM Tmovimientos tm WHERE tm.ccuenta = tc.ccuenta and tm.csubsistema = tc.csubsistema and ROWNUM =1 )CUOTA, " +
            "TCOL.MONTOPRESTAMO, TCOL.MONTOADESEMBOLSAR, TCOL.FDESEMBOLSO, " +
            "TC.CUSUARIO_OFICIALCUENTA, " +
            "(SELECT VOF.NOMBRELEGAL FROM VOFICIALESCUENTA VOF WHERE VOF.CUSUARIO=TC.CUSUARIO_OFICIALCUENTA AND ROWNUM=1)NOMOFICIAL, " +
            "TC.CPRODUCTO," +
            "(SELECT VPROD.DESCRIPCION_PRODUCTO FROM VPRODUCTOSCOLOCACIONES VPROD WHERE VPROD.CPRODUCTO=TC.CPRODUCTO AND ROWNUM=1)PRODUCTO " +
            "FROM TCUENTA TC,TCUENTACOLOCACIONES TCOL " +
            "WHERE TC.CSUBSISTEMA='06' " +
            "AND TC.CSUCURSAL LIKE :F1CODSUC " +
            "AND TC.COFICINA LIKE :F1CODOFIC " +
            "AND TC.CESTATUSCUENTA='006' " +
            "AND  TCOL.CCUENTA=TC.CCUENTA " +
            "AND TCOL.FHASTA = TC.FHASTA " +
            "AND TCOL.FVENCIMIENTO < :F1FVencimiento" ;
    
    /**
     * Shared names of the request fields and the query parameters they fill.
     */
    public static final String F1FVencimiento = "F1FVencimiento" ;
    public static final String F1CODOFIC = "F1CODOFIC" ;
    public static final String F1CODSUC = "F1CODSUC" ;
    
    /**
     * Set by getStructureField before setQuery reads it, so setQuery only works after
     * createSQLQuery.
     */
    public SQLQuery sQL;

    public Detail execute(Detail detail) throws Exception {
        Table structurefield = detail.findTableByName("TCUENTA");
        if (structurefield != null) {
            structurefield.setSpecial(true);
        
            ScrollableResults scrollresult = this.getStructureField(structurefield, detail);
            // Matched by position to the ten select columns; a prefix before the plus names the
            // source table.
            String[] pColumns = { "CCUENTA","NOMBRECUENTA", "TMOVIMIENTOS+VALORMONEDACUENTA", "TCUENTACOLOCACIONES+MONTOPRESTAMO","TCUENTACOLOCACIONES+MONTOADESEMBOLSAR","TCUENTACOLOCACIONES+FDESEMBOLSO"
            		,"CUSUARIO_OFICIALCUENTA","VOFICIALESCUENTA+NOMBRELEGAL","CPRODUCTO","VPRODUCTOSCOLOCACIONES+DESCRIPCION_PRODUCTO"};
            new ScrollToPage(scrollresult, structurefield, pColumns);
        }
        return detail;
    }

    private ScrollableResults getStructureField(Table structurefield, Detail pDetail)
    											throws Exception {
        
        ScrollableResults scrollresult = null;

        sQL = Helper.getSession().createSQLQuery(SQL_CancelledLoan);
        
        pDetail=this.setQuery(pDetail);
        
        sQL.setReadOnly(true);
        
        // With 20 records a page, page 2 skips 20 rows and reads up to 21.
        if (structurefield.getPageNumber() > 1)
            sQL.setFirstResult(((structurefield.getPageNumber() - 1) * structurefield.getRequestedRecords()));
            
        sQL.setMaxResults(structurefield.getRequestedRecords() + 1);
        scrollresult = sQL.scroll();

        return scrollresult;
    }
    
    private Detail setQuery(Detail pDetail) throws Exception {
        
    	// The field must be present and convertible to java.sql.Date.
    	Date fromdate= (Date) BeanManager.convertObject(pDetail.findFieldByName(F1FVencimiento).getValue(), Date.class);
        sQL.setDate(F1FVencimiento,fromdate);
        // A missing branch or office is bound as %, which under LIKE matches every non-null code.
        if (pDetail.findFieldByName(F1CODSUC).getValue() == null) {
        	sQL.setString(F1CODSUC,"%");
        } else {
        	String val = pDetail.findFieldByName(F1CODSUC).getValue().toString();
        	sQL.setString(F1CODSUC, val);
        }
        if (pDetail.findFieldByName(F1CODOFIC).getValue() == null) {
        	sQL.setString(F1CODOFIC,"%");
        } else {
        	String val = pDetail.findFieldByName(F1CODOFIC).getValue().toString();
        	sQL.setString(F1CODOFIC, val);
        }
        return pDetail;
    }


}
