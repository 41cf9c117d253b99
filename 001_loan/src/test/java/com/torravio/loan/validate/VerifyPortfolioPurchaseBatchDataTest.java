/*
 * Fills a portfolio purchase batch by SQL, runs the batch check 06/3042 on one batch, and reads
 * each record's result code and error text back in sequence order. record writes a complete row in
 * which only the batch, sequence, credit number, gender, nominal rate and scoring date vary; every
 * other value, including the purchase date 27/06/2024, is fixed.
 */
package com.torravio.loan.validate;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class VerifyPortfolioPurchaseBatchDataTest
{

	/**
	 * The date columns receive dd/mm/yyyy text, and the amounts are passed as strings.
	 */
	private static String record(int pBatch, int pSequence, String pNumber, String pGender, String pRate, String pScoring)
	{
		return "INSERT INTO TLOTEMENSAJESCOMPRACARTERA (NUMEROLOTE, FECHALOTE, STRANSACCION, NUMERO, SEXO, TASANOMINAL,"
				+ " FSCORING, CUSUARIO_OFICIAL, CODIGOGENERA, CPAIS_ORIGINADOR, CODIGOMONEDA, TIPOIDENTIFICACION,"
				+ " TIPOIDENTIFICACIONCODEUDOR, IDENTIFICACION, IDENTIFICACIONCODEUDOR, PRIMERAPELLIDO, PRIMERNOMBRE,"
				+ " PRIMERAPELLIDOCODEUDOR, PRIMERNOMBRECODEUDOR, ESTADOCIVIL, ESTADOCIVILCODEUDOR, SEXOCODEUDOR, OCUPACION,"
				+ " OCUPACIONCODEUDOR, FNACIMIENTO, CIUDADNACIMIENTO, CIUDADRESIDENCIA, CIUDADRESIDENCIACODEUDOR, INGRESOS,"
				+ " EGRESOS, ACTIVOS, PASIVOS, SALARIODEUDOR, DIRECCION, DIRECCIONCODEUDOR, TELEFONORESIDENCIA,"
				+ " TELEFONORESIDENCIACODEUDOR, SALDOACTUAL, FCOMPRACARTERA, FDESEMBOLSO, FVENCIMIENTO, FPRIMERPAGO,"
				+ " VALORDESEMBOLSADO, NUMEROCUOTAS, VALORCUOTA, VALORCUOTACALCULADO, SCORING, VALORACIERTA) VALUES (" + pBatch
				+ ", DATE '2024-06-28', " + pSequence + ", '" + pNumber + "', '" + pGender + "', '" + pRate + "', '" + pScoring
				+ "', 'VPP1', '0101', 'EC', 'USD', '1', '1', '1712345678', '1712345679', 'PEREZ', 'JUAN', 'LOPEZ', 'ANA', '2',"
				+ " '2', 'F', 'EMP', 'EMP', '15/03/1980', 'UIO', 'UIO', 'UIO', '1500', '600', '20000', '5000', '1200',"
				+ " 'AMAZONAS 100', 'AMAZONAS 100', '022500100', '022500101', '4000', '27/06/2024', '01/02/2024', '01/02/2027',"
				+ " '01/07/2024', '5000', '36', '160.50', '160.48', '800', '700')";
	}

	@Test
	public void eachRecordOfTheBatchIsCheckedAndMarked() throws Exception
	{
		// Batch 7900 already holds VPP-0. Batch 7901 has a valid record, one with gender X, rate
		// 15 and scoring date 01/06/2023, and a second VPP-0.
		Requests.sql("INSERT INTO TLOTEMENSAJES (NUMEROLOTE, FECHALOTE, ESTATUS) VALUES (7900, DATE '2024-06-28', 'P')",
				record(7900, 1, "VPP-0", "M", "9.50", "15/03/2024"), record(7901, 1, "VPP-1", "M", "9.50", "15/03/2024"),
				record(7901, 2, "VPP-2", "X", "15", "01/06/2023"), record(7901, 3, "VPP-0", "F", "9.50", "15/03/2024"));
		// The criteria select batch 7901 of 2024-06-28 for CUSUARIO_OFICIAL VPP1; the request
		// answers 0 although records fail, since each failure is written to its own row.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3042' version='01' company='2'"
				+ " user='U1' language='ES' accountingdate='2024-06-28'><field name='CIDIOMA'>ES</field>"
				+ "<table name='TLOTEMENSAJESCOMPRACARTERA'><criterion name='NUMEROLOTE'>7901</criterion>"
				+ "<criterion name='FECHALOTE'>2024-06-28</criterion><criterion name='CUSUARIO_OFICIAL'>VPP1</criterion>"
				+ "</table></detail>").getResponse().getCode());
		// The valid record reads OK with nothing after the space. The second lists three errors,
		// each ending in '/': gender, rate above usury, and a scoring date more than 6 months
		// before the 27/06/2024 purchase. The third is refused as a number already processed. The
		// rows are compared as a list.
		assertEquals(Arrays.asList("OK ", "ERROR CAMPO SEXO DEUDOR: VALORES VALIDOS M, F/LA TASA ES MAYOR A LA TASA DE USURA"
				+ " VIGENTE PARA EL PRODUCTO/LA FECHA DE SCORING ES ANTERIOR A LA FECHA DE COMPRA POR MÁS DE 6 MESES/",
				"ERROR EL NÚMERO DE CRÉDITO YA FUE PROCESADO PARA ESTE ORIGINADOR/"),
				Requests.rows("SELECT CODIGORESULTADO || ' ' || TEXTOERROR FROM TLOTEMENSAJESCOMPRACARTERA WHERE NUMEROLOTE = 7901"
						+ " ORDER BY STRANSACCION"));
	}

}
