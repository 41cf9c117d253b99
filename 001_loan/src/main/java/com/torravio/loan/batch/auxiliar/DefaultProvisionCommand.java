/*
 * Finds loan accounts whose maturity plus a product minimum term falls inside the current
 * accounting window, and registers each one under the DEFAULT process. execute opens a
 * forward-only cursor from getAccounts and calls saveTprocessviewaccount once per row with values
 * taken from the BatchRequest. It closes the cursor in a finally block. executeAction returns
 * null.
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

public class DefaultProvisionCommand implements TemporalBatchCommand {

	/**
	 * Query para recuperar cuentas elegibles para ser marcadas en
	 * DEFAULT.
	 */
	private static final String SQL_DEFAULT = "select distinct sal.ccuenta, sal.cpersona_compania " +
	        "from tsaldos sal, ttransaccionprovisiones tp, ttransaccionrubrosdefinicion trd, " +
	        "tgrupocategoriasubsistemamora gcsm, tproductotasas pt " +
	        "where sal.fhasta = :v_timestamp " +
	        "and sal.particion = :partition " +
	        "and sal.cestatuscuenta in ('003', '004', '007') " +
	        "and sal.csubsistema = '06' " +
	        "and sal.cgrupobalance ='1' " +
	        "and sal.principal = '1' " +
	        "and sal.subcuenta > 0  " +
	        "and sal.ctiposaldocategoria = 'SAL' " +
	        "and sal.cpersona_compania = tp.cpersona_compania " +
	        "and sal.cgrupobalance = tp.cgrupobalance " +
	        "and sal.categoria = tp.categoriacapital " +
	        "and tp.csubsistema = trd.csubsistema " +
	        "and tp.ctransaccion = trd.ctransaccion " +
	        "and sal.cpersona_compania = :company " +
	        "and sal.cestatuscuenta = trd.cestatuscuenta " +
	        "and trd.cgrupobalance = gcsm.cgrupobalance_mora " +
	        "and trd.categoria = gcsm.categoria_mora " +
	        "and sal.cpersona_compania = gcsm.cpersona_compania " +
	        "and sal.csubsistema = gcsm.csubsistema " +
	        "and sal.fhasta = gcsm.fhasta " +
	        "and sal.cpersona_compania = pt.cpersona_compania " +
	        "and sal.csubsistema = pt.csubsistema " +
	        "and sal.cgrupoproducto = pt.cgrupoproducto " +
	        "and sal.cproducto = pt.cproducto " +
	        "and gcsm.categoria_mora = pt.categoria " +
	        "and gcsm.cgrupobalance_mora = pt.cgrupobalance " +
	        "and sal.cmoneda_cuenta = pt.cmoneda " +
	        "and sal.fhasta = pt.fhasta " +
	        "and sal.fvencimiento + pt.plazominimo -1  <= :dateto " +
	        "and sal.fvencimiento + pt.plazominimo -1 > :datefrom";
	
	
	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
		ScrollableResults rSet = null;
		try {
			rSet = this.getAccounts(pBatchRequest);
			// Rows are read one at a time from the cursor rather than loaded into a single list.
			while (rSet.next()) {
				Object[] obj = rSet.get();
				// Column 1 is the company and column 0 is the account, as ordered in the select
				// list. The raw company value is converted to Integer instead of being cast.
				Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
				ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);
				// Besides the account, only the BatchRequest values vary between calls; the
				// DEFAULT process code, the null argument and the LOAN subsystem are fixed.
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(), 
						ProcessTypes.DEFAULT.getProcess(), null, 
						SubsystemTypes.LOAN, 
						pBatchRequest.getTransactionSubsystem(), 
						pBatchRequest.getTransactionCode(), pBatchRequest.getTransactionversion());
				
			}
		} finally {
			// The null check handles getAccounts throwing before a cursor exists; otherwise the
			// cursor is closed even when a save fails.
			if (rSet != null)
				rSet.close();
		}
	}
	
	
	/**
	 * Recupera todas las cuentas mediante un cursor para ser marcadas en
	 * DEFAULT.
	 * 
	 * @return Cursor que contiene todas las cuentas recuperadas mediante la
	 *         query.
	 */
	@SuppressWarnings("deprecation")
	private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {
		SQLQuery sqlq = Helper.getSession().createSQLQuery(SQL_DEFAULT);
		// The window is open at datefrom and closed at dateto. Example: maturity plus plazominimo
		// minus one equals 14 Jan; a run from 13 Jan to 14 Jan selects the account, but a later
		// run from 14 Jan to 15 Jan does not, because 14 > 14 is false. With back-to-back windows,
		// each threshold date is therefore picked up once.
		sqlq.setDate("dateto", pBatchRequest.getAccountingdate());
		sqlq.setDate("datefrom", pBatchRequest.getPreviousaccountingdate());
		sqlq.setInteger("company", pBatchRequest.getCompany());
		// The partition is a literal, while the fhasta match uses
		// ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP.
		sqlq.setString("partition", "299912"); 
		sqlq.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		// FORWARD_ONLY lets rows be read only in order; the caller owns the returned cursor and
		// must close it.
		org.hibernate.ScrollableResults rs = sqlq.scroll(ScrollMode.FORWARD_ONLY);
		return rs;
	}

	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Always returns null; the accounts are processed only in execute.
		return null;
	}
}
