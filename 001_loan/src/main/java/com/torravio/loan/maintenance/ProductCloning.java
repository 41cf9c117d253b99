/*
 * Copies a loan product's configuration to a new product code within the same company, as a
 * maintenance command. executeNormal reads the source subsystem, group and product, the target
 * codes and the new descriptions from the request Detail through getFieldValue. It then walks the
 * tables one by one: it loads the source rows, clones each, rewrites the subsystem, group and
 * product parts of the key, and saves the copy. Most tables are filtered to rows whose fhasta
 * equals ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, some take every matching row, and two renumber
 * their copies from the highest sequence already stored under the target subsystem. Source tables
 * with no rows are passed over without error, and executeReverse changes nothing.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.acco.Tpromotionproduct;
import com.torravio.hb.persistence.acco.person.Taccountoficer;
import com.torravio.hb.persistence.acco.person.Taccountoficerid;
import com.torravio.hb.persistence.gene.Tproductpromotionrate;
import com.torravio.hb.persistence.person.Tlevelinformationrequired;
import com.torravio.hb.persistence.person.juri.Tjuridicalrequired;
import com.torravio.hb.persistence.person.juri.TjuridicalrequiredKey;
import com.torravio.hb.persistence.person.natural.Trequestnatural;
import com.torravio.hb.persistence.person.natural.TrequestnaturalKey;
import com.torravio.hb.persistence.prod.Taccountstructureproduct;
import com.torravio.hb.persistence.prod.Tdocumentprint;
import com.torravio.hb.persistence.prod.Tdocumentrequired;
import com.torravio.hb.persistence.prod.Tfundsdestinyproduct;
import com.torravio.hb.persistence.prod.Tproduct;
import com.torravio.hb.persistence.prod.TproductKey;
import com.torravio.hb.persistence.prod.Tproductaccoutingcode;
import com.torravio.hb.persistence.prod.Tproductcompany;
import com.torravio.hb.persistence.prod.Tproductcurrency;
import com.torravio.hb.persistence.prod.Tproductgroupsaccoutingcode;
import com.torravio.hb.persistence.prod.Tproductid;
import com.torravio.hb.persistence.prod.TproductidKey;
import com.torravio.hb.persistence.prod.Tproductratecategory;
import com.torravio.hb.persistence.prod.Tproductrequired;
import com.torravio.hb.persistence.prod.TproductrequiredKey;
import com.torravio.hb.persistence.prod.Treservepercentproduct;
import com.torravio.hb.persistence.prod.Tstatusproduct;
import com.torravio.hb.persistence.prod.loan.Tguaranteerequired;
import com.torravio.hb.persistence.prod.loan.Tloancurrency;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.prod.loan.TloanproductKey;
import com.torravio.hb.persistence.prod.loan.Trequiredsafe;
import com.torravio.hb.persistence.soli.Tproductliquidation;
import com.torravio.hb.persistence.tariff.Tproductpromotiontariff;
import com.torravio.hb.persistence.tariff.Tproductratetariff;
import com.torravio.hb.persistence.tariff.Tproducttariff;
import com.torravio.hb.persistence.trans.Tproductworkflow;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

/**
 * Maintenance command whose normal execution performs the whole copy in one call and whose reverse
 * execution returns the request as received.
 */
public class ProductCloning extends MaintenanceCommand {

	/**
	 * Names of the request fields that identify the source product; CIDIOMA is used only in the
	 * Tproduct key, and CPERSONA_COMPANIA must parse as an Integer.
	 */
	private static final String CIDIOMA = "CIDIOMA";

	private static final String CPERSONA_COMPANIA = "CPERSONA_COMPANIA";

	private static final String CSUBSISTEMA = "CSUBSISTEMA";

	private static final String CGRUPOPRODUCTO = "CGRUPOPRODUCTO";

	private static final String CPRODUCTO = "CPRODUCTO";

	/**
	 * Fields ending in _CLON give the target subsystem, group and product codes, plus the new
	 * description, sales description and acronym written onto the copied Tproduct row.
	 */
	private static final String CSUBSISTEMA_CLON = "CSUBSISTEMA_CLON";

