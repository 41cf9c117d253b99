/*
 * Validates every message of one portfolio-purchase batch, found by batch number, batch date and
 * officer user, and saves each message with result code OK or ERROR plus an error text made of
 * slash-terminated messages. executeNormal loads the batch and first flags messages whose
 * stransaccion breaks the 1, 2, 3… sequence. It then runs validateRecord on each message, which
 * calls the check methods in a fixed order. The checks share per-call fields (accounting date,
 * language, company, subsystem) set in executeNormal and per-record fields (originatorCode,
 * origCountry) set by checkOriginator, so checkOriginator must run before the city and rate
 * checks. Most failed checks append a message instead of throwing, but parse failures in
 * executeNormal and errors wrapped in checkScoringDate stop the whole call.
 */
package com.torravio.loan.validate;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.gene.Tactivities;
import com.torravio.hb.persistence.loc.Tcity;
import com.torravio.hb.persistence.lote.Tportfoliopurchasebatchmessage;
import com.torravio.hb.persistence.person.Tpersondocumentype;
import com.torravio.hb.persistence.person.natural.Tcivilstatus;
import com.torravio.hb.persistence.prod.Tproduct;
import com.torravio.hb.persistence.prod.Tproductgroup;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

/**
 * Runs as a maintenance command; only executeNormal does work, since executeReverse hands the
 * detail back untouched.
 */
public class VerifyPortfolioPurchaseBatchData extends MaintenanceCommand {
	
	/**
	 * Result code for a failed message; once any check sets it, executeNormal no longer overwrites
	 * it with OK, so a single failure anywhere marks the whole record.
	 */
	private static final String ERROR = "ERROR";
	
	private static final String IDIOMA = "idioma";
	
	/**
	 * Parameter name for the validity date; each catalog lookup binds it to
	 * ApplicationDates.DEFAULT_EXPIRY_DATE, so only rows whose fhasta equals that date can match.
	 */
	private static final String FHASTA = "fhasta";

	/**
	 * Loads every message of one batch by batch number, batch date and officer user; executeNormal
	 * walks this list in the order returned to check the stransaccion sequence.
	 */
	private static final String HQL_BATCHDATA = "FROM com.torravio.hb.persistence.lote.Tportfoliopurchasebatchmessage t "
	        + "WHERE " + "t.pk.numerolote=:numerolote AND " + "t.pk.fechalote=:fecha AND " + "t.cusuario_oficial=:oficial";

	/**
	 * Document-type lookup limited to natural persons (ctipopersona fixed to 'NAT'); checkIdType
	 * runs it once for the debtor and once for the co-debtor.
	 */
	private static final String HQL_CHECKIDTYPE = "FROM com.torravio.hb.persistence.person.Tpersondocumentype t "
			+ "WHERE " + "t.pk.cidioma=:idioma AND " + "t.pk.ctipopersona='NAT' AND "
			+ "t.pk.ctipodocumentopersona=:tipodocumento AND " + "t.pk.fhasta=:fhasta";

	private static final String HQL_CHECKCIVILSTATUS = "FROM com.torravio.hb.persistence.person.natural.Tcivilstatus t "
			+ "WHERE " + "t.pk.cidioma=:idioma AND " + "t.pk.cestadocivil=:estadocivil AND " + "t.pk.fhasta=:fhasta";

	private static final String HQL_CHECKACTIVITIES = "FROM com.torravio.hb.persistence.gene.Tactivities t "
			+ "WHERE " + "t.pk.cocupacion=:ocupacion AND " + "t.pk.cidioma=:idioma AND " + "t.pk.fhasta=:fhasta";

	/**
	 * City lookup keyed by language, country and city code; getCity always supplies a non-null
	 * country value.
	 */
	private static final String HQL_CITY = "FROM com.torravio.hb.persistence.loc.Tcity t "
	        + "WHERE t.pk.cidioma=:idioma AND " + "t.pk.cpais=:pais AND " + "t.pk.cciudad=:ciudad AND " + "t.pk.fhasta=:fhasta";

	/**
	 * Native SQL returning margin, mathematical relation and reference rate for one product,
	 * currency, rate category and balance group; the reference rate row is joined on company, rate
	 * code and currency, and both tables must carry the same fhasta.
	 */
	private static final String DEFAULT_RATE_SQL = 	"SELECT tpt.margen,tpt.relacionmatematica,ttr.tasa FROM tproductotasas tpt "
  	+ "JOIN ttasasreferenciales ttr ON ttr.cpersona_compania=tpt.cpersona_compania AND ttr.ctasareferencial=tpt.ctasareferencial AND ttr.cmoneda = tpt.cmoneda AND ttr.fhasta=:fhasta "
  	+ "WHERE tpt.cpersona_compania=:compania AND " 
  	+ "tpt.csubsistema=:csubsistema AND " 
  	+ "tpt.cgrupoproducto=:cgrupo AND " 
  	+ "tpt.cproducto=:cproducto AND " 
  	+ "tpt.categoria=:categoria_mora AND " 
  	+ "tpt.cgrupobalance=:cgrupobalance_mora AND " 
  	+ "tpt.cmoneda=:cmoneda AND " 
  	+ "tpt.fhasta=:fhasta";

