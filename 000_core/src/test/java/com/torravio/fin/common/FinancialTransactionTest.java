/*
 * Posts financial requests of subsystem 06, transaction 6010, and their reversals, then checks
 * balances and movement rows. A reverse pairs with the reversed message by message id and brings
 * the moved balance back. A second reverse of the same message fails with FIN065.
 */
package com.torravio.fin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class FinancialTransactionTest
{

	@Test
	public void aReverseUndoesTheMovementsOfTheReversedMessageOnce() throws Exception
	{
		// The account is created in status 002 with the far-future expiry, the same FHASTA value
		// that the balance query reads.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('WDFT01', 2, TIMESTAMP '2999-12-31 00:00:00', '06', '01', '01',"
				+ " 'USD', 1, 1, '002')");
		post("messageid='WDFT-M1'", new ItemRequest(1, 2, "WDFT01", 0, new BigDecimal("250.00"), "USD"));
		post("messageid='WDFT-M2' reverse='1' messageidreverse='WDFT-M1'", null);
		// One current balance row, back at 0.00 after the posting and its reverse.
		assertEquals("[0.00]", Requests.rows("SELECT SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'WDFT01'"
				+ " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'").toString());
		// The original row keeps REVERSO 0 but now points to its reverse. The reverse row carries
		// the opposite debit or credit, REVERSO 1 and the original's id.
		assertEquals("[WDFT-M1 D 0 WDFT-M2, WDFT-M2 C 1 WDFT-M1]", Requests.rows("SELECT NUMEROMENSAJE || ' ' || DEBITOCREDITO"
				+ " || ' ' || REVERSO || ' ' || NUMEROMENSAJE_REVERSO FROM TMOVIMIENTOS WHERE CCUENTA = 'WDFT01'"
				+ " ORDER BY NUMEROMENSAJE").toString());
		try
		{
			post("messageid='WDFT-M3' reverse='1' messageidreverse='WDFT-M1'", null);
			fail();
		}
		catch (TorravioException e)
		{
			assertEquals("FIN065", e.getCode());
		}
	}

	@Test
	public void aReverseUndoesAMovementWithoutAccountWithItsReverseMovement() throws Exception
	{
		// The item has a null account, so the movement rows are then found by CCUENTA IS NULL.
		post("messageid='WDFT-L1'", new ItemRequest(1, 2, null, 0, new BigDecimal("75.00"), "USD"));
		post("messageid='WDFT-L2' reverse='1' messageidreverse='WDFT-L1'", null);
		assertEquals("[WDFT-L1 CAPPRO D 75.00 0 WDFT-L2, WDFT-L2 CAPPRO C 75.00 1 WDFT-L1]", Requests.rows("SELECT NUMEROMENSAJE"
				+ " || ' ' || CATEGORIA || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA || ' ' || REVERSO || ' ' ||"
				+ " NUMEROMENSAJE_REVERSO FROM TMOVIMIENTOS WHERE NUMEROMENSAJE IN ('WDFT-L1', 'WDFT-L2') AND CCUENTA IS NULL"
				+ " ORDER BY NUMEROMENSAJE").toString());
	}

	private static void post(String pHeader, ItemRequest pItem) throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			Helper.beginTransaction();
			FinancialRequest request = Detail.valueOf("<detail type='MAN' subsystem='06' transaction='6010' version='01'"
					+ " company='2' user='U1' " + pHeader + "/>").toFinancialRequest();
			if (pItem != null)
			{
				request.addItem(pItem);
			}
			// Constructing FinancialTransaction does the posting; nothing else is called on it.
			new FinancialTransaction(request);
			Helper.commitTransaction();
		}
		catch (Exception e)
		{
			// Rolled back and rethrown so the caller sees the TorravioException and no partial
			// posting is committed.
			Helper.rollbackTransaction();
			throw e;
		}
		finally
		{
			Helper.closeSession();
		}
	}

}
