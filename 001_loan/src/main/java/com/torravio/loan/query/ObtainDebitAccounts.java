/*
 * Lists, a page at a time, the accounts of a requested subsystem whose principal holders also hold
 * a given account through a relationship with a non-null codigodeudor. execute passes the
 * VCUENTASPERSONA table to getPersonAccounts, which loads the account named in its criteria.
 * queryPersonAccounts then binds that account to the native query, and ScrollToPage copies the
 * scrolled rows back into the same table.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

@SuppressWarnings("unchecked")

public class ObtainDebitAccounts extends QueryCommand {

	/**
	 * Every table is filtered on fhasta equal to the default expiry date. The outer subsystem is
	 * the requested one, while accountsubsystem is the source account's own subsystem, used to
	 * select its relationships.
	 */
	private final String SQL_RELATED_ACCOUNTS = "select a.ccuenta, a.cmoneda, "
			+ "(select descripcion from tproducto where csubsistema = a.csubsistema and cgrupoproducto = a.cgrupoproducto and cproducto = a.cproducto and fhasta = :expiredate) descripcion, "
			+ " (select nombrelegal from tpersona where cpersona = b.cpersona and fhasta = :expiredate) nombrelegal, "
			+ " (select identificacion from tpersona where cpersona = b.cpersona and fhasta = :expiredate) identificacion "
			+ " from tcuenta a, tcuentaspersona b  "
			+ " where   a.fhasta = :expiredate "
			+ " and a.cpersona_compania = :company "
			+ " and a.csubsistema = :subsystem "
			+ " and b.ccuenta = a.ccuenta "
			+ " and b.cpersona_compania = a.cpersona_compania "
			+ " and b.fhasta = :expiredate "
			+ " and b.crelacionproducto in (select crelacionproducto from trelacionproductoid where csubsistema = :subsystem and esprincipal = '1') "
			+ " and b.cpersona in (select a.cpersona from tcuentaspersona a "
			+ " where  a.fhasta = :expiredate "
			+ "and a.cpersona_compania = :company "
			+ " and a.ccuenta = :account "
			+ "and a.crelacionproducto in (select crelacionproducto from trelacionproductoid where csubsistema = :accountsubsystem and codigodeudor is not null)) ";


	public Detail execute(Detail pDetail) throws Exception {

		Table vcuentaspersona = pDetail.findTableByName("VCUENTASPERSONA");

		if (vcuentaspersona != null) {
			// Without a VCUENTASPERSONA table the detail comes back unchanged.
			ScrollableResults rs = this.getPersonAccounts(vcuentaspersona,pDetail.getCompany());
			String[] pColumns = { "CCUENTA", "CMONEDA", "DESCRIPCION","NOMBRELEGAL", "IDENTIFICACION" };
			new ScrollToPage(rs, vcuentaspersona, pColumns);
		}

		return pDetail;

	}

	
	/**
	 * Both criteria must carry a value, since each is turned into a string directly; the account
	 * is looked up in the request's company.
	 */
	private ScrollableResults getPersonAccounts(Table vcuentaspersona,Integer pCompany) throws Exception {
		String ccuenta = vcuentaspersona.findCriterionByName("TCUENTA+CCUENTA").getValue().toString();
		String csubsistema = vcuentaspersona.findCriterionByName("CSUBSISTEMA").getValue().toString();
		AccountHelper acchelper = new AccountHelper();
		Taccount acc = acchelper.getAccount(pCompany, ccuenta);
		return this.queryPersonAccounts(acc, csubsistema, vcuentaspersona.getPageNumber(), vcuentaspersona.getRequestedRecords());
	}
	
	private ScrollableResults queryPersonAccounts(Taccount pAccount,String pSubsystem, Integer pPage,Integer pRequestRecords)
			throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(this.SQL_RELATED_ACCOUNTS);
		sql.setInteger("company", pAccount.getPk().getCpersona_compania());
		sql.setString("subsystem", pSubsystem);
		sql.setString("account", pAccount.getPk().getCcuenta());
		sql.setString("accountsubsystem", pAccount.getCsubsistema());
		sql.setDate("expiredate", ApplicationDates.getDefaultExpiryDate());
		
		ScrollableResults rs = null;
		sql.setReadOnly(true);
		// Pages count from 1: page 3 of 10 records skips 20 rows, while page 1 starts at the first
		// row.
		if (pPage > 1)
			sql.setFirstResult((pPage - 1) * pRequestRecords);
		// One row beyond the page size is read, so 10 requested records fetch up to 11.
		sql.setMaxResults(pRequestRecords + 1);
		rs = sql.scroll();
		return rs;
	}
}
