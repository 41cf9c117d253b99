/*
 * Runs transaction 06/3027 to clone product 06-01-01 into 06-01-QE with a new description, sales
 * description and acronym. It checks that TPRODUCTO holds the new texts and that TPRODUCTOTASAS
 * holds the clone's rates.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ProductCloningTest
{

	@Test
	public void clonesTheProductWithItsRates() throws Exception
	{
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3027' version='01' company='2' user='U1'>"
				+ "<field name='CIDIOMA'>ES</field><field name='CPERSONA_COMPANIA'>2</field><field name='CSUBSISTEMA'>06</field>"
				+ "<field name='CGRUPOPRODUCTO'>01</field><field name='CPRODUCTO'>01</field><field name='CSUBSISTEMA_CLON'>06</field>"
				+ "<field name='CGRUPOPRODUCTO_CLON'>01</field><field name='CPRODUCTO_CLON'>QE</field>"
				+ "<field name='DPRODUCTO_CLON'>PRESTAMO DE VIVIENDA</field><field name='DPVENTA_CLON'>VIVIENDA</field>"
				+ "<field name='SIGLAS_CLON'>PVV</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("[PRESTAMO DE VIVIENDA VIVIENDA PVV]", Requests.rows("SELECT DESCRIPCION || ' ' || DESCRIPCIONPVENTA || ' '"
				+ " || SIGLAS FROM TPRODUCTO WHERE CSUBSISTEMA = '06' AND CPRODUCTO = 'QE'").toString());
		// Exactly two rate rows are expected, ordered by category: INTMOR with margin 2.00 and
		// INTPRO with 3.50, both in USD and banking type 1.
		assertEquals("[INTMOR 1 0 USD 2.00, INTPRO 1 1 USD 3.50]", Requests.rows("SELECT CATEGORIA || ' ' || CTIPOBANCA || ' '"
				+ " || STARIFARIO || ' ' || CMONEDA || ' ' || MARGEN FROM TPRODUCTOTASAS WHERE CSUBSISTEMA = '06' AND CPRODUCTO = 'QE'"
				+ " ORDER BY CATEGORIA").toString());
	}

}
