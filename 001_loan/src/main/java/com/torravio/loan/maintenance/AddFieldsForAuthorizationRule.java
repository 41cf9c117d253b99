/*
 * Loads the request and loan request for the detail's CSOLICITUD, finds the principal debtor, and
 * writes underscore-prefixed fields onto the detail for authorization rules: subsystem, product
 * group, product, three "SI"/"NO" flags about the debtor, operation status and amount. Every query
 * and key uses ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP as fhasta, so only current rows are read.
 * Each flag comes from its own read-only HQL query, and any non-empty result gives "SI". Reversal
 * returns the detail unchanged.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.person.Tlegallinkingperson;
import com.torravio.hb.persistence.person.Tlinkingperson;
import com.torravio.hb.persistence.person.natural.Tworknatural;
import com.torravio.hb.persistence.soli.Tpersonsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.soli.loan.TloansolicitudeKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

/**
 * AGREGAR CAMPOS PARA REGLAS DE AUTORIZACION
 * 
 */
public class AddFieldsForAuthorizationRule extends MaintenanceCommand
{
    private static final long serialVersionUID = 1L;

    /**
     * Matches the current person row linked to the request with relation 'DEU' at sequence 1;
     * getPrincipalDebtor reads it as a single object.
     */
    private static final String HQL_PRINCIPALDEBTORSOLICITUDE = " from com.torravio.hb.persistence.soli.Tpersonsolicitude per "
            + " where per.pk.cpersona_compania = :cia "
            + " and per.pk.csolicitud = :solicitude "
            + " and per.pk.secuencia = 1 "
            + " and per.crelacionproducto = 'DEU' " + " and per.pk.fhasta = :v_timestamp ";

    /**
     * Matches current work rows where the person's employer is the company and no exit date
     * (fsalida) is set.
     */
    private final static String HQL_EMPLOYEEINSTITUTION = " from com.torravio.hb.persistence.person.natural.Tworknatural tra "
            + " where tra.pk.cpersona = :employee "
            + " and tra.cpersona_empleadora = :cia "
            + " and tra.fsalida is null "
            + " and tra.pk.fhasta = :v_timestamp ";

    /**
     * Matches the person's current links of the listed types whose linked person works for the
     * company with no exit date, via the subquery on Tworknatural.
     */
    private static final String HQL_RELATIVEEMPLOYEE = " from com.torravio.hb.persistence.person.Tlinkingperson vin "
            + " where vin.pk.cpersona = :person "
            + " and vin.pk.fhasta = :v_timestamp "
            + "\tand vin.pk.ctipovinculacion in ('31','26','28','30','41','29','33') "
            + "\tand vin.pk.cpersona_vinculada in "
            + "(select tra.pk.cpersona from com.torravio.hb.persistence.person.natural.Tworknatural tra "
            + "\t                           where tra.pk.fhasta = :v_timestamp "
            + "\t                           and tra.cpersona_empleadora = :cia "
            + "\t                           and tra.fsalida is null) ";

    /**
     * Matches any current legal link row for the person within the company.
     */
    private static final String HQL_LEGALLINKINGPERSON = " from com.torravio.hb.persistence.person.Tlegallinkingperson leg "
            + " where leg.pk.cpersona_compania = :cia "
            + " and leg.pk.cpersona = :person "
            + " and leg.pk.fhasta = :v_timestamp ";

