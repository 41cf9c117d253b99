package com.torravio.loan.query;

import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 *
 * Clase para consultar las categorias y el orden de cuotas de la entidad
 * TORDENCATEGORIASCUOTAS mediante una consulta SQL con outer join.
 *
 */
public class ObtainCategoriesLoan extends QueryCommand {

    /*
     * Descripcion del Query.
     */
    private static final String HQL_CATEGORY = "SELECT DISTINCT ttrub.CATEGORIA, ttrub.CGRUPOBALANCE, tcc.ORDEN , ttrub.CSUBSISTEMA FROM TTRANSACCIONRUBROSDEFINICION ttrub JOIN TCATEGORIASDETALLE tcd ON tcd.CATEGORIA = ttrub.CATEGORIA AND tcd.CGRUPOBALANCE = ttrub.CGRUPOBALANCE LEFT OUTER JOIN TORDENCATEGORIASCUOTAS tcc ON ttrub.CATEGORIA = tcc.CATEGORIA AND ttrub.CGRUPOBALANCE = tcc.CGRUPOBALANCE AND tcc.CORDENCATEGORIACUOTA = :cordencategoriacuota WHERE ttrub.CSUBSISTEMA = :csubsistema AND ttrub.CTRANSACCION = :ctransaccion AND ttrub.DEBITOCREDITO = :debitocredito AND NOT EXISTS (SELECT b.RUBRO FROM TTRANSACCIONRUBROSDEFINICION b WHERE  b.CSUBSISTEMA =:csubsistema AND b.CTRANSACCION =:ctransaccion AND b.DEBITOCREDITO =:debitocredito AND b.RUBRO_ASOCIADO = ttrub.RUBRO)ORDER BY tcc.ORDEN DESC NULLS LAST, ttrub.CATEGORIA" ;

    /**
     * Obtiene las categorias por subsistema, transaccion y debito/credito,
     * junto con su orden de cuota, para mostrar en un detalle paginado.
     *
     * @param pDetail El detalle que contiene los datos del mantenimiento.
     * @see com.torravio.common.dtoutils.ScrollToPage
     * @see com.torravio.dto.management.Detail
     * @see com.torravio.dto.management.Table
     * @see com.torravio.processor.query.QueryCommand
     * @return detail - El detalle del mantenimiento actualizado
     * @throws java.lang.Exception - en caso de que se produzca un error interno.
     */
    @Override
    public Detail execute(Detail pDetail) throws Exception {
        Table tblOrd = pDetail.findTableByName("TORDENCATEGORIASCUOTAS");

        if (tblOrd != null) {
            ScrollableResults rs = getStructureField(tblOrd, pDetail);
            String[] pColumns = {"CATEGORIA", "CGRUPOBALANCE", "ORDEN", "CSUBSISTEMA"};
            new ScrollToPage(rs, tblOrd, pColumns);
        }
        return pDetail;
    }

    /**
     * Ejecuta la consulta paginada y devuelve su resultado.
     *
     * @param pTablaDtoClientAccounts La tabla que contiene la paginacion y los criterios.
     * @param pDetail El detalle que contiene los campos del formulario
     * @see com.torravio.dto.management.Detail
     * @see com.torravio.dto.management.Table
     * @see org.hibernate.SQLQuery
     * @see org.hibernate.ScrollableResults
     * @return el ScrollableResults necesario para la paginacion
     * @throws java.lang.Exception - en caso de que se produzca un error interno.
     */
    private ScrollableResults getStructureField(Table pTablaDtoClientAccounts, Detail pDetail) throws Exception {
        String csubsistema = null, ctransaccion = null , debitocredito = null,  cordencategoria= null;
        try {
          csubsistema = (String) pDetail.findFieldByNameCreate("CSUBSISTEMA").getValue();
          ctransaccion = (String) pDetail.findFieldByNameCreate("CTRANSACCION").getValue();
          debitocredito = (String) pDetail.findFieldByNameCreate("DEBITOCREDITO").getValue();

          cordencategoria = (String) pTablaDtoClientAccounts.findCriterionByName("CORDENCATEGORIACUOTA").getValue();

        } catch (Exception ex) {
            // no cargar valores
        }

        SQLQuery util = Helper.createSQLQuery(ObtainCategoriesLoan.HQL_CATEGORY);

        util.setString("csubsistema", csubsistema);
        util.setString("ctransaccion", ctransaccion);
        util.setString("debitocredito", debitocredito);
        util.setString("cordencategoriacuota", cordencategoria);

        ScrollableResults rs = null;
        util.setReadOnly(true);

        if (pTablaDtoClientAccounts.getPageNumber() > 1) {
            util.setFirstResult((pTablaDtoClientAccounts.getPageNumber() - 1) * pTablaDtoClientAccounts.getRequestedRecords());
        }

        util.setMaxResults(pTablaDtoClientAccounts.getRequestedRecords() + 1);

        rs = util.scroll();
        return rs;
    }

}
