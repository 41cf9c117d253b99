/*
 * Fills one page of the TPRODUCTOTASAS table with a product's rate rows, each joined to its
 * reference-rate history. execute reads the product group, product, category, balance group,
 * currency and a date range from the table's criteria, then clears the table. It then has
 * loadRates run the native SQL and turns each result row into a record. The record's fields follow
 * the select-list order. The page position comes from the table's page number and requested record
 * count.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

public class HistoricDefaultRateQuery extends QueryCommand {

	/**
	 * Each product rate row is joined to every reference-rate row of the same company, reference
	 * type and currency that starts on or before the product row's end date, so one product row
	 * can yield several result rows. Only product rows whose fdesde lies inclusively between the
	 * two range dates are kept. Both description subqueries match only rows whose fhasta equals
	 * the single fhasta value bound in loadRates.
	 */
	private static final String HISTORIC_RATES_SQL = 
		"SELECT " +
			"tpt.cfrecuencia," +
			"(SELECT tf.descripcion FROM tfrecuencias tf WHERE tf.cfrecuencia=tpt.cfrecuencia AND tf.fhasta=:fhasta) dfrecuencia," +
			"tpt.plazominimo," +
			"tpt.plazomaximo," +
			"tpt.montominimo," +
			"tpt.montomaximo," +
			"tpt.margen," +
			"tpt.relacionmatematica," +
			"tpt.ctasareferencial," +
			"(SELECT tttr.descripcion FROM ttipostasareferencial tttr WHERE tttr.ctasareferencial=tpt.ctasareferencial AND tttr.fhasta=:fhasta) dtasareferencial," +
			"tpt.fdesde," +
			"tpt.fhasta," +
			"ttr.tasa," +
			"ttr.fdesde fdesderef," +
			"ttr.fhasta fhastaref " +
		"FROM " +
			"tproductotasas tpt " +
			"JOIN ttasasreferenciales ttr ON " +
				"ttr.cpersona_compania=tpt.cpersona_compania " +
				"AND ttr.ctasareferencial=tpt.ctasareferencial " +
				"AND ttr.cmoneda = tpt.cmoneda " +
		"WHERE " +
			"tpt.cpersona_compania=:compania " +
			"AND tpt.csubsistema=:csubsistema " +
			"AND tpt.cgrupoproducto=:cgrupo " +
			"AND tpt.cproducto=:cproducto " +
			"AND tpt.categoria=:categoria_mora " +
			"AND tpt.cgrupobalance=:cgrupobalance_mora " +
			"AND tpt.cmoneda=:cmoneda " +
			"AND tpt.fdesde BETWEEN :fdesdeCri AND :fhastaCri " +
			"AND tpt.fhasta>=ttr.fdesde";

	@Override
	public Detail execute(Detail detail) throws Exception {

		Table table = detail.findTableByName("TPRODUCTOTASAS");
		String group = table.findCriterionByName("CGRUPOPRODUCTO").getValue().toString();
		String product = table.findCriterionByName("CPRODUCTO").getValue().toString();
		String category = table.findCriterionByName("CATEGORIA").getValue().toString();
		String balanceGroup = table.findCriterionByName("CGRUPOBALANCE").getValue().toString();
		String currency = table.findCriterionByName("CMONEDA").getValue().toString();
		// Both range criteria must be text in yyyy-MM-dd form. Any other text makes parse throw
		// ParseException before the table is cleared or queried.
		Date dateFrom = new SimpleDateFormat("yyyy-MM-dd").parse(table.findCriterionByName("FDESDE").getValue().toString());
		Date dateTo = new SimpleDateFormat("yyyy-MM-dd").parse(table.findCriterionByName("FHASTA").getValue().toString());

		table.clearRecords();

		List<Object[]> rates = this.loadRates(detail.getCompany(), detail.getSubsystem(), group, product, category, balanceGroup, currency, dateFrom, dateTo, table);

		Iterator<Object[]> itr = rates.iterator();
		while (itr.hasNext()) {
			Object[] row = itr.next();
			Record record = new Record();
			// Indexes 0 to 14 follow the select list of HISTORIC_RATES_SQL one to one, so a column
			// added or moved there must be matched here.
			record.addField(new Field("CFRECUENCIA", row[0]));
			record.addField(new Field("DFRECUENCIA", row[1]));
			record.addField(new Field("PLAZOMINIMO", row[2]));
			record.addField(new Field("PLAZOMAXIMO", row[3]));
			record.addField(new Field("MONTOMINIMO", row[4]));
			record.addField(new Field("MONTOMAXIMO", row[5]));
			record.addField(new Field("MARGEN", row[6]));
			record.addField(new Field("RELACIONMATEMATICA", row[7]));
			record.addField(new Field("CTASAREFERENCIAL", row[8]));
			record.addField(new Field("DTASAREFERENCIAL", row[9]));
			record.addField(new Field("FDESDE", row[10]));
			record.addField(new Field("FHASTA", row[11]));
			record.addField(new Field("TASA", row[12]));
			record.addField(new Field("FDESDEREF", row[13]));
			record.addField(new Field("FHASTAREF", row[14]));
			table.addRecord(record);
		}

		return detail;
	}

	private List<Object[]> loadRates(Integer company, String subsystem, String group, String product, String category, String balanceGroup, String currency, Date dateFrom, Date dateTo, Table tabla) {
		SQLQuery query = Helper.createSQLQuery(HistoricDefaultRateQuery.HISTORIC_RATES_SQL);
		query.setInteger("compania", company);
		query.setString("csubsistema", subsystem);
		query.setString("cgrupo", group);
		query.setString("cproducto", product);
		query.setString("categoria_mora", category);
		query.setString("cgrupobalance_mora", balanceGroup);
		query.setString("cmoneda", currency);
		query.setDate("fdesdeCri", dateFrom);
		query.setDate("fhastaCri", dateTo);
		// The default expiry date is bound to fhasta, which both description subqueries share.
		query.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		query.setMaxResults(tabla.getRequestedRecords());
		// Page numbers start at 1. With 20 requested records and page 3, the first result is
		// 3*20-20 = 40 and at most 20 rows come back, while page 0 would give a negative offset.
		query.setFirstResult(tabla.getPageNumber().intValue()
				* tabla.getRequestedRecords() - tabla.getRequestedRecords());
		return query.list();
	}

}
