/*
 * Tests transaction 06/3019, which reads an Excel workbook sent Base64-encoded in the ARCHIVO
 * field of an UPLOAD record and stores each of its loans as a message of a batch in
 * TLOTEMENSAJESCOMPRACARTERA. book builds a workbook with a GENERAL header sheet and a DATOS sheet
 * of two loan rows. load serializes any workbook and runs the request; the answer's LOTE field
 * holds the batch number that the queries filter on, together with the accounting date 2024-06-28.
 * The tests check the stored values and a generator mismatch, a workbook refused for lacking
 * GENERAL, and a loan whose second disbursed amount is missing.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class LoadLoanPortfolioArchiveTest
{

	/**
	 * Writes the workbook to memory with POI and embeds its Base64 bytes in ARCHIVO. LOTE is sent
	 * empty and comes back filled with the new batch number. The accountingdate becomes the
	 * FECHALOTE that the tests query by.
	 */
	private static Detail load(XSSFWorkbook pBook) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pBook.write(out);
		return Requests.run("<detail type='MAN' subsystem='06' transaction='3019' version='01' company='2' user='U1'"
				+ " language='ES' accountingdate='2024-06-28'><field name='CGRUPOPRODUCTO'>01</field><field"
				+ " name='CPRODUCTO'>01</field><table name='UPLOAD' alias='t1'><record><field name='CUSUARIO_OFICIAL'>QF1"
				+ "</field><field name='CSUCURSAL'>1</field><field name='MONEDA'>USD</field><field name='ARCHIVO'>"
				+ Base64.getEncoder().encodeToString(out.toByteArray()) + "</field><field name='LOTE'/></record></table>"
				+ "</detail>");
	}

	/**
	 * createRow replaces any row already at that index, so each header value needs a row of its
	 * own, always in column 1.
	 */
	private static void cell(XSSFSheet pSheet, int pRow, String pValue)
	{
		pSheet.createRow(pRow).createCell(1).setCellValue(pValue);
	}

	/**
	 * A workbook of generator 0101 whose DATOS sheet holds two loans, of generators 0101 and 0999, each cell i holding
	 * 100.456 * i.
	 */
	private static XSSFWorkbook book()
	{
		XSSFWorkbook book = new XSSFWorkbook();
		XSSFSheet general = book.createSheet("GENERAL");
		// Row 1 holds the workbook's generator, which each loan's own generator is compared
		// against. The date in row 2 and the country in row 17 come back as FCOMPRACARTERA and
		// CPAIS_ORIGINADOR.
		cell(general, 1, "0101");
		cell(general, 2, "15/06/2024");
		cell(general, 13, "850");
		cell(general, 17, "EC");
		XSSFSheet data = book.createSheet("DATOS");
		// Row 0 is a header, so loan rows start at 1.
		data.createRow(0).createCell(0).setCellValue("SECUENCIA");
		for (int number = 1; number <= 2; number++)
		{
			Row row = data.createRow(number);
			// Each of the 68 columns i holds 100.456 × i, so every stored amount traces to a
			// column; for example TASANOMINAL 5123.256 is column 51 unrounded.
			for (int i = 0; i < 68; i++)
			{
				row.createCell(i).setCellValue(100.456 * i);
			}
			// Column 0 is overwritten with the sequence, which becomes STRANSACCION 1 and 2.
			// Column 1 is the loan's generator, and only the second row's 0999 differs from
			// GENERAL's 0101.
			row.getCell(0).setCellValue(number);
			row.getCell(1).setCellValue(number == 1 ? "0101" : "0999");
		}
		return book;
	}

	@Test
	public void storesEachLoanOfTheWorkbookInANewBatch() throws Exception
	{
		Detail answer = load(book());
		assertEquals("0", answer.getResponse().getCode());
		String batch = answer.findTableByName("UPLOAD").getRecords().get(0).findFieldByName("LOTE").getStringValue();
		List<Object> rows = Requests.rows("SELECT STRANSACCION, CODIGORESULTADO, TEXTOERROR, VALORDESEMBOLSADO, DIFERENCIACUOTAS,"
				+ " TASANOMINAL, FCOMPRACARTERA, CPAIS_ORIGINADOR, CUSUARIO_OFICIAL FROM TLOTEMENSAJESCOMPRACARTERA"
				+ " WHERE FECHALOTE = DATE '2024-06-28' AND NUMEROLOTE = " + batch + " ORDER BY STRANSACCION");
		assertEquals(2, rows.size());
		// VALORDESEMBOLSADO 12456.55 is 6127.82 (column 61, 100.456 × 61 rounded) plus 6328.73
		// (column 63). The first loan is stored with no result code and no error text.
		assertArrayEquals(new Object[] { 1, null, null, "12456.55", "-904.10", "5123.256", "15/06/2024", "EC", "QF1" },
				(Object[]) rows.get(0));
		// The mismatched generator does not stop the batch; it is recorded in the second message's
		// TEXTOERROR.
		assertEquals("EL CÓDIGO DEL GENERADOR NO COINCIDE/", ((Object[]) rows.get(1))[2]);
	}

	@Test
	public void workbookWithoutGeneralSheetIsRefused() throws Exception
	{
		XSSFWorkbook book = new XSSFWorkbook();
		book.createSheet("DATOS");
		// Without a GENERAL sheet the whole upload is refused with code FIT.
		assertEquals("FIT", load(book).getResponse().getCode());
	}

	@Test
	public void aLoanWithoutItsSecondDisbursedAmountIsStoredWithTheFirstOne() throws Exception
	{
		XSSFWorkbook book = book();
		Row row = book.getSheet("DATOS").getRow(1);
		// Removing column 63 leaves only the column-61 amount, so the expected value is 6127.82
		// alone.
		row.removeCell(row.getCell(63));
		Detail answer = load(book);
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("[6127.82]", Requests.rows("SELECT VALORDESEMBOLSADO FROM TLOTEMENSAJESCOMPRACARTERA WHERE FECHALOTE ="
				+ " DATE '2024-06-28' AND STRANSACCION = 1 AND NUMEROLOTE = " + answer.findTableByName("UPLOAD").getRecords()
				.get(0).findFieldByName("LOTE").getStringValue()).toString());
	}

}