	public Detail executeNormal(Detail pDetail) throws Exception {
		// The field value is converted to Long because the keys and the HQL parameter expect a
		// Long request number.
		Long solicitud = (Long) BeanManager.convertObject(pDetail.findFieldByName("CSOLICITUD").getValue(), Long.class);

		// Both beans are read with Constant.BD_ONE_INTEGER as the second key part and the default
		// expiry timestamp, so only that current record is loaded.
		TsolicitudeKey solicitudeKey = new TsolicitudeKey(solicitud, Constant.BD_ONE_INTEGER,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
		Tsolicitude solicitude = (Tsolicitude) Helper.getBean(Tsolicitude.class, solicitudeKey);
		
		TloansolicitudeKey loansolicitudeKey = new TloansolicitudeKey(solicitud, Constant.BD_ONE_INTEGER, 
				pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tloansolicitude loansolicitude = (Tloansolicitude) Helper.getBean(Tloansolicitude.class, loansolicitudeKey);
		
		Tpersonsolicitude principalDebtor = getPrincipalDebtor(pDetail.getCompany(), solicitud);
		
		pDetail.findFieldByNameCreate("_SUBSISTEMA").setValue(solicitude.getCsubsistema().toString());
		
		pDetail.findFieldByNameCreate("_GRUPO_PRODUCTO").setValue(solicitude.getCgrupoproducto().toString());
		
		pDetail.findFieldByNameCreate("_PRODUCTO").setValue(solicitude.getCproducto().toString());
		
		// The three flags all test the debtor's cpersona from the result of getPrincipalDebtor.
		pDetail.findFieldByNameCreate("_EMPLEADO").setValue(isEmployeeInstitution(principalDebtor.getPk().getCpersona(), pDetail.getCompany()) ? "SI" : "NO");
		
		pDetail.findFieldByNameCreate("_FAMILIAR_EMPLEADO").setValue(isRelativeEmployee(principalDebtor.getPk().getCpersona(), pDetail.getCompany()) ? "SI" : "NO");

		pDetail.findFieldByNameCreate("_VINCULADO").setValue(isLegalLinkingPerson(principalDebtor.getPk().getCpersona(), pDetail.getCompany()) ? "SI" : "NO");

		pDetail.findFieldByNameCreate("ESTADO_OPERACION").setValue(loansolicitude.getCestadooperacion().toString());
		
		// The amount is stored as the bean's own value, while the other fields above are stored as
		// strings.
		pDetail.findFieldByNameCreate("_MONTO").setValue(loansolicitude.getMontoprestamo());
		
		return pDetail;
	}

	/**
	 * OBTENER DEUDOR PRINCIPAL DE SOLICITUD TPERSONASOLICITUD
	 * 
	 * @param company
	 * @param solicitud
	 * @return
	 * @throws Exception
	 */
	public Tpersonsolicitude getPrincipalDebtor(Integer company, Long solicitud) throws Exception {
		UtilHB utilHB = new UtilHB();

		utilHB.setSentence(HQL_PRINCIPALDEBTORSOLICITUDE);

		utilHB.setInteger("cia", company);

		utilHB.setLong("solicitude", solicitud);

		utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		// Read-only is set because the query only looks up the debtor and changes nothing.
		utilHB.setReadonly(true);

		Tpersonsolicitude personsolicitude = (Tpersonsolicitude)utilHB.getObject();
		
		return personsolicitude;
	}

	/**
	 * Returns true when the list has at least one row; a null or empty list gives false.
	 */
	private Boolean isEmployeeInstitution(Integer cpersona, Integer company) throws Exception {
		UtilHB utilHB = new UtilHB(HQL_EMPLOYEEINSTITUTION);
		utilHB.setInteger("cia", company);
		utilHB.setInteger("employee", cpersona);
		utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setReadonly(true);
		
		
		@SuppressWarnings("unchecked")
		List<Tworknatural> worknatural = utilHB.getList(false);
		if (worknatural != null && worknatural.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when at least one qualifying link exists; a null or empty list gives false.
	 */
	private Boolean isRelativeEmployee(Integer cpersona, Integer company) throws Exception {
		UtilHB utilHB = new UtilHB(HQL_RELATIVEEMPLOYEE);
		utilHB.setInteger("cia", company);
		utilHB.setInteger("person", cpersona);
		utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setReadonly(true);

		
		@SuppressWarnings("unchecked")
		List<Tlinkingperson> linkingperson = utilHB.getList(false);
		if (linkingperson != null && linkingperson.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when at least one legal link row exists; a null or empty list gives false.
	 */
	private Boolean isLegalLinkingPerson(Integer cpersona, Integer company) throws Exception {
		UtilHB utilHB = new UtilHB(HQL_LEGALLINKINGPERSON);
		utilHB.setInteger("cia", company);
		utilHB.setInteger("person", cpersona);
		utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setReadonly(true);
		
		
		@SuppressWarnings("unchecked")
		List<Tlegallinkingperson> legallinkingperson = utilHB.getList(false);
		if (legallinkingperson != null && legallinkingperson.size() > 0) {
			return true;
		}
		return false;
	}
	
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
