/*
 * Sums, as of a given date, the balances of a person's accounts returned by a native SQL filter,
 * running AccumulatedBalanceToDate once per account.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class GetLoanAmountToDate  {
	/**
	 * Selects account ids linked to the person with relation 'DEU' and subsystem '06', excluding
	 * statuses '005' and '006'. Each account must have an unpaid installment due on or before
	 * :fecha and a payment entry whose debit account has product '403'. DISTINCT counts an account
	 * once even when several installments match.
	 */
	private final String HQL_PRESTAMOS =
            "SELECT     "
            + "distinct tc.ccuenta "
            + "FROM     "
            + "TCUENTASPERSONA tcp,     "
            + "tcuenta tc,     "
            + "tcuentacuotas tcc,     "
            + "TCUENTAPARAPAGOS tcpp "
            + "WHERE     "
            + "tcp.cpersona = :cpersona AND "
            + "tc.ccuenta = tcp.ccuenta AND "
            + "tcp.crelacionproducto = 'DEU' AND "
            + "tc.csubsistema = '06' AND "
            + "tc.fhasta = :fhasta AND "
            + "tc.cestatuscuenta NOT IN ('005','006') AND "
            + "tcc.fhasta = :fhasta AND "
            + "tc.ccuenta = tcc.ccuenta AND "
            + "tcc.fpago IS NULL AND "
            + "tcc.fvencimiento <= :fecha and "
            + "tcpp.fhasta = fncfhasta() and "
            + "tcpp.ccuenta=tc.ccuenta and "
            + "tcpp.CCUENTA_DEBITO in (select ccuenta from tcuenta where ccuenta=tcpp.CCUENTA_DEBITO and fhasta = fncfhasta() and cproducto = '403') ";

	/**
	 * Uses the session already held by Helper, so one must be open. If no account matches, the
	 * result is zero.
	 */
	public BigDecimal getAmount(Date fecha,Integer compania, Integer cpersona) throws Exception{
		SQLQuery query = Helper.getSession().createSQLQuery(HQL_PRESTAMOS);
		query.setInteger("cpersona", cpersona);
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		query.setDate("fecha", fecha);
		BigDecimal amount = BigDecimal.ZERO;
		List<Object> cuentas = query.list();
		for (Object ccuenta : cuentas) {
			Detail detail = new Detail();
			detail.setLanguage("ES");
			detail.setCompany(compania);
			// The SALDOS table and the date fields are set on the Detail before
			// AccumulatedBalanceToDate runs, since that command reads its inputs from it.
			Table tbl = new Table("SALDOS","SALDOS");
			detail.addTable(tbl);
			detail.setAccountingDate(new java.sql.Date(fecha.getTime()));
			detail.findFieldByNameCreate("CCUENTA").setValue(ccuenta);
			detail.findFieldByNameCreate("CCUENTA_COLOCACIONES").setValue(ccuenta);
			detail.findFieldByNameCreate("FECHA").setValue(fecha);
			
			detail.findFieldByNameCreate("CCOMPANIA").setValue(compania);
			
			
			detail.findFieldByNameCreate("COMPANIA").setValue(String.valueOf(compania));
			AccumulatedBalanceToDate accumulatedBalanceToDate=new AccumulatedBalanceToDate();
			accumulatedBalanceToDate.execute(detail);
			BigDecimal saldovigente= detail.findFieldByNameCreate("SALDOVIGENTE").getBigDecimalValue();
			BigDecimal saldovencido= detail.findFieldByNameCreate("SALDOVENCIDO").getBigDecimalValue();
			
			// A null balance counts as zero. For example, with balances of 100.00 and 20.00 on one
			// account and null and 5.00 on another, the total is 125.00.
			amount = amount.add(saldovigente == null ? BigDecimal.ZERO : saldovigente);
			amount = amount.add(saldovencido == null ? BigDecimal.ZERO : saldovencido);
		}
		
		return amount;
	}

}