	/**
	 * Product-group lookup; a code passes checkOriginator only when this and HQL_CHECKORIGINATORP
	 * both return a row.
	 */
	private static final String HQL_CHECKORIGINATORPG = "FROM com.torravio.hb.persistence.prod.Tproductgroup t "
			+ "WHERE " + "t.pk.cidioma=:idioma AND " + "t.pk.cpersona_compania=:compania AND "
			+ "t.pk.csubsistema=:csubsistema AND " + "t.pk.cgrupoproducto=:grupo AND " + "t.pk.fhasta=:fhasta";

	private static final String HQL_CHECKORIGINATORP = "FROM com.torravio.hb.persistence.prod.Tproduct t " + "WHERE "
			+ "t.pk.cidioma=:idioma AND " + "t.pk.cpersona_compania=:compania AND "
			+ "t.pk.csubsistema=:csubsistema AND " + "t.pk.cgrupoproducto=:grupo AND "
			+ "t.pk.cproducto=:producto AND " + "t.pk.fhasta=:fhasta";

	/**
	 * Native SQL listing the distinct credit numbers an originator already sent in batches whose
	 * TLOTEMENSAJES row has status 'P'; CODIGOGENERA goes through to_number, so a stored '0105'
	 * matches the bound integer 105.
	 */
	private static final String SQL_CHECKPROCESSED = "select distinct TLMCC.NUMERO "
			+ "from TLOTEMENSAJESCOMPRACARTERA TLMCC "
			+ "join TLOTEMENSAJES TLM on TLM.NUMEROLOTE = TLMCC.NUMEROLOTE and TLM.FECHALOTE = TLMCC.FECHALOTE "
			+ "and TLM.ESTATUS = 'P' " + "where to_number(TLMCC.CODIGOGENERA)=:originador";

	/**
	 * Accounting date of the request, set at the start of executeNormal; due dates must fall after
	 * it and scoring dates may not.
	 */
	private Date accountingDate;
	
	/**
	 * Language code from the request's CIDIOMA field, bound into every catalog lookup.
	 */
	private String language;
	
	/**
	 * Full originator code of the record being checked, or null when checkOriginator found no
	 * matching group and product; getDefaultRate skips its query in that case.
	 */
	private String originatorCode;
	
	/**
	 * Originator country of the record being checked, or null when the field is empty; getCity
	 * uses it as the country of every city lookup.
	 */
	private String origCountry;
	
	private Integer company;
	
	private String subsystem;

	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		Table table = detail.findTableByName("TLOTEMENSAJESCOMPRACARTERA");
		// NUMEROLOTE arrives as a string criterion; a non-numeric value throws
		// NumberFormatException before any message is loaded or changed.
		Integer batchNumber = Integer.valueOf((String) table.findCriterionByName("NUMEROLOTE").getValue());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// FECHALOTE must be in yyyy-MM-dd form; a ParseException leaves executeNormal, so nothing
		// in the batch is validated.
		Date fechaLote = new Date(sdf.parse((String) table.findCriterionByName("FECHALOTE").getValue()).getTime());
		String oficial = (String) table.findCriterionByName("CUSUARIO_OFICIAL").getValue();

