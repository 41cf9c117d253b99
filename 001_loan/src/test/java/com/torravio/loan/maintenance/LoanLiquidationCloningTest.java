/*
 * Runs transaction 06/3020 to clone category COMLIQ of balance group 1 into a new category QECLON,
 * described as COMISION DE AVALUO, together with a liquidation item of transaction 06/6001. It
 * then checks the rows the clone must leave in the item definition, item, category and
 * category-detail tables.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LoanLiquidationCloningTest
{

	@Test
	public void clonesTheCategoryAndItsItemOfTheLiquidation() throws Exception
	{
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3020' version='01' company='2' user='U1'>"
				+ "<field name='CPERSONA_COMPANIA'>2</field><field name='CIDIOMA'>ES</field><field name='CATEGORIA'>COMLIQ</field>"
				+ "<field name='CGRUPOBALANCE'>1</field><field name='CATEGORIA_CLON'>QECLON</field>"
				+ "<field name='CGRUPOBALANCE_CLON'>1</field><field name='DCATEGORIA_CLON'>COMISION DE AVALUO</field>"
				+ "<field name='CSUBSISTEMA'>06</field><field name='CTRANSACCION'>6001</field>"
				+ "<field name='VERSIONTRANSACCION'>01</field><field name='RUBRO'>1</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// The request sends RUBRO 1, yet the clone is expected as item 2 on the debit side, so the
		// copy gets a new item number of its own.
		assertEquals("[2 D]", Requests.rows("SELECT RUBRO || ' ' || DEBITOCREDITO FROM TTRANSACCIONRUBROSDEFINICION"
				+ " WHERE CTRANSACCION = '6001' AND CATEGORIA = 'QECLON'").toString());
		assertEquals("[COMISION DE AVALUO]", Requests.rows("SELECT DESCRIPCION FROM TTRANSACCIONRUBROS"
				+ " WHERE CTRANSACCION = '6001' AND RUBRO = 2").toString());
		assertEquals("[COMISION DE AVALUO]", Requests.rows("SELECT DESCRIPCION FROM TCATEGORIAS WHERE CATEGORIA = 'QECLON'").toString());
		// The count is 1 only when QECLON has exactly one row in each of the ID, detail and
		// subsystem-group tables. A missing row gives 0, and duplicates give more than 1.
		assertEquals("[1]", Requests.rows("SELECT COUNT(*) FROM TCATEGORIASID C JOIN TCATEGORIASDETALLE D"
				+ " ON D.CATEGORIA = C.CATEGORIA JOIN TGRUPOCATEGORIASUBSISTEMA G ON G.CATEGORIA = C.CATEGORIA"
				+ " WHERE C.CATEGORIA = 'QECLON'").toString());
	}

}
