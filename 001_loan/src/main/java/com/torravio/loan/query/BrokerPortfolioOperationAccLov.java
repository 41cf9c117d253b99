/*
 * Builds a list of values of accounts, with number and name, for the company. The accounts must be
 * current and belong to the given portfolio operation, and can be filtered by optional account and
 * name patterns. Results are paged into TCUENTACOLOCACIONES through ScrollToPage. The name filter
 * comes from the NUMEROMENSAJE criterion, and the name is returned under that same column.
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

/**
 * Obtiene LOV de Cuentas Corrientes de asociados a la cartera de redescuento.
 * 
 */

public class BrokerPortfolioOperationAccLov extends QueryCommand {

	private static final long serialVersionUID = 1L;
	private final String TABLE_NAME = "TCUENTACOLOCACIONES";

	/**
	 * The outer query and the subquery are both limited to the current version and the company.
	 * The account and name are matched with LIKE, so the callers' values may contain wildcards.
	 */
	public static final String SQL_BROKER = "select ccuenta, nombrecuenta from TCUENTA "
			+ "where fhasta = :fhasta "
			+ "and cpersona_compania = :compania "
			+ "and ccuenta in ( "
			+ "select ccuenta "
			+ "from TCUENTACOLOCACIONES "
			+ "where fhasta = :fhasta "
			+ "and cpersona_compania = :compania "
			+ "and operacioncartera = :operacioncartera"
			+ " ) "
			+ "and ccuenta like :ccuenta "
			+ "and nombrecuenta like :nombrecuenta ";
	

	/**
	 * Ejecuta la consulta
	 */
	public Detail execute(Detail pDetail) throws Exception {
		Table table = pDetail.findTableByName(TABLE_NAME);
		if (table != null) {
			ScrollableResults rs = this.getBrokers(pDetail, table);
			// The second result column, the account name, is placed under NUMEROMENSAJE.
			String pColumns[] = { "CCUENTA", "NUMEROMENSAJE" };
			new ScrollToPage(rs, table, pColumns);
		}

		return pDetail;
	}
	
	/**
	 * Performs no work and returns the detail unchanged.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
	
	private ScrollableResults getBrokers(Detail detail, Table table)
			throws Exception {

		// The OPERACIONCARTERA criterion must exist, because its lookup result is dereferenced
		// directly.
		String operacioncartera = (String) table.findCriterionByName("OPERACIONCARTERA").getValue();
		String ccuenta = null;
		String nombre = null;

		if (table.findCriterionByName("CCUENTA") != null) {
			ccuenta = (String) table.findCriterionByName("CCUENTA").getValue();
		}

		if (table.findCriterionByName("NUMEROMENSAJE") != null) {
			nombre = (String) table.findCriterionByName("NUMEROMENSAJE").getValue();
		}
		// A missing criterion or a null value becomes "%". In SQL that matches any non-null value,
		// so accounts with a null name are still excluded.
		if (ccuenta == null) {
			ccuenta = "%";
		}

		if (nombre == null) {
			nombre = "%";
		}

		SQLQuery query = Helper.createSQLQuery(SQL_BROKER);

		query.setString("operacioncartera", operacioncartera);
		query.setString("ccuenta", ccuenta);
		query.setString("nombrecuenta", nombre);

		query.setInteger("compania", detail.getCompany());
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		query.setReadOnly(true);

		Integer pageNumber = table.getPageNumber();
		Integer requestRecords = table.getRequestedRecords();

		// Example: page 2 with 15 requested records skips 15 rows and fetches 16.
		if (pageNumber > 1) {
			query.setFirstResult(requestRecords * (pageNumber - 1));
		}

		query.setMaxResults(table.getRequestedRecords() + 1);

		ScrollableResults rs = query.scroll();

		if (pageNumber > 1) {
			query.setFirstResult((table.getRequestedRecords()) * (pageNumber - 1));
		}

		query.setMaxResults(table.getRequestedRecords() + 1);

		rs = query.scroll();

		return rs;
	}
}
