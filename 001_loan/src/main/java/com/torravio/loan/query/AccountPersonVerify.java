/*
 * Fills the person-verification table of a loan application with one row per required information
 * level, paged. execute reads the product and sequence from the first TSOLICITUD record, then
 * getStructureField adds the person, application and person-type criteria from
 * TPERSONAVERIFICACIONDATOS, runs a read-only native query and hands the scroll to ScrollToPage.
 * Both tables must be present in the Detail, or it is returned unchanged.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class AccountPersonVerify extends QueryCommand{

	/**
	 * The outer join keeps every required level for the product and person type, even when no
	 * verification exists yet; such rows carry nulls in observaciones, conforme, fverificacion and
	 * cusuario. Only the verification flagged ultimaverificacion=1 is joined.
	 */
	private static final String SQL_NIVELINF_VERIFICACION="select :csolicitud solicitud, :secuencia secuencia, :cpersona persona, :ctipopersona tipo, a.cnivelinformacion,b.observaciones, b.conforme,c.descripcion, d.csubsistema, d.ctransaccion, d.versiontransaccion,b.fverificacion,b.cusuario " +
	   "from trequeridonivelinformacion a left outer join TPERSONAVERIFICACIONDATOS b on b.cnivelinformacion=a.cnivelinformacion and b.csolicitud=:csolicitud and b.secuencia=:secuencia and b.ctipopersona=a.ctipopersona and b.cpersona=:cpersona AND ultimaverificacion=1, " +
	   "TNIVELESINFORMACION c, TNIVELESINFORMACIONTRANSACCION d where a.csubsistema=:csubsistema and a.cgrupoproducto=:cgrupoproducto and a.cproducto=:cproducto " +
	   "and a.ctipopersona=:ctipopersona and a.fhasta=:fhasta and a.cnivelinformacion=c.cnivelinformacion and c.fhasta=:fhasta and c.ctipopersona=:ctipopersona " +
	   "and d.cnivelinformacion=a.cnivelinformacion and d.ctipopersona=c.ctipopersona";

public Detail execute(Detail pDetail) throws Exception {
	Table tblcuenta = pDetail.findTableByName("TSOLICITUD");
	if (tblcuenta != null){
		// Expects at least one record, because next() on an empty iterator throws; any further
		// records are ignored.
		Record solicitud = tblcuenta.getRecords().iterator().next();
		String csubsistema = solicitud.findFieldByName("CSUBSISTEMA").getStringValue();
		String cgrupoproducto = solicitud.findFieldByName("CGRUPOPRODUCTO").getStringValue();
		String cproducto = solicitud.findFieldByName("CPRODUCTO").getStringValue();
		String secuencia = solicitud.findFieldByName("SECUENCIA").getStringValue();

		Table tblverificacion = pDetail.findTableByName("TPERSONAVERIFICACIONDATOS");
		if (tblverificacion != null) {
			ScrollableResults rs = getStructureField(tblverificacion,csubsistema,cgrupoproducto,cproducto,secuencia);
			// The names follow the thirteen select columns in the same order.
			String[] pColumns = {"CSOLICITUD","SECUENCIA","CPERSONA","CTIPOPERSONA","CNIVELINFORMACION","OBSERVACIONES",
					             "CONFORME","DESCRIPCION","CSUBSISTEMA","CTRANSACCION","VERSIONTRANSACCION","FVERIFICACION","CUSUARIO"};
			new ScrollToPage(rs, tblverificacion,pColumns);
		}
	}
	return pDetail;
}

public Detail executeReverse(Detail detail) throws Exception {

	return detail;
}
private ScrollableResults getStructureField(Table structurefield, String csubsistema, String cgrupoproducto,String cproducto, String secuencia) throws Exception {

	// All three criteria are read as strings whatever type they arrive in, because every parameter
	// is bound with setString.
	String cpersona=(String) BeanManager.convertObject(structurefield.findCriterionByName("CPERSONA").getValue(),String.class);
	String csolicitud=(String) BeanManager.convertObject(structurefield.findCriterionByName("CSOLICITUD").getValue(),String.class);
    String ctipopersona=(String) BeanManager.convertObject(structurefield.findCriterionByName("CTIPOPERSONA").getValue(),String.class);
    SQLQuery util = Helper.createSQLQuery(SQL_NIVELINF_VERIFICACION);
    util.setString("csubsistema", csubsistema);
    util.setString("cgrupoproducto", cgrupoproducto);
	util.setString("cproducto", cproducto);
    util.setString("cpersona", cpersona);
    util.setString("csolicitud", csolicitud );
    util.setString("secuencia", secuencia);
	util.setString("ctipopersona", ctipopersona);
    // Restricts both the requirement and level tables to rows whose fhasta equals the default
    // expiry date.
    util.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
    ScrollableResults rs = null;
    util.setReadOnly(true);
    // Page 1 starts at row 0. For page 3 with 20 requested records, the first result is (3-1)*20 =
    // 40.
    if (structurefield.getPageNumber().intValue() > 1) {
        util.setFirstResult((structurefield.getPageNumber().intValue() - 1) * structurefield.getRequestedRecords().intValue());
    }
    // One row more than requested is fetched, so 20 requested records give a limit of 21.
    util.setMaxResults(structurefield.getRequestedRecords().intValue() + 1);
    rs = util.scroll();
    return rs;
}

}
