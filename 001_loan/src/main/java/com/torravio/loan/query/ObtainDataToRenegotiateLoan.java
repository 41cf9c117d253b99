/*
 * Lists a client's active or expired loan accounts for renegotiation into the paged E-PRESTAMO
 * table. execute copies the client, company, language and accounting date from the request into
 * instance fields. process then builds one native SQL query, whose rating filter depends on the
 * transaction code, and pages through its rows. Each row goes to processByAccount, which adds the
 * loan's original amount from the loan account entity and its reduced capital at the accounting
 * date. Because the instance fields are shared state, fillLocalData must run before process, and
 * the thread-local context is filled before both and cleaned after.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class ObtainDataToRenegotiateLoan extends QueryCommand {

	private static final long serialVersionUID = 1L;

	private Integer company;

	private Integer cpersona;

	private String cidioma;

	private Date accountingdate;

	private static final String SQL_COMPLETE_LANGUAGE = " and cidioma = :cidioma ";

	private static final String SQL_GET_DESCRIPTION = " (select descripcion ";

	/**
	 * Closing fragments: each adds a rating condition to the open subquery at the end of
	 * SQL_LOAN_DATA and closes its parenthesis, and the database compares the rating codes as
	 * text.
	 */
	private static final String SQL_GET_REFINANCIAMIENTO = " and tcc.ccalificacioncredito <= 'B-2' ) ";

	private static final String SQL_GET_REESTRUCTURACION = " and tcc.ccalificacioncredito > 'B-2' ) ";

	/**
	 * Selects the account number and four descriptions (status, product group, product, segment)
	 * in that column order, each through a correlated subquery on the current row and language,
	 * and processByAccount reads them by index 0 to 4. The statement ends inside an unclosed IN
	 * subquery, so it is only valid with one of the closing fragments appended.
	 */
	private static final String SQL_LOAN_DATA = " select ccuenta, " + SQL_GET_DESCRIPTION + " from testatuscuenta "
			+ " where csubsistema = c.csubsistema "
			+ " and cestatuscuenta = c.cestatuscuenta "
			+ " and cidioma = :cidioma "
			+ " and fhasta = :fhasta) estatus, "
			+ SQL_GET_DESCRIPTION
			+ " from tgruposproducto "
			+ " where csubsistema = c.csubsistema "
			+ " and cgrupoproducto = c.cgrupoproducto "
			+ " and cidioma = :cidioma "
			+ " and fhasta = :fhasta) grupoproducto, "
			+ SQL_GET_DESCRIPTION
			+ " from tproducto "
			+ " where csubsistema = c.csubsistema "
			+ " and cgrupoproducto = c.cgrupoproducto "
			+ " and cproducto = c.cproducto "
			+ " and cidioma = :cidioma "
			+ " and fhasta = :fhasta) producto, "
			+ SQL_GET_DESCRIPTION
			+ " from tclasificacioncontable "
			+ " where  csubsistema = c.csubsistema "
			+ " and cclasificacioncontable = c.cclasificacioncontable "
			+ " and cidioma = :cidioma "
			+ " and fhasta = :fhasta) segmento "
			+ " from tcuenta c "
			+ " where c.cpersona_compania = :company "
			+ " and c.fhasta = :fhasta "
			+ " and c.csubsistema = :csubsistema "
			+ " and c.cestatuscuenta in (:activeStatus,:expiredStatus) "
			+ " and c.cpersona_cliente = :cpersona "
			+ " and c.ccuenta in (select tcc.ccuenta from tcuentacalificacion tcc "
			+ " where tcc.fhasta=:fhasta ";

	public Detail execute(Detail pDetail) throws Exception {

		ThreadLocalManager.fillThreadLocal();

		this.fillLocalData(pDetail);

		this.process(pDetail);

		ThreadLocalManager.cleanThreadLocal();

		return pDetail;
	}

	private void fillLocalData(Detail pDetail) {

		Field fclient = pDetail.findFieldByName("CPERSONA");

		// CPERSONA must be present in the request, and its value is converted to Integer for the
		// cpersona parameter.
		this.cpersona = (Integer) BeanManager.convertObject(fclient.getValue(),
				Integer.class);

		this.company = pDetail.getCompany();

		this.cidioma = pDetail.getLanguage();

		this.accountingdate = pDetail.getAccountingDate();
	}

	private void process(Detail pDetail) throws Exception {

		Table table = pDetail.findTableByAlias("E-PRESTAMO");

		// Clearing first means the table holds only the rows of the current page.
		table.clearRecords();

		SQLQuery sql = null;

		// Transaction 6026 lists loans rated above B-2 (restructuring), any other lists the rest (refinancing)
		sql = Helper
		.getSession()
		.createSQLQuery(
		SQL_LOAN_DATA
		+ (pDetail.getTransaction().compareTo("6026") == 0 ? SQL_GET_REESTRUCTURACION
						: SQL_GET_REFINANCIAMIENTO));
				
		sql.setInteger("company", this.company);

		sql.setString("csubsistema", SubsystemTypes.LOAN.getCode());

		sql.setString("activeStatus", AccountStatusTypes.ACTIVE.getStatus());

		sql.setString("expiredStatus", AccountStatusTypes.EXPIRED.getStatus());

		sql.setString("cidioma", this.cidioma);

		sql.setInteger("cpersona", this.cpersona);

		// The same timestamp selects current rows in every table of the query, including the
		// subqueries.
		sql.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		sql.setReadOnly(true);

		// Skips earlier pages: page 3 with 10 requested records starts at row 20, while page 1
		// starts at row 0.
		if (table.getPageNumber() > 1)
			sql.setFirstResult(((table.getPageNumber() - 1) * table.getRequestedRecords()));

		sql.setMaxResults(table.getRequestedRecords());

		List<Object[]> list = (List<Object[]>) sql.list();

		// A short page means the end was reached: 10 requested and 7 returned gives "0", while
		// exactly 10 returned gives "1" even when no rows remain.
		if (table.getRequestedRecords() != null
				&& table.getRequestedRecords() > list.size())
			table.setHasMorePages("0");
		else
			table.setHasMorePages("1");

		for (Object[] objects : list) {
			this.processByAccount(table, objects);
		}
	}

	private void processByAccount(Table table, Object[] pObjects)
			throws Exception {

		String ccuenta = (String) BeanManager.convertObject(pObjects[0],
				String.class);

		Record record = new Record();

		Field cuenta = new Field("CCUENTA", ccuenta);

		record.addField(cuenta);

		// The original amount is read from the current loan account row for the same account and
		// company.
		TloanaccountKey loanaccountkey = new TloanaccountKey(ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.company);

		Tloanaccount loanaccount = (Tloanaccount) Helper.getSession().get(
				Tloanaccount.class, loanaccountkey);

		Field capitaloriginal = new Field("CAPITALPREST",
				BeanManager.convertObject(loanaccount.getMontoprestamo(),
						BigDecimal.class));

		record.addField(capitaloriginal);
		
		Field cestatus = new Field("CSTATUSPREST",
				BeanManager.convertObject(pObjects[1],String.class));
		
		record.addField(cestatus);
		
		ObtainBasicInformationOfLoan obtainBasicInformationOfLoan = new ObtainBasicInformationOfLoan();

		// Reduced capital is computed for the accounting date taken from the request.
		BigDecimal capitalreducido = (BigDecimal) BeanManager.convertObject(
				obtainBasicInformationOfLoan.reducedCapital(this.company,
						ccuenta, this.accountingdate), BigDecimal.class);

		Field capitalred = new Field("CAPITALRED", capitalreducido);

		record.addField(capitalred);

		Field cgrupoprod = new Field("GRUPOPROD", BeanManager.convertObject(
				pObjects[2], String.class));

		record.addField(cgrupoprod);

		Field cprod = new Field("PRODUCTO", BeanManager.convertObject(
				pObjects[3], String.class));

		record.addField(cprod);

		Field segmento = new Field("SEGMENTO", BeanManager.convertObject(
				pObjects[4], String.class));

		record.addField(segmento);

		table.addRecord(record);

	}
}