	private static final String CGRUPOPRODUCTO_CLON = "CGRUPOPRODUCTO_CLON";

	private static final String CPRODUCTO_CLON = "CPRODUCTO_CLON";

	private static final String DPRODUCTO_CLON = "DPRODUCTO_CLON";

	private static final String DPVENTA_CLON = "DPVENTA_CLON";

	private static final String SIGLAS_CLON = "SIGLAS_CLON";

	/**
	 * All fields are read before any lookup, so a missing or blank input fails with GEN-099 before
	 * anything is written. The company value is reused in every target key, so source and copy
	 * always belong to the same company, and the method returns pDetail unchanged.
	 */
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		String language =  getFieldValue(pDetail, CIDIOMA);
		// Integer.valueOf throws NumberFormatException when the company field is present and
		// non-blank but not numeric, for example "12a"; getFieldValue only guards against missing
		// or blank values.
		Integer company = Integer.valueOf(getFieldValue(pDetail, CPERSONA_COMPANIA));
		String subsystem = getFieldValue(pDetail, CSUBSISTEMA);
		String group = getFieldValue(pDetail, CGRUPOPRODUCTO);
		String product = getFieldValue(pDetail, CPRODUCTO);
		String subsystemClone = getFieldValue(pDetail, CSUBSISTEMA_CLON);
		String groupClone = getFieldValue(pDetail, CGRUPOPRODUCTO_CLON);
		String productClone = getFieldValue(pDetail, CPRODUCTO_CLON);
		String productNameClone = getFieldValue(pDetail, DPRODUCTO_CLON);
		String productPVClone = getFieldValue(pDetail, DPVENTA_CLON);
		String productoSiglasClone = getFieldValue(pDetail, SIGLAS_CLON);
		// Product identification
		TproductidKey tpidKey = new TproductidKey(company, subsystem, group, product);
		// Each single-row table is read by its full primary key. When no row exists the section is
		// skipped silently, so a source product that does not exist leads to no copies and no
		// exception.
		Tproductid tpid = (Tproductid) Helper.getBean(Tproductid.class, tpidKey);
		if (tpid != null) {
			Tproductid tpidClone = (Tproductid) tpid.cloneMe();
			// Only the key is replaced; every other property keeps the values returned by cloneMe
			// from the source row.
			tpidClone.setPk(new TproductidKey(company, subsystemClone, groupClone, productClone));
			Helper.saveOrUpdate(tpidClone);
		}
		// Product
		TproductKey tpKey = new TproductKey(language, company, subsystem, group, product,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// This is the only key that includes the language, so only the product row for the
		// requested language is copied, and rows in other languages are not touched.
		Tproduct tp = (Tproduct) Helper.getBean(Tproduct.class, tpKey);
		if (tp != null) {
			Tproduct tpClone = (Tproduct) tp.cloneMe();
			tpClone.setPk(new TproductKey(language, company, subsystemClone, groupClone, productClone,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
			// Description, sales description and acronym come from the request rather than the
			// source, so in this table the copy differs from the original by more than its key.
			tpClone.setDescripcion(productNameClone);
			tpClone.setDescripcionpventa(productPVClone);
			tpClone.setSiglas(productoSiglasClone);
			Helper.saveOrUpdate(tpClone);
		}
		// Product required
		TproductrequiredKey tprKey = new TproductrequiredKey(company, subsystem, group, product,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tproductrequired tpr = (Tproductrequired) Helper.getBean(Tproductrequired.class, tprKey);
		if (tpr != null) {
			Tproductrequired tprClone = (Tproductrequired) tpr.cloneMe();
			tprClone.setPk(new TproductrequiredKey(company, subsystemClone, groupClone, productClone,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
			Helper.saveOrUpdate(tprClone);
		}
		// Natural person product required
		TrequestnaturalKey trnKey = new TrequestnaturalKey(company, subsystem, group, product,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// The natural-person and juridical-person requirement rows are looked up independently, so
		// a copy may end up with either, both or neither, matching the source.
		Trequestnatural trn = (Trequestnatural) Helper.getBean(Trequestnatural.class, trnKey);
		if (trn != null) {
			Trequestnatural trnClone = (Trequestnatural) trn.cloneMe();
			trnClone.setPk(new TrequestnaturalKey(company, subsystemClone, groupClone, productClone,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
			Helper.saveOrUpdate(trnClone);
		}
		// Juridical person product required
		TjuridicalrequiredKey tjrKey = new TjuridicalrequiredKey(company, subsystem, group, product,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tjuridicalrequired tjr = (Tjuridicalrequired) Helper.getBean(Tjuridicalrequired.class, tjrKey);
		if (tjr != null) {
			Tjuridicalrequired tjrClone = (Tjuridicalrequired) tjr.cloneMe();
			tjrClone.setPk(new TjuridicalrequiredKey(company, subsystemClone, groupClone, productClone,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
			Helper.saveOrUpdate(tjrClone);
		}
		// Document required
		UtilHB util = new UtilHB(
				"from Tdocumentrequired o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		// The query matches the full source product plus fhasta equal to DEFAULT_EXPIRY_TIMESTAMP,
		// so source rows with any other fhasta are not copied. The later list sections that use
		// fhasta bind the same five parameters in the same way.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// getList(false) returns the matching rows; an empty list leaves the loop without writing
		// anything.
		List<Tdocumentrequired> ltdr = util.getList(false);
		Tdocumentrequired tdrClone;
		for (Tdocumentrequired tdr : ltdr) {
			tdrClone = (Tdocumentrequired) tdr.cloneMe();
			// Unlike the single-row sections, the clone's existing key object is changed field by
			// field instead of being replaced. Company and any other key parts, such as fhasta,
			// keep the source values.
			tdrClone.getPk().setCsubsistema(subsystemClone);
			tdrClone.getPk().setCgrupoproducto(groupClone);
			tdrClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tdrClone);
		}
		// Guarantee required
		util = new UtilHB(
				"from Tguaranteerequired o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tguaranteerequired> ltgr = util.getList(false);
		Tguaranteerequired tgrClone;
		for (Tguaranteerequired tgr : ltgr) {
			tgrClone = (Tguaranteerequired) tgr.cloneMe();
			tgrClone.getPk().setCsubsistema(subsystemClone);
			tgrClone.getPk().setCgrupoproducto(groupClone);
			tgrClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tgrClone);
		}
		// REQUIRED SAFE
		util = new UtilHB(
				"from Trequiredsafe o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Trequiredsafe> ltrs = util.getList(false);
		Trequiredsafe trsClone;
		for (Trequiredsafe trs : ltrs) {
			trsClone = (Trequiredsafe) trs.cloneMe();
			trsClone.getPk().setCsubsistema(subsystemClone);
			trsClone.getPk().setCgrupoproducto(groupClone);
			trsClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(trsClone);
		}
		// Loan Product
		TloanproductKey tlpKey = new TloanproductKey(company, subsystem, group, product,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// Loan-specific product settings, copied by full key in the same way as the product rows
		// above.
		Tloanproduct tlp = (Tloanproduct) Helper.getBean(Tloanproduct.class, tlpKey);
		if (tlp != null) {
			Tloanproduct tlpClone = (Tloanproduct) tlp.cloneMe();
			tlpClone.setPk(new TloanproductKey(company, subsystemClone, groupClone, productClone,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
			Helper.saveOrUpdate(tlpClone);
		}
		// Product liquidation
		util = new UtilHB(
				"from Tproductliquidation o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tproductliquidation> ltpl = util.getList(false);
		Tproductliquidation tplClone;
		for (Tproductliquidation tpl : ltpl) {
			tplClone = (Tproductliquidation) tpl.cloneMe();
			tplClone.getPk().setCsubsistema(subsystemClone);
			tplClone.getPk().setCgrupoproducto(groupClone);
			tplClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tplClone);
		}
		// PRODUCT COMPANY
		util = new UtilHB(
				"from Tproductcompany o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto");
		// No fhasta condition is bound here, so every row matching company, subsystem, group and
		// product is copied.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Tproductcompany> ltpc1 = util.getList(false);
		Tproductcompany tpcClone;
		for (Tproductcompany tpc : ltpc1) {
			tpcClone = (Tproductcompany) tpc.cloneMe();
			tpcClone.getPk().setCsubsistema(subsystemClone);
			tpcClone.getPk().setCgrupoproducto(groupClone);
			tpcClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tpcClone);
		}
		// PRODUCT CURRENCY
		util = new UtilHB(
				"from Tproductcurrency o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto");
		// Like the product company section, currency rows are matched without fhasta, so all of
		// them are copied.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Tproductcurrency> ltpc = util.getList(false);
		Tproductcurrency tpcClone2;
		for (Tproductcurrency tpc : ltpc) {
			tpcClone2 = (Tproductcurrency) tpc.cloneMe();
			tpcClone2.getPk().setCsubsistema(subsystemClone);
			tpcClone2.getPk().setCgrupoproducto(groupClone);
			tpcClone2.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tpcClone2);
		}
		// DOCUMENT PRINT
		util = new UtilHB("from Tdocumentprint o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tdocumentprint> ltdp = util.getList(false);
		Tdocumentprint tdpClone;
		for (Tdocumentprint tdp : ltdp) {
			tdpClone = (Tdocumentprint) tdp.cloneMe();
			tdpClone.getPk().setCsubsistema(subsystemClone);
			tdpClone.getPk().setCgrupoproducto(groupClone);
			tdpClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tdpClone);
		}
		// LOAN CURRENCY
		util = new UtilHB("from Tloancurrency o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tloancurrency> ltlc = util.getList(false);
		Tloancurrency tlcClone;
		for (Tloancurrency tlc : ltlc) {
			tlcClone = (Tloancurrency) tlc.cloneMe();
			tlcClone.getPk().setCsubsistema(subsystemClone);
			tlcClone.getPk().setCgrupoproducto(groupClone);
			tlcClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tlcClone);
		}
		// LEVEL INFORMATION REQUIRED
		util = new UtilHB(
				"from Tlevelinformationrequired o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tlevelinformationrequired> ltlir = util.getList(false);
		Tlevelinformationrequired tlirClone;
		for (Tlevelinformationrequired tlir : ltlir) {
			tlirClone = (Tlevelinformationrequired) tlir.cloneMe();
			tlirClone.getPk().setCsubsistema(subsystemClone);
			tlirClone.getPk().setCgrupoproducto(groupClone);
			tlirClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tlirClone);
		}
		// STATUS PRODUCT
		util = new UtilHB(
				"from Tstatusproduct o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto");
		// Status and account officer id rows are also matched without fhasta and copied in full.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Tstatusproduct> ltsp = util.getList(false);
		Tstatusproduct tspClone;
		for (Tstatusproduct tsp : ltsp) {
			tspClone = (Tstatusproduct) tsp.cloneMe();
			tspClone.getPk().setCsubsistema(subsystemClone);
			tspClone.getPk().setCgrupoproducto(groupClone);
			tspClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tspClone);
		}
		// ACCOUNT OFICER ID
		util = new UtilHB(
				"from Taccountoficerid o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Taccountoficerid> ltaoid = util.getList(false);
		Taccountoficerid taoidClone;
		for (Taccountoficerid taoid : ltaoid) {
			taoidClone = (Taccountoficerid) taoid.cloneMe();
			taoidClone.getPk().setCsubsistema(subsystemClone);
			taoidClone.getPk().setCgrupoproducto(groupClone);
			taoidClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(taoidClone);
		}
		// ACCOUNT OFICER
		util = new UtilHB(
				"from Taccountoficer o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		// Account officer rows, unlike the id rows just above, are limited to fhasta equal to
		// DEFAULT_EXPIRY_TIMESTAMP.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Taccountoficer> ltao = util.getList(false);
		Taccountoficer taoClone;
		for (Taccountoficer tao : ltao) {
			taoClone = (Taccountoficer) tao.cloneMe();
			taoClone.getPk().setCsubsistema(subsystemClone);
			taoClone.getPk().setCgrupoproducto(groupClone);
			taoClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(taoClone);
		}
		// PRODUCT FUNDS DESTINY
		util = new UtilHB("from Tfundsdestinyproduct o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.fhasta=:fhasta");
		// This query filters by subsystem, group and fhasta but not by product, so the rows copied
		// belong to the whole source group and not to the product code alone.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tfundsdestinyproduct> ltfdp = util.getList(false);
		Tfundsdestinyproduct tfdpClone;
		for (Tfundsdestinyproduct tfdp : ltfdp) {
			// Skip when the group does not change
			if (groupClone.equals(tfdp.getPk().getCgrupoproducto())) {
				continue;
			}
			tfdpClone = (Tfundsdestinyproduct) tfdp.cloneMe();
			// Only subsystem and group are rewritten; the product code is not set here, so the
			// rest of the key stays as in the source row.
			tfdpClone.getPk().setCsubsistema(subsystemClone);
			tfdpClone.getPk().setCgrupoproducto(groupClone);
			Helper.saveOrUpdate(tfdpClone);
		}
		// Account structure
		util = new UtilHB(
				"from Taccountstructureproduct o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.cgrupoproducto=:cgrupoproducto and o.cproducto=:cproducto");
		// Group and product are matched as plain properties (o.cgrupoproducto, not o.pk), so a
		// copy's key can differ from its source only by subsystem and the sequence number assigned
		// below.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Taccountstructureproduct> ltasp = util.getList(false);
		// The highest SPRODUCTOESTRUCTURA is read for the target subsystem rather than the source,
		// because the copies are stored under the target and need numbers not already used there.
		SQLQuery query = Helper
				.createSQLQuery("select cast(max(SPRODUCTOESTRUCTURA) as numeric) from TPRODUCTOESTRUCTURACUENTA"
						+ " where cpersona_compania=:cia and csubsistema=:csubsistema");
		query.setInteger("cia", company);
		query.setString("csubsistema", subsystemClone);
		BigDecimal seq = (BigDecimal) query.uniqueResult();
		// A subsystem with no rows yields a null max, which is treated as zero so numbering starts
		// at 1.
		seq = seq == null ? BigDecimal.ZERO : seq;
		// The max is read once before the loop; later numbers come from this local counter, not
		// from another query.
		Integer sequence = seq.intValue();
		Taccountstructureproduct taspClone;
		for (Taccountstructureproduct tasp : ltasp) {
			taspClone = (Taccountstructureproduct) tasp.cloneMe();
			taspClone.getPk().setCsubsistema(subsystemClone);
			// Example: a stored max of 7 and three source rows give the copies 8, 9 and 10, in the
			// order getList returned them.
			sequence = sequence.intValue() + 1;
			taspClone.getPk().setSproductoestructura(sequence);
			// Group and product go through plain setters because they are properties of this
			// entity, not parts of its key.
			taspClone.setCgrupoproducto(groupClone);
			taspClone.setCproducto(productClone);
			Helper.saveOrUpdate(taspClone);
		}
		// PRODUCT RATE TARIFF
		util = new UtilHB(
				"from Tproductratetariff o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		// The rate tariff, rate category and promotion sections that follow use the same
		// fhasta-filtered pattern: match the full source product and rewrite subsystem, group and
		// product on each clone.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tproductratetariff> ltprt = util.getList(false);
		Tproductratetariff tprtClone;
		for (Tproductratetariff tprt : ltprt) {
			tprtClone = (Tproductratetariff) tprt.cloneMe();
			tprtClone.getPk().setCsubsistema(subsystemClone);
			tprtClone.getPk().setCgrupoproducto(groupClone);
			tprtClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tprtClone);
		}
		// RATE CATEGORY
		util = new UtilHB(
				"from Tproductratecategory o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tproductratecategory> ltprc = util.getList(false);
		Tproductratecategory tprcClone;
		for (Tproductratecategory tprc : ltprc) {
			tprcClone = (Tproductratecategory) tprc.cloneMe();
			tprcClone.getPk().setCsubsistema(subsystemClone);
			tprcClone.getPk().setCgrupoproducto(groupClone);
			tprcClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tprcClone);
		}
		// PRODUCT PROMOTION
		util = new UtilHB(
				"from Tpromotionproduct o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tpromotionproduct> ltpp = util.getList(false);
		Tpromotionproduct tppClone;
		for (Tpromotionproduct tpp : ltpp) {
			tppClone = (Tpromotionproduct) tpp.cloneMe();
			tppClone.getPk().setCsubsistema(subsystemClone);
			tppClone.getPk().setCgrupoproducto(groupClone);
			tppClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tppClone);
		}
		// PRODUCT PROMOTION RATE
		util = new UtilHB(
				"from Tproductpromotionrate o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tproductpromotionrate> ltppr = util.getList(false);
		Tproductpromotionrate tpprClone;
		for (Tproductpromotionrate tppr : ltppr) {
			tpprClone = (Tproductpromotionrate) tppr.cloneMe();
			tpprClone.getPk().setCsubsistema(subsystemClone);
			tpprClone.getPk().setCgrupoproducto(groupClone);
			tpprClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tpprClone);
		}
		// PRODUCT PROMOTION TARIFF
		util = new UtilHB(
				"from Tproductpromotiontariff o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tproductpromotiontariff> ltppt = util.getList(false);
		Tproductpromotiontariff tpptClone;
		for (Tproductpromotiontariff tppt : ltppt) {
			tpptClone = (Tproductpromotiontariff) tppt.cloneMe();
			tpptClone.getPk().setCsubsistema(subsystemClone);
			tpptClone.getPk().setCgrupoproducto(groupClone);
			tpptClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tpptClone);
		}
		// PRODUCT GROUP ACCOUNTING CODE
		util = new UtilHB(
				"from Tproductgroupsaccoutingcode o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.pk.cgrupoproducto=:cgrupoproducto");
		// Only company, subsystem and group are bound, so rows are taken for the whole source
		// group and without fhasta. As with funds destiny, the loop writes nothing when groupClone
		// equals group.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		List<Tproductgroupsaccoutingcode> ltpgac = util.getList(false);
		Tproductgroupsaccoutingcode tpgacClone;
		for (Tproductgroupsaccoutingcode tpgac : ltpgac) {
			// Skip when the group does not change
			if (groupClone.equals(tpgac.getPk().getCgrupoproducto())) {
				continue;
			}
			tpgacClone = (Tproductgroupsaccoutingcode) tpgac.cloneMe();
			tpgacClone.getPk().setCsubsistema(subsystemClone);
			tpgacClone.getPk().setCgrupoproducto(groupClone);
			Helper.saveOrUpdate(tpgacClone);
		}
		// PRODUCT ACCOUNTING CODE
		util = new UtilHB(
				"from Tproductaccoutingcode o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto");
		// Product-level accounting codes are matched by product and without fhasta, unlike the
		// group-level codes just above, which ignore the product.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Tproductaccoutingcode> ltpac = util.getList(false);
		Tproductaccoutingcode tpacClone;
		for (Tproductaccoutingcode tpac : ltpac) {
			tpacClone = (Tproductaccoutingcode) tpac.cloneMe();
			tpacClone.getPk().setCsubsistema(subsystemClone);
			tpacClone.getPk().setCgrupoproducto(groupClone);
			tpacClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tpacClone);
		}
		// RESERVE PERCENT PRODUCT
		util = new UtilHB(
				"from Treservepercentproduct o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Treservepercentproduct> lrpp = util.getList(false);
		Treservepercentproduct trppClone;
		for (Treservepercentproduct trpp : lrpp) {
			trppClone = (Treservepercentproduct) trpp.cloneMe();
			trppClone.getPk().setCsubsistema(subsystemClone);
			trppClone.getPk().setCgrupoproducto(groupClone);
			trppClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(trppClone);
		}
		// PRODUCT WORKFLOW
		util = new UtilHB(
				"from Tproductworkflow o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema "
				+ "and o.cgrupoproducto=:cgrupoproducto and o.cproducto=:cproducto");
		// Workflow rows follow the account-structure pattern: group and product are plain
		// properties, and each copy receives a new SPRODUCTOWORKFLOW number under the target
		// subsystem.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		List<Tproductworkflow> ltpw = util.getList(false);
		// query, seq and sequence are reused from the account-structure section. The max is read
		// again from TPRODUCTOWORKFLOW for the target subsystem, so the earlier counter does not
		// carry over.
		query = Helper
				.createSQLQuery("select cast(max(SPRODUCTOWORKFLOW) as numeric) from TPRODUCTOWORKFLOW"
						+ " where cpersona_compania=:cia and csubsistema=:csubsistema");
		query.setInteger("cia", company);
		query.setString("csubsistema", subsystemClone);
		seq = (BigDecimal) query.uniqueResult();
		seq = seq == null ? BigDecimal.ZERO : seq;
		sequence = seq.intValue();
		Tproductworkflow tpwClone;
		for (Tproductworkflow tpw : ltpw) {
			tpwClone = (Tproductworkflow) tpw.cloneMe();
			tpwClone.getPk().setCsubsistema(subsystemClone);
			// Example: with no workflow rows yet under the target subsystem, the max is null, the
			// counter starts at 0, and two source rows become 1 and 2.
			sequence = sequence.intValue() + 1;
			tpwClone.getPk().setSproductoworkflow(sequence);
			tpwClone.setCgrupoproducto(groupClone);
			tpwClone.setCproducto(productClone);
			Helper.saveOrUpdate(tpwClone);
		}
		// PRODUCT TARIFF
		util = new UtilHB(
				"from Tproducttariff o where o.pk.cpersona_compania=:cia and o.pk.csubsistema=:csubsistema"
				+ " and o.pk.cgrupoproducto=:cgrupoproducto and o.pk.cproducto=:cproducto and o.pk.fhasta=:fhasta");
		// Last section. The tables are processed in this fixed order, and an exception in any
		// section ends the call before the remaining sections run.
		util.setInteger("cia", company);
		util.setString("csubsistema", subsystem);
		util.setString("cgrupoproducto", group);
		util.setString("cproducto", product);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tproducttariff> ltpt = util.getList(false);
		Tproducttariff tptClone;
		for (Tproducttariff tpt : ltpt) {
			tptClone = (Tproducttariff) tpt.cloneMe();
			tptClone.getPk().setCsubsistema(subsystemClone);
			tptClone.getPk().setCgrupoproducto(groupClone);
			tptClone.getPk().setCproducto(productClone);
			Helper.saveOrUpdate(tptClone);
		}
		// The Detail is returned as received; none of the fields read above are modified.
		return pDetail;
	}

	/**
	 * Return the value field.
	 * @param pDetail
	 * @param fieldName
	 * @return
	 */
	private static String getFieldValue(Detail pDetail, String fieldName) {
		// Uses StringUtils.isBlank, so an absent field, a null value, an empty string and a
		// whitespace-only string all raise the same GEN-099 error, which carries the field name.
		// Any other value is returned as getStringValue gives it, with no trimming here.
		Field field = pDetail.findFieldByName(fieldName);
		if (field == null || field.getValue() == null || StringUtils.isBlank(field.getStringValue())) {
			throw new TorravioException("GEN-099", "CAMPO O VALOR NO ENVIADO {0}", new Object[] { fieldName });
		}
		return field.getStringValue();
	}
	
	/**
	 * Reverse execution does nothing to the copied rows; it only returns pDetail as received.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
