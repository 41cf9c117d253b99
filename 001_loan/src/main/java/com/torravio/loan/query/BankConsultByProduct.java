/*
 * Scrolls, one page at a time, the financial-institution persons with a credit agreement in its
 * current version. Their product group and product must match the request criteria.
 * Identification, legal name and person id are written into TPERSONACONVENIOSCREDITO through
 * ScrollToPage, and nothing happens when that table is absent.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class BankConsultByProduct extends QueryCommand {

    private static final String SQL = "select identificacion,nombrelegal, tpcc.cpersona from TPERSONACONVENIOSCREDITO tpcc,"
            + " VPERSONASINSTITUCIONFINANCIERA vpif"
            + " where tpcc.cpersona=vpif.cpersona and tpcc.fhasta=:fhasta";

    private Table table;

    public Detail execute(Detail pDetail) throws Exception {
        table = pDetail.findTableByName("TPERSONACONVENIOSCREDITO");
        if (table != null) {
            ScrollableResults rs = this.getDatas(table.getPageNumber(), table.getRequestedRecords());
            String pColumns[] = { "IDENTIFICACION", "NOMBRELEGAL", "CPERSONA" };
            new ScrollToPage(rs, table, pColumns);
        }
        return pDetail;
    }

    private ScrollableResults getDatas(Integer pPage, Integer pRequestRecords) throws Exception {
        ScrollableResults rs = null;
        String cgprod = table.findCriterionByName("CGRUPOPRODUCTO").getStringValue();
        String cprod = table.findCriterionByName("CPRODUCTO").getStringValue();
        // The LIKE is reversed, so the criterion value must start with the stored code. Example:
        // stored "01" matches the criterion "0123", but the criterion "0" does not match stored
        // "01".
        String sqlcompleto = SQL + " and :cgprod like cgrupoproducto||'%' and :cprod like cproducto||'%'";
        SQLQuery sqldata = Helper.getSession().createSQLQuery(sqlcompleto);
        sqldata.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        sqldata.setString("cgprod", cgprod);
        sqldata.setString("cprod", cprod);
        sqldata.setReadOnly(true);

        // Page and size are unboxed, so both must be non-null. Example: page 2 with size 10 skips
        // 10 rows and fetches 11, one beyond the page.
        if (pPage > 1) {
            sqldata.setFirstResult((pPage - 1) * pRequestRecords);
        }
        sqldata.setMaxResults(pRequestRecords + 1);
        rs = sqldata.scroll();

        return rs;
    }
}
