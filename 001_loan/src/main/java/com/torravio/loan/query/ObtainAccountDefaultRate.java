/*
 * For each row of TGRUPOCATEGORIASUBSISTEMAMORA, looks up the default rate configured for the
 * account in the CCUENTA criterion and writes one TASA_VIGENTE record into TASA_MORA, keeping the
 * order of the rows. The lookup tries subaccount 0/0 first, then the subaccount pair of the first
 * TCUENTACUOTAS record. When neither finds a rate, the field is an empty string, so each category
 * row still yields exactly one output record.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroupdefault;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupdefaultKey;
import com.torravio.hb.persistence.tariff.Taccountcategoryrate;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

public class ObtainAccountDefaultRate extends QueryCommand {

	public Detail execute(Detail detail) throws Exception {
		Table tgrupoCategoriaSubsistemaMora = detail
				.findTableByName("TGRUPOCATEGORIASUBSISTEMAMORA");
		Table tcuentaCategoriasTasaMora = detail
				.findTableByName("TCUENTACATEGORIASTASAMORA");
		Table tcuentaCuotas = detail.findTableByName("TCUENTACUOTAS");
		Table tasa_mora = detail.findTableByName("TASA_MORA");
		String account = tcuentaCategoriasTasaMora
				.findCriterionByName("CCUENTA").getValue().toString();
		TsubsystemcategorygroupdefaultKey defKey = null;
		Tsubsystemcategorygroupdefault def = null;
		Taccountcategoryrate taccountcategoryrate = null;
		Iterator itraccount = tcuentaCuotas.getRecords().iterator();
		// TCUENTACUOTAS must hold at least one record; otherwise next() throws
		// NoSuchElementException. Only its first record's subaccount values are used.
		Record record = (Record) itraccount.next();
		Integer subaccount = record.findFieldByName("SUBCUENTA")
				.getIntegerValue();
		Integer ssubaccount = record.findFieldByName("SSUBCUENTA")
				.getIntegerValue();

		// Cleared before the loop so that TASA_MORA ends up with exactly one record per category
		// row.
		tasa_mora.clearRecords();
		for (Iterator itr = tgrupoCategoriaSubsistemaMora.getRecords()
				.iterator(); itr.hasNext();) {
			BigDecimal interest = null;
			Record r = (Record) itr.next();
			defKey = new TsubsystemcategorygroupdefaultKey(r.findFieldByName(
					"CATEGORIA_MORA").getValue().toString(), r
					.findFieldByName("CGRUPOBALANCE_MORA").getValue()
					.toString(), detail.getCompany(), detail.getSubsystem(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			// Built from the row's fields; only its key parts (category, balance group, company)
			// are read by the lookups below.
			def = new Tsubsystemcategorygroupdefault(defKey, new Timestamp(
					detail.getAccountingDate().getTime()), r.findFieldByName(
					"CATEGORIA_MORA").getValue().toString(), r
					.findFieldByName("CGRUPOBALANCE_MORA").getValue()
					.toString(), r.findFieldByName("RELACIONMATEMATICA")
					.getValue().toString(), r.findFieldByName("MARGEN")
					.getBigDecimalValue());
			// The account-level rate at subaccount 0/0 takes priority; the installment's
			// subaccount pair is tried only when this lookup returns null.
			taccountcategoryrate = FinancialHelper
					.getInstance()
					.getTaccountcategoryrate(
							def.getPk().getCategoria_mora(),
							def.getPk().getCgrupobalance_mora(), account, 0, 0,
							def.getPk().getCpersona_compania());
			if (taccountcategoryrate != null) {
				interest = taccountcategoryrate.getTasa();
			} else {
				taccountcategoryrate = FinancialHelper
						.getInstance()
						.getTaccountcategoryrate(
								def.getPk().getCategoria_mora(),
								def.getPk().getCgrupobalance_mora(), account,
								subaccount, ssubaccount,
								def.getPk().getCpersona_compania());
				if (taccountcategoryrate != null) {
					interest = taccountcategoryrate.getTasa();
				}
			}

			Record tasa = new Record();
			if (interest != null) {
				tasa.addField(new Field("TASA_VIGENTE", interest));
			} else {
				// An empty string, rather than a missing field, keeps every output record with the
				// same TASA_VIGENTE field.
				tasa.addField(new Field("TASA_VIGENTE", ""));
			}
			tasa_mora.addRecord(tasa);
		}
		return detail;
	}

}
