/*
 * Fills the FECHAPROXIMOPAGO column of the TFECHAS table with installment due dates for the
 * CCUENTA account, used when applying extraordinary payments. execute stores the request detail
 * and table in fields, and getDates reads both to bind a native SQL query. getCurrentDate derives
 * the factual date from the loan's capital frequency, and ScrollToPage copies the scrolled rows
 * into the table.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;
import java.util.Calendar;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * @torravio.functionality Consulta transaccional para obtener las fecha de vencimiento
 *                        para la aplicación de valrores extraordinarios
 */
public class ObtainNextDateExtraordinaryLoan extends QueryCommand {

	/**
	 * Unions three due dates: the installment after the earliest one due after the accounting
	 * date, the installment after the earliest unpaid one, and the earliest one due on or after
	 * factual.
	 */
	private static final String SQL = "select fvencimiento from tcuentacuotas " +
			"where ccuenta = :ccuenta and subcuenta in (" +
			"select min(subcuenta)+1 from tcuentacuotas where " +
			"ccuenta = :ccuenta and fvencimiento>:fcontable and fhasta=:fhasta " +
			" union select min (subcuenta)+1 " +
			"from tcuentacuotas where fhasta=:fhasta and fpago is null and ccuenta = " +
			":ccuenta) " +
			"union " +
			"select fvencimiento from tcuentacuotas " +
			"where ccuenta = :ccuenta and subcuenta in (" +
			"select min(subcuenta) from tcuentacuotas " +
			"where ccuenta = :ccuenta and fvencimiento>=:factual and fhasta=:fhasta)";

	/**
	 * Set on each execute call and read by getDates and getCurrentDate, so those methods only work
	 * after execute has assigned it.
	 */
	private Table tfechas;

	private Detail detail;

	public Detail execute(Detail pDetail) throws Exception {
		detail = pDetail;
		this.tfechas = pDetail.findTableByName("TFECHAS");
		// When the request has no TFECHAS table the detail is returned untouched.
		if (this.tfechas != null) {
			this.tfechas.clearRecords();

			ScrollableResults rs = getDates(this.tfechas.getPageNumber(),
					this.tfechas.getRequestedRecords());
			String[] pColumns = { "FECHAPROXIMOPAGO" };
			new ScrollToPage(rs, tfechas, pColumns);

		}
		return pDetail;
	}

	private ScrollableResults getDates(Integer pPage, Integer pRequestRecords)
			throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(ObtainNextDateExtraordinaryLoan.SQL);
		
		sql.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		sql.setString("ccuenta", this.tfechas.findCriterionByName("CCUENTA")
				.getStringValue());
		sql.setTimestamp("factual", getCurrentDate(this.tfechas
				.findCriterionByName("CCUENTA").getStringValue()));
		sql.setTimestamp("fcontable", this.detail.getAccountingdate());
		ScrollableResults rs = null;
		sql.setReadOnly(true);
		// Skips earlier pages: page 3 with 10 records per page starts at row 20; page 1 starts at
		// row 0.
		if (pPage.intValue() > 1) {
			sql.setFirstResult((pPage.intValue() - 1)
					* pRequestRecords.intValue());
		}
		// Fetches at most one row more than the requested page size.
		sql.setMaxResults(pRequestRecords.intValue() + 1);
		rs = sql.scroll();
		return rs;
	}

	/**
	 * Adds the number of days of the loan's capital frequency to the accounting date, for example
	 * accounting day plus 30 for a 30-day frequency. Throws TorravioException DPL022 when the
	 * account has no current loan record for the company.
	 */
	private Date getCurrentDate(String ccuenta) throws Exception {
		TloanaccountKey tcuentacolocacioneskey = new TloanaccountKey(ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail
						.getCompany());
		Tloanaccount tcuentacolocaciones = (Tloanaccount) Helper.getBean(
				Tloanaccount.class, tcuentacolocacioneskey);

		if (tcuentacolocaciones != null) {
			Tfrecuencyid tfrecuenciasid = (Tfrecuencyid) Helper.getBean(
					Tfrecuencyid.class,
					tcuentacolocaciones.getCfrecuencia_capital());
			Dates fcontable = new Dates(detail.getAccountingDate());
			fcontable.addField(Calendar.DAY_OF_YEAR, tfrecuenciasid.getNumerodias());
			return fcontable.getDate();
		}
		throw new com.torravio.common.exception.TorravioException("DPL022",
				"NO EXISTE REGISTRO EN TCUENTACOLOCACIONES PARA LA CUENTA{0}",
				new Object[] { ccuenta });
	}

}
