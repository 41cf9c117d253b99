/*
 * Serves a paged list of quota types (code and description) from TTIPOSCUOTA for a request detail,
 * keeping only rows whose fhasta equals the default expiry date. execute finds the table,
 * getStructureField builds and runs a read-only native SQL query from its criteria, and
 * ScrollToPage fills the table from the scrolled rows. Code and description criteria add LIKE
 * filters only when present, and a TASAANTICIPADA of 1 or 0 limits the result to a fixed set of
 * codes.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class LovQuotaTypes extends QueryCommand {

	private static final long serialVersionUID = 1L;
	private static String sqlcuotas = "select a.ctipocuota, a.descripcion from ttiposcuota a "
			+ "where a.fhasta=:fhasta ";

	@Override
	public Detail execute(Detail pDetail) throws Exception {

		// When the detail has no such table, nothing is queried and the detail is returned
		// unchanged.
		Table structurefield = pDetail.findTableByName("TTIPOSCUOTA");
		ScrollableResults rs;
		if (structurefield != null) {
			rs = getStructureField(structurefield);
			String[] pColumns = {"CTIPOCUOTA", "DESCRIPCION"};
			new ScrollToPage(rs, structurefield, pColumns);
		}

		return pDetail;
	}

	@SuppressWarnings("unchecked")
	private ScrollableResults getStructureField(Table structurefield)
			throws Exception {
		Integer tasa = null;
		String tipos = "";
		String ctipocuota = null;
		String descripcion = null;
		// If reading a criterion throws, that criterion and the ones after it stay null, so their
		// filters are left out.
		try {
			tasa = (Integer) BeanManager.convertObject(structurefield
					.findCriterionByName("TASAANTICIPADA").getValue(),
					Integer.class);
			ctipocuota = (String) BeanManager.convertObject(structurefield
					.findCriterionByName("CTIPOCUOTA").getValue(), String.class);
			descripcion = (String) BeanManager.convertObject(structurefield
					.findCriterionByName("DESCRIPCION").getValue(), String.class);

		} catch (Exception e) {
		}
		// Comparing from Integer.valueOf handles a null tasa, and any value other than 1 or 0 adds
		// no code restriction.
		if (Integer.valueOf(1).equals(tasa)) {
			tipos = "and a.ctipocuota in ('IAG','IAE')";
		} else if (Integer.valueOf(0).equals(tasa)) {
			tipos = "and a.ctipocuota in ('FAG','FIN','AMG')";
		}
		String sqltipos = sqlcuotas + tipos;
		// The SQL builder and setParameter both test for null, so every placeholder added to the
		// query gets a bound value.
		SQLQuery util = Helper.createSQLQuery(armarSentencia(sqltipos,
				ctipocuota, descripcion));
		setParameter(util, "ctipocuota", ctipocuota);
		setParameter(util, "descripcion", descripcion);
		util.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
		ScrollableResults rs = null;
		util.setReadOnly(true);
		if (structurefield.getPageNumber() > 1) {
			// For example, page 3 with 10 requested records starts at offset 20.
			util.setFirstResult((structurefield.getPageNumber() - 1)
					* structurefield.getRequestedRecords());
		}
		// One row beyond the requested count is fetched, so 10 requested gives 11.
		util.setMaxResults(structurefield.getRequestedRecords() + 1);
		rs = util.scroll();
		return rs;

	}

	private String armarSentencia(String sqlbase, String ctipocuota,
			String descripcion) {
		String ordenccuota = " order by a.ctipocuota ";
		String condicion = " and a.ctipocuota like :ctipocuota ";
		String condicion2 = " and a.descripcion like :descripcion ";
		String sql_final = sqlbase;
		sql_final = addCondition(sql_final, condicion, ctipocuota);
		sql_final = addCondition(sql_final, condicion2, descripcion);
		// The ordering is added last so it follows every condition.
		return sql_final + ordenccuota;
	}

	private String addCondition(String sql, String condicion, String param) {
		if (param != null)
			sql += condicion;

		return sql;
	}

	private void setParameter(SQLQuery util, String pName, String pValue)
			throws Exception {
		if (pValue != null)
			util.setString(pName, pValue);
	}
}
