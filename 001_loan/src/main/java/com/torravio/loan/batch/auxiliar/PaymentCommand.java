/*
 * Picks the loan accounts of the request's company that are due for a payment run, and registers
 * each one under the PAYMENT process. The query unions two ways an account can qualify, removes
 * duplicates with distinct, and subtracts accounts whose operative condition is 'RES'. getAccounts
 * binds the query and returns a forward-only cursor, which execute walks and closes in finally.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class PaymentCommand implements TemporalBatchCommand {

	/**
	 * First branch: a principal balance with subcuenta above zero due by the accounting date, plus
	 * a tcuentaparapagos row with a debit account and eventorenovacion 'N'. Second branch: the
	 * same balance filter plus a positive VAVGP balance at subcuenta zero. An account that meets
	 * both branches appears once after distinct, and minus then drops the accounts returned by the
	 * last select.
	 */
	private final static String SQL_PAYMENT = "select distinct ccuenta, cpersona_compania from "
			+ " ((select sal.ccuenta,sal.cpersona_compania from tsaldos sal "
			+ "  where sal.fhasta = :v_timestamp and sal.particion = :partition "
			+ "  and sal.cestatuscuenta in('003','004', '005','007') "
			+ "  and sal.csubsistema = '06' and sal.fvencimiento <= :dateto "
			+ "  and sal.cgrupobalance in ('1','71', '2') and sal.principal = '1' and sal.subcuenta > 0 "
			+ "  and exists (select 1 from tcuentaparapagos i where i.ccuenta = sal.ccuenta "
			+ "              and i.cpersona_compania = sal.cpersona_compania and i.ccuenta_debito is not null "
			+ "\t\t\t\t and i.fhasta =:v_timestamp and i.eventorenovacion = 'N') "
			+ "  and cpersona_compania=:company group by sal.ccuenta,sal.cpersona_compania "
			+ " union all "
			+ " select sal.ccuenta, sal.cpersona_compania from tsaldos sal "
			+ " where sal.fhasta = :v_timestamp and sal.particion = :partition "
			+ " and sal.cestatuscuenta in('003','004', '005','007') and sal.csubsistema = '06' "
			+ " and sal.fvencimiento <= :dateto and sal.cgrupobalance in ('1','71', '2') and sal.principal = '1' "
			+ " and sal.subcuenta > 0 and exists (select 1 from tsaldos i where i.ccuenta = sal.ccuenta "
			+ " and i.cpersona_compania = sal.cpersona_compania and i.categoria = 'VAVGP' and i.fhasta = :v_timestamp "
			+ " and i.subcuenta = 0 and saldomonedacuenta > 0) and cpersona_compania=:company group by sal.ccuenta,sal.cpersona_compania)) "
			+ " minus "
			+ "select ccuenta,cpersona_compania from tcuenta cuenta where cuenta.cestatuscuenta in('003','004', '005','007') and cuenta.csubsistema = '06' "
			+ " and cuenta.ccondicionoperativa in ('RES') "
			+ " and cuenta.fhasta=:v_timestamp and cuenta.cpersona_compania=:company";

	public void execute(BatchRequest pBatchRequest) throws Exception {
		ScrollableResults rSet = null;
		try {

			rSet = getAccounts(pBatchRequest);

			while (rSet.next()) {
				Object[] obj = rSet.get();

				Integer company = (Integer) BeanManager.convertObject(obj[1],
						Integer.class);
				ProcessAccountHelper pah = new ProcessAccountHelper(company,
						(String) obj[0]);
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
						ProcessTypes.PAYMENT.getProcess(), null,
						SubsystemTypes.LOAN,
						pBatchRequest.getTransactionSubsystem(),
						pBatchRequest.getTransactionCode(),
						pBatchRequest.getTransactionversion());
			}
		} finally {
			if (rSet != null)
				rSet.close();
		}
	}

	private ScrollableResults getAccounts(BatchRequest pBatchRequest)
			throws Exception {

		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_PAYMENT);

		// Due dates equal to the accounting date still qualify, because the query compares with
		// <=.
		sql.setDate("dateto", pBatchRequest.getAccountingdate());
		sql.setString("partition", "299912");
		sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// :company appears in both union branches and in the subtracted set, so every part is
		// limited to the request's company.
		sql.setInteger("company", pBatchRequest.getCompany());

		return sql.scroll(ScrollMode.FORWARD_ONLY);
	}

	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Returns null; all work happens in execute.
		return null;
	}

}
