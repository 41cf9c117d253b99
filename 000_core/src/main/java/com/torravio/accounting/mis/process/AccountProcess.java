/*
 * Posts a company's movements that have no voucher line yet. process reads them in message order
 * and inserts a voucher keyed by the message number when that message has none. It then adds one
 * voucher line per movement under that voucher. The counters hold how many movements the last call
 * found and posted, so read them after process; before the first call both are 0.
 */
package com.torravio.accounting.mis.process;

import com.torravio.common.Helper;

import java.util.List;

/**
 * Posts the movements of a company that are not yet in accounting: one voucher a message, one voucher line a
 * movement.
 */
public class AccountProcess
{

	/**
	 * A movement stays pending while no line shares its message, stransaccion, partition and
	 * company, so a second run skips what the first posted. The amount is the official currency
	 * value, or the account currency value when that is null.
	 */
	private static final String SQL_PENDING = "SELECT m.NUMEROMENSAJE, m.STRANSACCION, m.PARTICION, m.FCONTABLE, "
			+ "m.CODIGOCONTABLE, m.DEBITOCREDITO, NVL(m.VALORMONEDAOFICIAL, m.VALORMONEDACUENTA), m.CMONEDA "
			+ "FROM TMOVIMIENTOS m WHERE m.CPERSONA_COMPANIA = :cia AND NOT EXISTS (SELECT 1 FROM TCOMPROBANTESDETALLE d "
			+ "WHERE d.NUMEROMENSAJE = m.NUMEROMENSAJE AND d.STRANSACCION = m.STRANSACCION "
			+ "AND d.PARTICION = m.PARTICION AND d.CPERSONA_COMPANIA = m.CPERSONA_COMPANIA) "
			+ "ORDER BY m.NUMEROMENSAJE, m.STRANSACCION";

	/**
	 * Several movements of one message share one voucher: the guard inserts it only for the first
	 * of them in stransaccion order, whose accounting date it keeps.
	 */
	private static final String SQL_VOUCHER = "INSERT INTO TCOMPROBANTES (CCOMPROBANTE, CPERSONA_COMPANIA, FCONTABLE) "
			+ "SELECT :comprobante, :cia, :fcontable FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TCOMPROBANTES "
			+ "WHERE CCOMPROBANTE = :comprobante AND CPERSONA_COMPANIA = :cia)";

	/**
	 * CCOMPROBANTE takes the message number, the same value SQL_VOUCHER gave the voucher, which
	 * ties each line to its message's voucher.
	 */
	private static final String SQL_LINE = "INSERT INTO TCOMPROBANTESDETALLE (NUMEROMENSAJE, STRANSACCION, PARTICION, "
			+ "CPERSONA_COMPANIA, CCOMPROBANTE, CODIGOCONTABLE, DEBITOCREDITO, VALOR, CMONEDA) "
			+ "VALUES (:mensaje, :stransaccion, :particion, :cia, :mensaje, :codigo, :debitocredito, :valor, :moneda)";

	private final int company;

	private Integer pendingCount = 0;

	private Integer processedCount = 0;

	public AccountProcess(int pCompany)
	{
		this.company = pCompany;
	}

	@SuppressWarnings("unchecked")
	public void process() throws Exception
	{
		List<Object[]> movements = Helper.createSQLQuery(SQL_PENDING).setInteger("cia", this.company).list();
		this.pendingCount = movements.size();
		this.processedCount = 0;
		for (Object[] movement : movements)
		{
			Helper.createSQLQuery(SQL_VOUCHER).setParameter("comprobante", movement[0])
					.setInteger("cia", this.company).setParameter("fcontable", movement[3]).executeUpdate();
			Helper.createSQLQuery(SQL_LINE).setParameter("mensaje", movement[0]).setParameter("stransaccion", movement[1])
					.setParameter("particion", movement[2]).setInteger("cia", this.company)
					.setParameter("codigo", movement[4]).setParameter("debitocredito", movement[5])
					.setParameter("valor", movement[6]).setParameter("moneda", movement[7]).executeUpdate();
			this.processedCount++;
		}
	}

	public Integer getPendingCount()
	{
		return this.pendingCount;
	}

	public Integer getProcessedCount()
	{
		return this.processedCount;
	}

}