		// These four values are read once per call and shared by every check, so they must be set
		// before the first validateRecord call.
		accountingDate = detail.getAccountingDate();
		language = (String) detail.findFieldByName("CIDIOMA").getValue();
		company = detail.getCompany();
		subsystem = detail.getSubsystem();
		UtilHB utilHB = new UtilHB(HQL_BATCHDATA);
		utilHB.setInteger("numerolote", batchNumber);
		utilHB.setDate("fecha", fechaLote);
		utilHB.setString("oficial", oficial);
		List<Tportfoliopurchasebatchmessage> list = utilHB.getList();
		// Expects stransaccion to run 1, 2, 3… in list order; with values 1, 2, 4, 5 the third (4
		// against 3) and fourth (5 against 4) are both flagged, because one gap shifts every later
		// position.
		int i = 1;
		for (Tportfoliopurchasebatchmessage r : list) {
			if (!r.getPk().getStransaccion().equals(i)) {
				r.setCodigoresultado(ERROR);
				r.setTextoerror("LA SECUENCIA DE OPERACIONES NO ES CORRECTA/");
				// Saved at once; the second pass keeps this ERROR code and appends further
				// messages after the sequence text.
				Helper.saveOrUpdate(r);
			}
			i++;
		}
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			Tportfoliopurchasebatchmessage record = (Tportfoliopurchasebatchmessage) itr.next();
			// Replaces a null error text with an empty string, because each check appends with
			// string concatenation and null would otherwise start the text with "null".
			if (record.getTextoerror() == null) {
				record.setTextoerror("");
			}
			validateRecord(record);
			// A record becomes OK only if no check in validateRecord and no sequence error set
			// ERROR.
			if (!ERROR.equals(record.getCodigoresultado())) {
				record.setCodigoresultado("OK");
			}
			Helper.saveOrUpdate(record);
		}
		return detail;
	}

	private void validateRecord(Tportfoliopurchasebatchmessage record) {
		// Order matters: checkOriginator sets originatorCode and origCountry, which checkCities
		// and checkRate read, and checkCreditDates calls checkScoringDate, which can throw and
		// abort the remaining checks and the batch.
		checkOriginator(record);
		checkCreditNumber(record);
		checkIdType(record);
		checkId(record);
		checkName(record);
		checkCivilStatus(record);
		checkGender(record);
		checkActivities(record);
		checkDebtorBirthday(record);
		checkCities(record);
		checkDebtorFinancialInfo(record);
		checkAddresses(record);
		checkPhones(record);
		checkRate(record);
		checkBalance(record);
		checkCreditDates(record);
		checkDisbursementValue(record);
		checkNumOfCuotas(record);
		checkQuotas(record);
		checkScoring(record);
	}

	private void checkOriginator(Tportfoliopurchasebatchmessage record) {
		// The first two characters are the product group and the rest the product code, so
		// CODIGOGENERA must hold at least two characters; a shorter value throws out of
		// executeNormal.
		String group = record.getCodigogenera().substring(0, 2);
		String product = record.getCodigogenera().substring(2);
		UtilHB utilHB = new UtilHB(HQL_CHECKORIGINATORPG);
		utilHB.setString(IDIOMA, language);
		utilHB.setInteger("compania", company);
		utilHB.setString("csubsistema", subsystem);
		utilHB.setString("grupo", group);
		utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
		Tproductgroup tproductgroup = (Tproductgroup) utilHB.getObject();
		utilHB = new UtilHB(HQL_CHECKORIGINATORP);
		utilHB.setString(IDIOMA, language);
		utilHB.setInteger("compania", company);
		utilHB.setString("csubsistema", subsystem);
		utilHB.setString("grupo", group);
		utilHB.setString("producto", product);
		utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
		Tproduct tproduct = (Tproduct) utilHB.getObject();
		// Either lookup finding nothing counts as an invalid originator, and originatorCode is
		// cleared so the rate check does not use a stale code from the previous record.
		if (tproductgroup == null || tproduct == null) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "CÓDIGO DE ORIGINADOR NO VÁLIDO/");
			originatorCode = null;
		} else {
			originatorCode = record.getCodigogenera();
		}
		String country = record.getCpais_originador();
		// Both fields are reassigned for every record, so a blank country here never inherits the
		// previous record's country.
		if (!StringUtils.isEmpty(country)) {
			origCountry = country;
		} else {
			origCountry = null;
		}
	}

	private void checkCreditNumber(Tportfoliopurchasebatchmessage record) {
		try {
			SQLQuery query = Helper.createSQLQuery(SQL_CHECKPROCESSED);
			// A non-numeric originator code throws here and is reported as not a number; the same
			// code may already have passed the product lookups in checkOriginator.
			query.setInteger("originador", Integer.valueOf(record.getCodigogenera()));
			List<String> list = query.list();
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				String number = (String) itr.next();
				// Compares the record's credit number with each number already processed for this
				// originator; a match appends the duplicate message, and several equal numbers
				// would each append it again.
				if (!StringUtils.isEmpty(number) && record.getNumero().equals(number)) {
					record.setCodigoresultado(ERROR);
					record.setTextoerror(record.getTextoerror() + "EL NÚMERO DE CRÉDITO YA FUE PROCESADO PARA ESTE ORIGINADOR/");
				}
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL CÓDIGO DEL ORIGINADOR NO ES UN NÚMERO/");
		}
	}

	private void checkIdType(Tportfoliopurchasebatchmessage record) {
		try {
			UtilHB utilHB = new UtilHB(HQL_CHECKIDTYPE);
			utilHB.setString(IDIOMA, language);
			// Integer.valueOf on null also throws NumberFormatException, so a missing document
			// type is reported as not a number rather than as unregistered.
			utilHB.setInteger("tipodocumento", Integer.valueOf(record.getTipoidentificacion()));
			utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
			Tpersondocumentype docType = (Tpersondocumentype) utilHB.getObject();
			if (docType == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(
						record.getTextoerror() + "EL TIPO DE IDENTIFICACIÓN DEL DEUDOR NO CORRESPONDE A NINGÚN DOCUMENTO REGISTRADO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL TIPO DE IDENTIFICACIÓN DEL DEUDOR NO ES UN NÚMERO/");
		}
		// The co-debtor check runs independently, so a record can collect both a debtor and a
		// co-debtor message.
		try {
			UtilHB utilHB = new UtilHB(HQL_CHECKIDTYPE);
			utilHB.setString(IDIOMA, language);
			utilHB.setInteger("tipodocumento", Integer.valueOf(record.getTipoidentificacioncodeudor()));
			utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
			Tpersondocumentype docType = (Tpersondocumentype) utilHB.getObject();
			if (docType == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(
						record.getTextoerror() + "EL TIPO DE IDENTIFICACIÓN DEL CODEUDOR NO CORRESPONDE A NINGÚN DOCUMENTO REGISTRADO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL TIPO DE IDENTIFICACIÓN DEL CODEUDOR NO ES UN NÚMERO/");
		}
	}


	private void checkId(Tportfoliopurchasebatchmessage record) {
		try {
			// The parsed value is discarded; only whether the text fits an int matters, so an
			// identification above 2147483647 is also reported as not a number.
			Integer.valueOf(record.getIdentificacion());
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA IDENTIFICACIÓN DEL DEUDOR NO ES UN NÚMERO/");
		}
		try {
			Integer.valueOf(record.getIdentificacioncodeudor());
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA IDENTIFICACIÓN DEL CODEUDOR NO ES UN NÚMERO/");
		}
	}
	
	
	private void checkName(Tportfoliopurchasebatchmessage record) {
		if (record.getPrimerapellido() == null || StringUtils.isBlank(record.getPrimerapellido())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL PRIMER APELLIDO DEL DEUDOR ESTÁ EN BLANCO/");
		}
		if (record.getPrimernombre() == null || StringUtils.isBlank(record.getPrimernombre())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL PRIMER NOMBRE DEL DEUDOR ESTÁ EN BLANCO/");
		}
		if (record.getPrimerapellidocodeudor() == null || StringUtils.isBlank(record.getPrimerapellidocodeudor())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL PRIMER APELLIDO DEL CODEUDOR ESTÁ EN BLANCO/");
		}
		if (record.getPrimernombrecodeudor() == null || StringUtils.isBlank(record.getPrimernombrecodeudor())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL PRIMER NOMBRE DEL CODEUDOR ESTÁ EN BLANCO/");
		}
	}

	private void checkCivilStatus(Tportfoliopurchasebatchmessage record) {
		UtilHB utilHB = new UtilHB(HQL_CHECKCIVILSTATUS);
		Tcivilstatus tcs = null;
		try {
			utilHB.setString(IDIOMA, language);
			// The first lookup binds language, civil status and validity date; the co-debtor block
			// below reuses the same query object and rebinds only estadocivil.
			utilHB.setInteger("estadocivil", Integer.valueOf(record.getEstadocivil()));
			utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
			tcs = (Tcivilstatus) utilHB.getObject();
			if (tcs == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL ESTADO CIVIL DEL DEUDOR NO CORRESPONDE A NINGUNO REGISTRADO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL ESTADO CIVIL DEL DEUDOR NO ES UN NÚMERO/");
		}
		try {
			utilHB.setInteger("estadocivil", Integer.valueOf(record.getEstadocivilcodeudor()));
			tcs = (Tcivilstatus) utilHB.getObject();
			if (tcs == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL ESTADO CIVIL DEL CODEUDOR NO CORRESPONDE A NINGUNO REGISTRADO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL ESTADO CIVIL DEL CODEUDOR NO ES UN NÚMERO/");
		}

	}

	private void checkGender(Tportfoliopurchasebatchmessage record) {
		if (record.getSexo() != null) {
			// The comparison is exact and case-sensitive: only "M" or "F" pass, so "m", " F" and
			// null all append the error.
			if (record.getSexo().compareTo("M") != 0) {
				if (record.getSexo().compareTo("F") != 0) {
					record.setCodigoresultado(ERROR);
					record.setTextoerror(record.getTextoerror() + "CAMPO SEXO DEUDOR: VALORES VALIDOS M, F/");
				}
			}
		} else {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "CAMPO SEXO DEUDOR: VALORES VALIDOS M, F/");
		}
		if (record.getSexocodeudor() != null) {
			if ((record.getSexocodeudor().compareTo("M") != 0)) {
				if (record.getSexocodeudor().compareTo("F") != 0) {
					record.setCodigoresultado(ERROR);
					record.setTextoerror(record.getTextoerror() + "CAMPO SEXO CODEUDOR: VALORES VALIDOS M, F/");
				}
			}
		} else {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "CAMPO SEXO CODEUDOR: VALORES VALIDOS M, F/");
		}
	}

	private void checkActivities(Tportfoliopurchasebatchmessage record) {
		UtilHB utilHB = new UtilHB(HQL_CHECKACTIVITIES);
		// Occupation codes are bound as strings with no numeric parsing; the co-debtor lookup
		// below reuses the query and rebinds only ocupacion.
		utilHB.setString("ocupacion", record.getOcupacion());
		utilHB.setString(IDIOMA, language);
		utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
		Tactivities ta = (Tactivities) utilHB.getObject();
		if (ta == null) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA OCUPACIÓN DEL DEUDOR NO CORRESPONDE A NINGUNA OCUPACIÓN REGISTRADA/");
		}
		utilHB.setString("ocupacion", record.getOcupacioncodeudor());
		ta = (Tactivities) utilHB.getObject();
		if (ta == null) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA OCUPACIÓN DEL CODEUDOR NO CORRESPONDE A NINGUNA OCUPACIÓN REGISTRADA/");
		}
	}

	private void checkDebtorBirthday(Tportfoliopurchasebatchmessage record) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// Only whether the text parses as dd/MM/yyyy decides the outcome; the calendars set up
			// below are not compared with anything.
			java.util.Date birthday = sdf.parse(record.getFnacimiento());
			Calendar birth = Calendar.getInstance();
			birth.setTime(birthday);
			Calendar accounting = Calendar.getInstance();
			accounting.setTime(accountingDate);
		} catch (ParseException pe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA DE NACIMIENTO DEL DEUDOR ES INVÁLIDA/");
		}
	}

	private void checkCities(Tportfoliopurchasebatchmessage record) {
		// The debtor's birth city is looked up in the originator's country, so an empty originator
		// country affects every city check.
		Tcity city = getCity(origCountry, record.getCiudadnacimiento());
		if (city == null) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror()
					+ "LA CIUDAD DE NACIMIENTO DEL DEUDOR NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
		}
		// Each of these checks appends its own message, so one record can report several city
		// errors.
		checkResidenceCity(record);
		checkWorkCity(record);
		checkRef1City(record);
		checkRef2City(record);
		checkEntityCity(record);
	}

	private Tcity getCity(String country, String city) {
		UtilHB utilHB = new UtilHB(HQL_CITY);
		utilHB.setString(IDIOMA, language);
		// A null country is bound as an empty string instead of null.
		if (country == null) {
			utilHB.setString("pais", "");
		} else {
			utilHB.setString("pais", country);
		}
		utilHB.setString("ciudad", city);
		utilHB.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
		return (Tcity) utilHB.getObject();
	}

	private void checkResidenceCity(Tportfoliopurchasebatchmessage record) {
		if (record.getCiudadresidencia() != null && StringUtils.isNotBlank(record.getCiudadresidencia())) {
			Tcity city = getCity(origCountry, record.getCiudadresidencia());
			if (city == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror()
						+ "LA CIUDAD DE RESIDENCIA DEL DEUDOR NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
			}
		} else {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA CIUDAD DE RESIDENCIA DEL DEUDOR ESTÁ EN BLANCO/");
		}
		// The co-debtor residence city has no blank check, so it is always looked up in the
		// catalog.
		Tcity city = getCity(origCountry, record.getCiudadresidenciacodeudor());
		if (city == null) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror()
					+ "LA CIUDAD DE RESIDENCIA DEL CODEUDOR NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
		}
	}

	private void checkWorkCity(Tportfoliopurchasebatchmessage record) {
		if (record.getCiudadtrabajo() != null && StringUtils.isNotBlank(record.getCiudadtrabajo())) {
			Tcity city = getCity(origCountry, record.getCiudadtrabajo());
			if (city == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(
						record.getTextoerror() + "LA CIUDAD DE TRABAJO DEL DEUDOR NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
			}
		}
		if (record.getCiudadtrabajocodeudor() != null && StringUtils.isNotBlank(record.getCiudadtrabajocodeudor())) {
			Tcity city = getCity(origCountry, record.getCiudadtrabajocodeudor());
			if (city == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(
						record.getTextoerror() + "LA CIUDAD DE TRABAJO DEL CODEUDOR NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
			}
		}
	}

	private void checkRef1City(Tportfoliopurchasebatchmessage record) {
		// Reference 1's city is checked only when a reference name is present; without a name its
		// city is ignored.
		if (record.getReferenciapersonal() != null && StringUtils.isNotBlank(record.getReferenciapersonal())) {
			Tcity city = getCity(origCountry, record.getCiudadreferencia());
			if (city == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(
						record.getTextoerror() + "LA CIUDAD DE LA REFERENCIA 1 NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
			}
		}
	}

	private void checkRef2City(Tportfoliopurchasebatchmessage record) {
		if (record.getReferenciapersonaladicional() != null && StringUtils.isNotBlank(record.getReferenciapersonaladicional())) {
			Tcity city = getCity(origCountry, record.getCiudadreferenciaadicional());
			if (city == null) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(
						record.getTextoerror() + "LA CIUDAD DE LA REFERENCIA 2 NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
			}
		}
	}

	private void checkEntityCity(Tportfoliopurchasebatchmessage record) {
		Tcity city = getCity(origCountry, record.getCiudadnacimiento());
		if (city == null) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA CIUDAD DE LA ENTIDAD NO CORRESPONDE A NINGUNA CIUDAD REGISTRADA/");
		}
	}

	private void checkDebtorFinancialInfo(Tportfoliopurchasebatchmessage record) {
		try {
			// Income must parse and be strictly positive: "0" and "-5" append the
			// less-or-equal-to-zero message, "abc" the not-a-number message.
			if (Double.valueOf(record.getIngresos()).compareTo(Double.valueOf(0)) <= 0) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL CAMPO DE INGRESOS ES MENOR O IGUAL A CERO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL CAMPO DE INGRESOS NO ES UN NÚMERO/");
		}
		try {
			if (Double.valueOf(record.getEgresos()).compareTo(Double.valueOf(0)) <= 0) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL CAMPO DE EGRESOS ES MENOR O IGUAL A CERO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL CAMPO DE EGRESOS NO ES UN NÚMERO/");
		}
		try {
			// Assets and liabilities only need to parse; zero or negative values pass.
			Double.valueOf(record.getActivos());
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL CAMPO DE ACTIVOS NO ES UN NÚMERO/");
		}
		try {
			Double.valueOf(record.getPasivos());
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL CAMPO DE PASIVOS NO ES UN NÚMERO/");
		}
		try {
			if (Double.valueOf(record.getSalariodeudor()).compareTo(Double.valueOf(0)) <= 0) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL CAMPO DE SALARIO ES MENOR O IGUAL A CERO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL CAMPO DE SALARIO NO ES UN NÚMERO/");
		}
	}

	private void checkAddresses(Tportfoliopurchasebatchmessage record) {
		checkResidenceAddress(record);
		checkRef1Address(record);
		checkRef2Address(record);
	}

	private void checkResidenceAddress(Tportfoliopurchasebatchmessage record) {
		if (record.getDireccion() == null || StringUtils.isBlank(record.getDireccion())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA DIRECCIÓN DE RESIDENCIA DEL DEUDOR ESTÁ EN BLANCO/");
		}
		if (record.getDireccioncodeudor() == null || StringUtils.isBlank(record.getDireccioncodeudor())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA DIRECCIÓN DE RESIDENCIA DEL CODEUDOR ESTÁ EN BLANCO/");
		}
	}

	private void checkRef1Address(Tportfoliopurchasebatchmessage record) {
		// Reference 1's address is required only when a reference name is present, matching
		// checkRef1City.
		if (record.getReferenciapersonal() != null && StringUtils.isNotBlank(record.getReferenciapersonal())
				&& (record.getDireccionreferencia() == null || StringUtils.isBlank(record.getDireccionreferencia()))) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA DIRECCIÓN DE LA REFERENCIA 1 ESTÁ EN BLANCO/");
		}
	}

	private void checkRef2Address(Tportfoliopurchasebatchmessage record) {
		if (record.getReferenciapersonaladicional() != null && StringUtils.isNotBlank(record.getReferenciapersonaladicional())
				&& (record.getDireccionreferenciaadicional() == null
						|| StringUtils.isBlank(record.getDireccionreferenciaadicional()))) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA DIRECCIÓN DE LA REFERENCIA 2 ESTÁ EN BLANCO/");
		}
	}

	private void checkPhones(Tportfoliopurchasebatchmessage record) {
		if (record.getTelefonoresidencia() == null || StringUtils.isBlank(record.getTelefonoresidencia())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL TELÉFONO DE RESIDENCIA DEL DEUDOR ESTÁ EN BLANCO/");
		}
		if (record.getTelefonoresidenciacodeudor() == null || StringUtils.isBlank(record.getTelefonoresidenciacodeudor())) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL TELÉFONO DE RESIDENCIA DEL CODEUDOR ESTÁ EN BLANCO/");
		}
	}

	private void checkRate(Tportfoliopurchasebatchmessage record) {
		try {
			// Compares the nominal rate with the product's default rate: with reference rate 20,
			// margin 5 and relation "+", the limit is 25, so "26.5" appends the usury message and
			// "25" passes.
			BigDecimal rate = new BigDecimal(record.getTasanominal());
			BigDecimal defaultRate = getDefaultRate(record.getCodigomoneda());
			if (defaultRate.compareTo(rate) < 0) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "LA TASA ES MAYOR A LA TASA DE USURA VIGENTE PARA EL PRODUCTO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA TASA NO ES UN NÚMERO/");
		}
	}
	
	/** Default-interest rate of the originator's product: reference rate combined with the product margin. */
	private BigDecimal getDefaultRate(String currency) {
		// Stays zero when the originator is invalid or no row matches, and then any nominal rate
		// above zero exceeds it.
		BigDecimal total = BigDecimal.ZERO;
		if (originatorCode != null) {
			SQLQuery query = Helper.createSQLQuery(DEFAULT_RATE_SQL);
			query.setInteger("compania", company);
			query.setString("csubsistema", subsystem);
			// Splits the originator code the same way checkOriginator does: two characters of
			// group, the rest product.
			query.setString("cgrupo", originatorCode.substring(0, 2));
			query.setString("cproducto", originatorCode.substring(2));
			query.setString("categoria_mora", "INTMOR");
			query.setString("cgrupobalance_mora", "82");
			query.setString("cmoneda", currency);
			query.setDate(FHASTA, ApplicationDates.DEFAULT_EXPIRY_DATE);
			// Each row overwrites total, so when several rows match, the last row read decides the
			// limit.
			List<Object[]> result = query.list();
			Iterator<Object[]> itr = result.iterator();
			while (itr.hasNext()) {
				Object[] row = itr.next();
				BigDecimal margen = (BigDecimal) row[0];
				String relacionMatematica = (String) row[1];
				BigDecimal tasa = (BigDecimal) row[2];
				// "+" adds the margin, "-" subtracts it and "%" multiplies, e.g. rate 20 and
				// margin 1.5 with "%" gives 30; any other relation leaves total unchanged.
				if ("+".equals(relacionMatematica)) {
					total = tasa.add(margen);
				} else if ("-".equals(relacionMatematica)) {
					total = tasa.subtract(margen);
				} else if ("%".equals(relacionMatematica)) {
					total = tasa.multiply(margen);
				}
			}
		}
		return total;
	}

	private void checkBalance(Tportfoliopurchasebatchmessage record) {
		// Current balance is required and must parse; checkDisbursementValue later compares
		// against it.
		if (record.getSaldoactual() != null && StringUtils.isNotBlank(record.getSaldoactual())) {
			try {
				Double.valueOf(record.getSaldoactual());
			} catch (NumberFormatException nfe) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL VALOR DE SALDO ACTUAL NO ES UN NÚMERO/");
			}
		} else {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL VALOR DE SALDO ACTUAL ESTÁ EN BLANCO/");
		}
	}
	

	
	
	private void checkCreditDates(Tportfoliopurchasebatchmessage record) {
		// One formatter parses every credit date; SimpleDateFormat is lenient by default, so an
		// out-of-range day rolls into the next month instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		java.util.Date dueDate = null;
		java.util.Date purchaseDate = null;
		Calendar accounting = Calendar.getInstance();
		accounting.setTime(accountingDate);
		try {
			// purchaseDate stays null on a parse failure, and the disbursement and scoring checks
			// then skip their comparisons with it.
			purchaseDate = sdf.parse(record.getFcompracartera());
		} catch (ParseException pe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA DE COMPRA ES INVÁLIDA/");
		}
		checkDisbursementDate(sdf, record, purchaseDate);
		try {
			dueDate = sdf.parse(record.getFvencimiento());
		} catch (ParseException pe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA FINAL ES INVÁLIDA/");
		}
		if (dueDate != null) {
			// The due date must be strictly after the accounting date; a due date on the
			// accounting date itself is flagged.
			if (!accountingDate.before(dueDate)) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "LA FECHA FINAL ES MENOR A LA FECHA CONTABLE/");
			}
		}
		try {
			// The first payment date is checked only for its format; its value is not compared.
			sdf.parse(record.getFprimerpago());
		} catch (ParseException pe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA DE PROXIMO PAGO ES INVÁLIDA/");
		}
		checkScoringDate(sdf, record, purchaseDate);
	}

	private void checkDisbursementDate(SimpleDateFormat sdf, Tportfoliopurchasebatchmessage record, java.util.Date purchase) {
		java.util.Date disbursement = null;
		try {
			// A null disbursement date is reported as blank, not invalid; an empty string fails to
			// parse and is reported as invalid.
			if (record.getFdesembolso() != null) {
				disbursement = sdf.parse(record.getFdesembolso());
			} else {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "LA FECHA DE DESEMBOLSO ESTÁ EN BLANCO/");
			}
		} catch (ParseException pe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA DE DESEMBOLSO ES INVÁLIDA/");
		}
		// A disbursement on the purchase day passes; only a date after the purchase date is
		// flagged.
		if (disbursement != null && (purchase != null && disbursement.after(purchase))) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA DE DESEMBOLSO ES POSTERIOR A LA FECHA DE COMPRA/");
		}
	}

	private void checkDisbursementValue(Tportfoliopurchasebatchmessage record) {
		if (record.getValordesembolsado() != null && StringUtils.isNotBlank(record.getValordesembolsado())) {
			try {
				Double valDes = Double.parseDouble(record.getValordesembolsado());
				if (valDes.compareTo(Double.valueOf(0)) <= 0) {
					record.setCodigoresultado(ERROR);
					record.setTextoerror(record.getTextoerror() + "EL VALOR DESEMBOLSADO ES MENOR O IGUAL A CERO/");
				}
				// The disbursed amount must be at least the current balance, e.g. 1000 disbursed
				// against 1200 balance is flagged; a bad balance here is reported under the
				// disbursed-value message.
				if (valDes.compareTo(Double.valueOf(Double.parseDouble(record.getSaldoactual()))) < 0) {
					record.setCodigoresultado(ERROR);
					record.setTextoerror(record.getTextoerror() + "EL VALOR DESEMBOLSADO ES MENOR AL SALDO ACTUAL/");
				}
			} catch (NumberFormatException nfe) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL VALOR DESEMBOLSADO NO ES UN NÚMERO/");
			}
		} else {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL VALOR DESEMBOLSADO ESTÁ EN BLANCO/");
		}
	}

	private void checkNumOfCuotas(Tportfoliopurchasebatchmessage record) {
		try {
			Integer numOfQuotas = Integer.valueOf(record.getNumerocuotas());
			// Zero and negative counts get separate messages; "12" passes and "-1" gets the
			// less-than-zero message.
			if (numOfQuotas.compareTo(Integer.valueOf(0)) == 0) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL NÚMERO DE CUOTAS TIENE VALOR CERO/");
			} else if (numOfQuotas.compareTo(Integer.valueOf(0)) < 0) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL NÚMERO DE CUOTAS ES MENOR A CERO/");
			}
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL NÚMERO DE CUOTAS PENDIENTES NO ES UN NÚMERO/");
		}
	}

	private void checkQuotas(Tportfoliopurchasebatchmessage record) {
		DecimalFormat dfcurrency = new DecimalFormat("###0.00");
		try {
			// Both quota values are parsed, formatted to two decimals and parsed again; the
			// results are discarded, so only whether the texts are numeric matters.
			new BigDecimal(dfcurrency.format(new BigDecimal(record.getValorcuota())));
			new BigDecimal(dfcurrency.format(new BigDecimal(record.getValorcuotacalculado())));
		} catch (NumberFormatException nfe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA CUOTA REPORTADA POR EL ORIGINADOR NO ES UN NÚMERO/");
		} catch (IllegalArgumentException iae) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA CUOTA REPORTADA POR EL ORIGINADOR NO ES UN NÚMERO/");
		}
	}

	private void checkScoring(Tportfoliopurchasebatchmessage record) {
		// A null score appends the blank message; a present score must parse, and so must the
		// acierta value, whose failure is reported as a score error.
		if (record.getScoring() != null) {
			try {
				Integer score = Integer.valueOf(record.getScoring());
				Integer acierta = Integer.valueOf(record.getValoracierta());
				// Only a positive score is compared: 650 against an acierta of 700 appends the
				// error, while 0 or a negative score skips the comparison.
				if (!score.equals(0) && score.compareTo(Integer.valueOf(0)) > 0) {
					if (score.compareTo(acierta) < 0) {
						record.setCodigoresultado(ERROR);
						record.setTextoerror(record.getTextoerror() + "SCORE MENOR AL VALOR ACIERTA/");
					}
				}
			} catch (NumberFormatException nfe) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "EL VALOR DE SCORE NO ES UN NÚMERO/");
			}
		} else {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "EL VALOR DE SCORE ESTÁ EN BLANCO/");
		}
	}

	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}

	private void checkScoringDate(SimpleDateFormat sdf, Tportfoliopurchasebatchmessage record, java.util.Date purchaseDate)
			throws TorravioException {
		try {
			java.util.Date scoringDate = sdf.parse(record.getFscoring());
			// MAX_MONTHS_SCORING is read for the company of the current request detail each time a
			// record is checked.
			Integer months = ParameterHelper.getInstance().obtainParameterNumber("MAX_MONTHS_SCORING",
			        RequestData.getDetail().getCompany());
			// A scoring date after the accounting date is flagged and the month-gap check is then
			// skipped.
			if (scoringDate.after(accountingDate)) {
				record.setCodigoresultado(ERROR);
				record.setTextoerror(record.getTextoerror() + "LA FECHA DE SCORING ES MAYOR A LA FECHA CONTABLE/");
			} else if (purchaseDate != null) {
				Calendar scoring = Calendar.getInstance();
				scoring.setTime(scoringDate);
				Calendar purchase = Calendar.getInstance();
				purchase.setTime(purchaseDate);
				int years = purchase.get(Calendar.YEAR) - scoring.get(Calendar.YEAR);
				// Counts calendar months and ignores days: a scoring date in March and a purchase
				// in September of the next year give 1 × 12 + 8 − 2 = 18 months, flagged when the
				// parameter is 12.
				int monthsPassed = years * 12 + purchase.get(Calendar.MONTH) - scoring.get(Calendar.MONTH);
				if (months.compareTo(Integer.valueOf(monthsPassed)) < 0) {
					record.setCodigoresultado(ERROR);
					record.setTextoerror(record.getTextoerror()
							+ "LA FECHA DE SCORING ES ANTERIOR A LA FECHA DE COMPRA POR MÁS DE " + months.toString()
							+ " MESES/");
				}
			}
		} catch (ParseException pe) {
			record.setCodigoresultado(ERROR);
			record.setTextoerror(record.getTextoerror() + "LA FECHA DE SCORING ES INVÁLIDA/");
		} catch (Exception e) {
			// Any other failure, such as the parameter lookup, is rethrown as TorravioException;
			// checkCreditDates and validateRecord do not catch it, so it ends executeNormal for
			// the whole batch.
			throw new TorravioException(e);
		}
	}
}
