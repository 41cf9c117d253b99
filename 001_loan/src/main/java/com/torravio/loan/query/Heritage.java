/*
 * Computes a net-worth figure for a loan application and stores it in the request Detail's
 * PATRIMONIO field. It reads the application code, person type and person code from the Detail,
 * then loads that person's natural-person record to get its accounting-obligation flag. The type
 * and flag choose one of two native SQL sums. Both sums cover every person on the application
 * whose fhasta equals the default expiry timestamp.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.person.natural.Tadditionalinformationnatural;
import com.torravio.hb.persistence.person.natural.TadditionalinformationnaturalKey;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;

public class Heritage extends QueryCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Sums the monthly amounts of income/expense rows marked "P", over all persons on the
	 * application rather than only cpersona.
	 */
	private final String Hql_heritagenatural = "select sum(MONTOMENSUAL) from TNATURALINGRESOSEGRESOS where fhasta =:fhasta and ingresoegreso =:ingresoegreso and cpersona in (select cpersona from "
			+ "TSOLICITUDPERSONAS where csolicitud =:csolicitud and fhasta =:fhasta)";

	/**
	 * Adds seven equity columns per balance row and totals them across the application's persons.
	 */
	private final String sql_heritagejuridical = "select SUM(CAPITALSOCIAL+APORTECAPITALIZACIONES+RESERVAS"
			+ "+RESERVASCAPITAL+REEXPRESIONMONETARIA+UTILIDADACUMULADA+UTILIDADEJERCICIO) as patrimonio "
			+ "from TJURIDICOBALANCEGENERAL where fhasta =:fhasta  and cpersona in "
			+ "(select cpersona from TSOLICITUDPERSONAS where csolicitud =:csolicitud and fhasta =:fhasta) ";

	@Override
	public Detail execute(Detail pDetail) throws Exception {

		String solicitud = (String) pDetail.findTableByName("TSOLICITUDPERSONAS").findCriterionByName("CSOLICITUD").getValue();

		String tipopersona = (String) pDetail.findFieldByNameCreate("TIPOPERSONA").getStringValue();

		Integer cpersona = (Integer) pDetail.findFieldByNameCreate("CPERSONA").getIntegerValue();

		SQLQuery tnatural, tjuridico;
		Object naturalingreso, juridicobalance;

		TadditionalinformationnaturalKey natural = new TadditionalinformationnaturalKey(cpersona,
				ApplicationDates.getDefaultExpiryTimestamp());
		Tadditionalinformationnatural naturalinformacion = (Tadditionalinformationnatural) Helper.getBean(Tadditionalinformationnatural.class, natural);
		// With no record the flag is "", which matches neither "0" nor "1", so the person type
		// alone picks the branch.
		String obligado = naturalinformacion == null ? "" : naturalinformacion.getObligadocontabilidad();
		// A NAT person flagged "1" skips this branch and falls through to the balance-sheet query
		// below.
		if (tipopersona.compareTo("NAT") == 0 && obligado.compareTo("0") == 0) {
			tnatural = Helper.getSession().createSQLQuery(Hql_heritagenatural);
			tnatural.setString("csolicitud", solicitud);
			tnatural.setString("ingresoegreso", "P");
			tnatural.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
			naturalingreso = tnatural.uniqueResult();

			// SQL SUM over no rows yields null, so 0 is stored instead.
			if (naturalingreso == null) {
				pDetail.findFieldByNameCreate("PATRIMONIO").setValue(0);
				return pDetail;
			}

			pDetail.findFieldByNameCreate("PATRIMONIO").setValue(naturalingreso);
			return pDetail;
		}

		if (tipopersona.compareTo("JUR") == 0 || obligado.compareTo("1") == 0) {
			tjuridico = Helper.getSession().createSQLQuery(sql_heritagejuridical);
			tjuridico.setString("csolicitud", solicitud);
			tjuridico.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
			juridicobalance = tjuridico.uniqueResult();

			if (juridicobalance == null) {
				pDetail.findFieldByNameCreate("PATRIMONIO").setValue(0);
				return pDetail;
			}

			pDetail.findFieldByNameCreate("PATRIMONIO").setValue(juridicobalance);
			return pDetail;
		}

		// Reached when neither branch matches, for example NAT with no record; PATRIMONIO is then
		// left unset.
		return pDetail;
	}
}
