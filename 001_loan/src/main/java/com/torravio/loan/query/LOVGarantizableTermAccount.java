/*
 * Lists the term accounts linked to the person in field CPERSONA whose invested balance minus
 * pledged amounts is above zero, one page at a time, into the TCUENTASGARANTIZABLES table. execute
 * calls setFilters, which reads the table's criteria into the ccuenta, descripcion, valor and
 * ccuentaNotIn fields. setSql then appends one condition per non-empty filter, and executeQuery
 * binds the matching parameters and hands the scrolled rows to ScrollToPage. setSql and
 * executeQuery test each filter the same way, so every appended clause gets its parameter bound.
 * These steps share instance fields, so setSql must run before executeQuery.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/** definir las condiciones para la consulta y listado de activos garantizables */
public class LOVGarantizableTermAccount extends QueryCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Page number starting at 1, taken from the table in setFilters and turned into the row offset
	 * in executeQuery.
	 */
	private Integer npg = 1;

	private String ccuenta = "";

	private String descripcion = "";

	private String valor = "";

	/**
	 * Raw condition text of the CCUENTA criterion when it is neither '=' nor the empty
	 * placeholder. parseNotInValues later turns it into the list of accounts to exclude.
	 */
	private String ccuentaNotIn = "";

	/**
	 * The inner query sums, per account, the pledged amounts (saldoPignorado) and the PLAEFE
	 * balances of group 2 in the account's currency, office and branch (montoinversion). The outer
	 * query computes valordisponible as their difference, with nulls counted as zero, and keeps
	 * only positive values. Clauses added by setSql follow the outer where, so they filter the
	 * outer columns.
	 */
	private String sql = "select csubsistema, ccuenta, nombrecuenta,descripcion,MontoInversion,saldoPignorado,nvl(MontoInversion,0)-nvl(saldoPignorado,0) valordisponible, fvencimiento from ( "
			+ "select tc.csubsistema, tc.ccuenta, tc.nombrecuenta, tp.descripcion,"
			+ "(select sum(pp.valorpignorado)   from tcuentaspignoradas pp   WHERE pp.cpersona_compania=tc.cpersona_compania "
			+ "and pp.ccuenta_pignorada  =tc.ccuenta and pp.fhasta= :fhasta ) saldoPignorado, (select sum(ts.saldomonedacuenta) from tsaldos ts  where ts.ccuenta "
			+ "       =tc.ccuenta and ts.categoria        ='PLAEFE' and ts.cpersona_compania=:compania and ts.fhasta=:fhasta and ts.cmoneda_cuenta "
			+ "  =tc.cmoneda and ts.cgrupobalance    =2 and ts.coficina         =tc.coficina and ts.csucursal        =tc.csucursal ) montoinversion,tcpl.fvencimiento from tcuenta tc, tcuentaspersona tcp, "
			+ "tcuentaplazo tcpl,tproducto tp "
			+ "where tc.ccuenta=tcp.ccuenta and "
			+ "tcpl.ccuenta          = tc.ccuenta and tc.fhasta=:fhasta and tcp.fhasta=:fhasta and tcpl.fhasta=:fhasta and tc.ccondicionoperativa='NRL' and "
			+ "tc.cestatuscuenta     ='002' and tc.csubsistema        ='05' and tcp.cpersona_compania =:compania and "
			+ "tc.cpersona_compania  =:compania and tcpl.cpersona_compania=:compania and tcp.cpersona          =:cpersona and tcp.crelacionproducto ='TIT' "
			+ "and tp.fhasta=:fhasta and tp.csubsistema=tc.csubsistema and tp.cproducto=tc.cproducto and tp.cidioma=:idm and tp.cgrupoproducto=tc.cgrupoproducto and tp.cpersona_compania=:compania" + ") where nvl(MontoInversion,0)-nvl(saldoPignorado,0)>0";

	public Detail execute(Detail pDetail) throws Exception {
		setFilters(pDetail);
		return pDetail;
	}

	private void setFilters(Detail detail) throws Exception {
		Table table = detail.findTableByAlias("TCUENTASGARANTIZABLES");
		table.setSpecial(true);
		// Only the CCUENTA criterion is examined. An '=' condition makes its value an exact
		// account filter, the NOT IN ({EMPTY_CRITERIA}) placeholder is ignored, and any other
		// condition text is kept whole for parseNotInValues.
		for (Criterion criterios : table.getCriteria()) {
			if (criterios.getName().compareTo("CCUENTA") == 0) {
				if (criterios.getCondition().compareTo("=") == 0) {
					this.ccuenta = (String) table.findCriterionByName("CCUENTA").getValue();
				} else if (criterios.getCondition().compareTo("NOT IN ({EMPTY_CRITERIA})") != 0) {
					this.ccuentaNotIn = (String) criterios.getCondition();
				}
			}
		}
		this.setSql(table);
		this.npg = table.getPageNumber();
		this.executeQuery(table, detail);
	}

	private void setSql(Table table) {
		if (ccuenta != null && ccuenta.compareTo("") != 0) {
			this.sql += " and ccuenta= :ccuenta";
		}
		// DESCRIPCION and VALORDISPONIBLE are read by name. Only whether their value is empty
		// matters; their condition is not checked. The description is matched with like after
		// being uppercased at binding, so any wildcard must be part of the value.
		descripcion = (String) table.findCriterionByName("DESCRIPCION").getValue();
		if (descripcion != null && descripcion.compareTo("") != 0) {
			this.sql += " and descripcion like :descripcion";
		}
		valor = (String) table.findCriterionByName("VALORDISPONIBLE").getValue();
		if (valor != null && valor.compareTo("") != 0) {
			this.sql += " and nvl(MontoInversion,0)-nvl(saldoPignorado,0)=:valor";
		}
		if (!this.parseNotInValues(this.ccuentaNotIn).isEmpty()) {
			this.sql += " and ccuenta not in (:ccuentaNotIn)";
		}
	}

	/**
	 * Returns an empty list unless the text starts with NOT IN in any letter case, contains an
	 * opening parenthesis and ends with ')'. For example, "NOT IN ('A1', 'B2')" yields [A1, B2]:
	 * the items between the parentheses are split on commas, trimmed, stripped of one pair of
	 * surrounding single quotes, and dropped if empty.
	 */
	private List<String> parseNotInValues(String condition) {
		List<String> values = new ArrayList<String>();
		if (condition == null) {
			return values;
		}
		String text = condition.trim();
		int open = text.indexOf('(');
		if (!text.toUpperCase().startsWith("NOT IN") || open < 0 || !text.endsWith(")")) {
			return values;
		}
		for (String item : text.substring(open + 1, text.length() - 1).split(",")) {
			String value = item.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (value.length() > 0) {
				values.add(value);
			}
		}
		return values;
	}

	private void executeQuery(Table table, Detail pDetail) throws Exception {
		SQLQuery query = null;
		String cpersona = null;
		query = Helper.createSQLQuery(this.sql);
		cpersona = pDetail.findFieldByName("CPERSONA").getStringValue();

		if (ccuenta != null && ccuenta.compareTo("") != 0) {
			query.setString("ccuenta", ccuenta);
		}
		if (descripcion != null && descripcion.compareTo("") != 0) {
			query.setString("descripcion", descripcion.toUpperCase());
		}
		if (valor != null && valor.compareTo("") != 0) {
			query.setString("valor", valor);
		}
		List<String> notInValues = this.parseNotInValues(this.ccuentaNotIn);
		if (!notInValues.isEmpty()) {
			query.setParameterList("ccuentaNotIn", notInValues);
		}

		// The person comes from the CPERSONA field of the detail, not from the table criteria.
		query.setString("cpersona", cpersona);
		query.setInteger("compania", pDetail.getCompany());
		query.setString("idm", pDetail.getLanguage());
		// This one timestamp serves every fhasta test in the SQL, including those in the pledge
		// and balance subqueries.
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// The query fetches one row more than the page size. With 10 requested records on page 2,
		// the offset is (2-1)*10 = 10 and up to 11 rows are read.
		query.setMaxResults(table.getRequestedRecords() + 1);
		query.setFirstResult((npg - 1) * table.getRequestedRecords());
		ScrollableResults results = null;
		results = query.scroll();
		// These names map by position to the eight columns of the outer select list, in the same
		// order.
		String pColumns[] = { "CSUBSISTEMA", "CCUENTA", "NOMBRECUENTA", "DESCRIPCION", "MONTOINVERSION", "SALDOPINGONRADO", "VALORDISPONIBLE","FVENCIMIENTO" };
		new ScrollToPage(results, table, pColumns);
	}
}
