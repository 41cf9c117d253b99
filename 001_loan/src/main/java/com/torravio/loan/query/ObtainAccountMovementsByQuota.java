/*
 * Returns one page of account movements for the company, language and the account and subaccount
 * criteria of the TMOVIMIENTOS table. execute sets the fields, and getStructureField then binds
 * them into a native SQL query and opens a scroll. ScrollToPage copies the rows into the table
 * under fixed column names. The movements returned are those sharing a message number with any
 * movement of transaction '6014' on the account and subaccount, leaving out hidden rubros and
 * balance groups that have a contrary group.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class ObtainAccountMovementsByQuota extends QueryCommand {
	
	/**
	 * Set on each execute call and read by getStructureField, so execute must run first.
	 */
	private Integer company;

	private String ccuenta;

	private String cidioma;
	
	/**
	 * Both descriptions come from scalar subqueries filtered by language and fhasta, so a missing
	 * description row gives a null column instead of dropping the movement.
	 */
	private static final String SQL_MOVEMENTS="select tmovimientos1.subcuenta,tmovimientos1."
			+ "fcontable,tmovimientos1.cusuario,tmovimientos1.csubsistema,tmovimientos1.ctransaccion, "
			+ "(SELECT DESCRIPCION FROM TSUBSISTEMATRANSACCIONES t WHERE t.CSUBSISTEMA = tmovimientos1.CSUBSISTEMA "
			+ "AND t.CTRANSACCION = tmovimientos1.CTRANSACCION AND t.CIDIOMA = :cidioma AND t.FHASTA = :fhasta ) DESCRIPCION, "	
			+ "tmovimientos1.DEBITOCREDITO, tmovimientos1.VALORMONEDACUENTA, "
			+ "tmovimientos1.CCUENTA, tmovimientos1.NUMEROMENSAJE, tmovimientos1.STRANSACCION , "
			+ " tmovimientos1.CATEGORIA, "
			+ "(select descripcion from tcategorias cat where cat.categoria=tmovimientos1.CATEGORIA "
			+ "and cat.cgrupobalance=tmovimientos1.cgrupobalance and cat.fhasta=:fhasta and "
			+ "cat.cgrupobalance=tmovimientos1.cgrupobalance and cat.cpersona_compania=tmovimientos1.cpersona_compania "
			+ "and cat.cidioma=:cidioma) DESCRIPCIONCATEGORIA from tmovimientos tmovimientos1,"
			+ "ttransaccionrubrosdefinicion ttrd where tmovimientos1.numeromensaje in("
			+ " select distinct(numeromensaje) from tmovimientos "
			+ "where ccuenta=:ccuenta and subcuenta=:subcuenta and ctransaccion='6014') "	
			+ "and tmovimientos1.cgrupobalance not in (SELECT tgbid.CGRUPOBALANCE "
			+ "FROM TGRUPOBALANCEID tgbid WHERE tgbid.CGRUPOBALANCE_CONTRARIO IS NOT NULL)  and "
			+ "tmovimientos1.cpersona_compania=:cia and ttrd.csubsistema=tmovimientos1.csubsistema and "
			+ "ttrd.ctransaccion=tmovimientos1.ctransaccion and ttrd.rubro=tmovimientos1.rubro and "
			+ "ttrd.versiontransaccion=tmovimientos1.versiontransaccion and "
			+ "ttrd.categoria=tmovimientos1.categoria and ttrd.ocultaestadodecuenta=0 and "
			+ "ttrd.cpersona_compania=tmovimientos1.cpersona_compania "
			+ "ORDER BY tmovimientos1.fcontable,tmovimientos1.freal,tmovimientos1.NUMEROMENSAJE,tmovimientos1.STRANSACCION,tmovimientos1.PARTICION ASC";

	
	@Override
	public Detail execute(Detail pDetail) throws Exception {

		this.company = pDetail.getCompany();
		this.cidioma = pDetail.getLanguage();
		Table table = pDetail.findTableByName("TMOVIMIENTOS");

		if (table != null) {
			this.ccuenta = (String) BeanManager.convertObject(table.findCriterionByName("CCUENTA").getValue(),
					String.class);

			// An account of "-99" skips the query and returns the detail without filling the
			// table.
			if (!("-99".equals(this.ccuenta))) {

				ScrollableResults rs = this.getStructureField(table);
				// These names are listed in the same order as the select list of SQL_MOVEMENTS.
				String[] pColumns = { "SUBCUENTA", "FCONTABLE", "CUSUARIO", "CSUBSISTEMA", "CTRANSACCION", "DESCRIPCION",
						"DEBITOCREDITO", "VALORMONEDACUENTA", "CCUENTA", "NUMEROMENSAJE", "STRANSACCION",
						"CATEGORIA", "DESCRIPCIONCATEGORIA" };

				new ScrollToPage(rs, table, pColumns);
				TorravioLogger.getLogger().debug(pDetail.toErrorXml());
			}
		}

		return pDetail;
	}

	private ScrollableResults getStructureField(Table base) throws Exception {

		Integer subcuenta = (Integer) BeanManager.convertObject(base.findCriterionByName("SUBCUENTA").getValue(),
				Integer.class);

		SQLQuery query = Helper.createSQLQuery(SQL_MOVEMENTS);

		query.setString("ccuenta", this.ccuenta);
		query.setString("cidioma", this.cidioma);
		query.setInteger("subcuenta", subcuenta);
		query.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		query.setInteger("cia", this.company);

		ScrollableResults rs = null;

		query.setReadOnly(true);

		// Page 3 with 10 requested records starts at row (3-1)*10 = 20; page 1 or lower starts at
		// row 0.
		if (base.getPageNumber() > 1) {
			query.setFirstResult((base.getPageNumber() - 1) * base.getRequestedRecords());
		}

		// One row is fetched beyond the requested count, for example 11 for 10.
		query.setMaxResults(base.getRequestedRecords() + 1);
		rs = query.scroll();

		return rs;
	}
}
