/*
 * Loads uploaded loan portfolio purchase spreadsheets into batch message records. For each record
 * of the UPLOAD table, executeNormal takes the next batch number for the accounting date,
 * subsystem and transaction, and saves a batch header if none exists. It then decodes the attached
 * file and parses it. processContents reads header values from fixed rows of the GENERAL sheet
 * into instance fields, then turns each DATOS row after the first into a
 * Tportfoliopurchasebatchmessage keyed by date, batch and sequence. Those fields carry state
 * between calls, so they must be set for the current upload before processContents runs;
 * executeReverse changes nothing.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.lote.Tmessagelote;
import com.torravio.hb.persistence.lote.TmessageloteKey;
import com.torravio.hb.persistence.lote.Tportfoliopurchasebatchmessage;
import com.torravio.hb.persistence.lote.TportfoliopurchasebatchmessageKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Every field below is overwritten for each UPLOAD record and then read by processRow and
 * setCreditInfo, so one instance handles one upload at a time.
 */
public class LoadLoanPortfolioArchive extends MaintenanceCommand {

	/**
	 * Value of the ARCHIVO field, either raw bytes or a Base64 String, which getBytes turns into
	 * contents.
	 */
	private Object rawData;
	private byte contents [] = null;
	private InputStream stream;
	/**
	 * Accounting date of the detail; first part of both the header key and the row key.
	 */
	private Date batchDate;
	/**
	 * Recomputed for each upload record by getBatchNumber; second part of both keys.
	 */
	private Integer batchNumber;
	private Integer cbranch;
	private String cofficial;
	/**
	 * Read from row index 1 of GENERAL, then compared with each data row's generator code and with
	 * productGroup+product.
	 */
	private String coriginator;	
	/**
	 * Text in dd/MM/yyyy form when the GENERAL cell is date-formatted, copied unchanged onto every
	 * row.
	 */
	private String purchaseDate;
	private String acierta;
	private String currency;
	private String productGroup;
	private String product;
	private String country;
	
	/**
	 * Returns the highest batch number used so far for the date, subsystem and transaction, or
	 * null when there is none.
	 */
	private static final String HQL_LASTBATCHNUMBER="SELECT MAX(t.pk.numerolote) FROM com.torravio.hb.persistence.lote.Tmessagelote t WHERE t.pk.fechalote=:fecha AND t.csubsistema=:subsistema AND t.ctransaccion=:transaccion";
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		// If there is no UPLOAD table, nothing is loaded and the detail is returned as received.
		Table tabla = pDetail.findTableByName("UPLOAD");
		batchDate=pDetail.getAccountingDate();
		productGroup=pDetail.findFieldByName("CGRUPOPRODUCTO").getStringValue();
		product=pDetail.findFieldByName("CPRODUCTO").getStringValue();

		if (tabla != null) {
			for (Record rec : tabla.getRecords()) {

				// Queried again for each record after the previous header was saved, so successive
				// uploads take successive numbers when that save is visible to the query.
				batchNumber=getBatchNumber(pDetail);
				cofficial=rec.findFieldByName("CUSUARIO_OFICIAL").getStringValue();
				cbranch=rec.findFieldByName("CSUCURSAL").getIntegerValue();
				currency=rec.findFieldByName("MONEDA").getStringValue();
				rawData = rec.findFieldByName("ARCHIVO").getValue();				
				contents=getBytes();
				stream = new ByteArrayInputStream(contents);

				TmessageloteKey tmlKey= new TmessageloteKey(batchDate,batchNumber);
				Tmessagelote tml=(Tmessagelote) Helper.getBean(Tmessagelote.class,tmlKey);

				// The header is created only when none exists for this date and batch; the
				// upload's branch is passed for both branch arguments.
				if(tml==null){
					tml= new Tmessagelote(tmlKey,pDetail.getCompany(),pDetail.getSubsystem(),pDetail.getTransaction(),pDetail.getVersion(),pDetail.getCompany(),cbranch,cbranch,"NA");
				}
				Helper.saveOrUpdate(tml);
				
				// Must follow the field assignments above, since parsing reads stream,
				// batchNumber, cbranch, currency and cofficial.
				processContents();
				
				// Writes the assigned batch back into the record so the caller can see which batch
				// each upload received.
				rec.findFieldByName("LOTE").setValue(batchNumber.toString());
				
	         }
		}
		
		return pDetail;
	}

	/**
	 * Next number is the stored maximum plus one, e.g. a maximum of 4 gives 5, and no earlier
	 * batch gives 1.
	 */
	private Integer getBatchNumber(Detail pDetail){
		Integer number=null;
		UtilHB util = new UtilHB(HQL_LASTBATCHNUMBER);
		
		util.setDate("fecha", batchDate);
		util.setString("subsistema", pDetail.getSubsystem());
		util.setString("transaccion", pDetail.getTransaction());
		
		number = (Integer) util.getObject();		
		if(number==null)
		{
			number=1;
		}			
		else 
		{
			number=number + 1;
		}
		return number;
	}
	
	public void processContents() throws Exception{
		
		XSSFWorkbook book = new XSSFWorkbook(stream);		
		XSSFSheet sheet = book.getSheet("GENERAL");
		if (sheet==null)
			throw new TorravioException("FIT","NO EXISTE LA HOJA GENERAL EN EL ARCHIVO SELECCIONADO");
		
		 // POI row numbers are zero-based, so rows 1, 2, 13 and 17 are the 2nd, 3rd, 14th and 18th
		 // sheet rows, always read from the second column.
		 Iterator<Row> rowIterator = sheet.iterator();

         while (rowIterator.hasNext()) {
             Row row = rowIterator.next();
             if (row.getRowNum()==1){            	 
            	 // Forcing string type lets a code entered as a number be read with
            	 // getStringCellValue.
            	 row.getCell(1).setCellType(Cell.CELL_TYPE_STRING);
            	 coriginator=row.getCell(1).getStringCellValue();
             }
             if (row.getRowNum()==2){            	 
            	 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            	 purchaseDate=this.getCellDateValue(row.getCell(1), sdf);
             }
             if (row.getRowNum()==13){            	 
            	 row.getCell(1).setCellType(Cell.CELL_TYPE_STRING);
            	 acierta=row.getCell(1).getStringCellValue();
             }
             if (row.getRowNum()==17){            	 
            	 row.getCell(1).setCellType(Cell.CELL_TYPE_STRING);
            	 country=row.getCell(1).getStringCellValue();
             }             
         }
         
         sheet = book.getSheet("DATOS");
 		if (sheet==null)
 			throw new TorravioException("FIT","NO EXISTE LA HOJA DATOS EN EL ARCHIVO SELECCIONADO");
 		
 		rowIterator = sheet.iterator();

         while (rowIterator.hasNext()) {
            	 
        	 Row row = rowIterator.next();
        	 // Row 0 is the column header of DATOS.
        	 if (row.getRowNum()==0)
        		 continue;
        	 
        	 this.processRow(row);
         }
		
	}
	
	private void processRow(Row row) throws Exception{
		
    	// dfcurrency gives two decimals, e.g. 1500.5 becomes "1500.50"; dfnumber rounds half up to
    	// a whole number, e.g. 12.6 becomes "13"; dfrate gives three or four decimals, e.g. 0.05
    	// becomes "0.050". All use the default locale's decimal separator.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	    DecimalFormat dfcurrency= new DecimalFormat("###0.00");
	    dfcurrency.setRoundingMode(RoundingMode.HALF_UP);
	    DecimalFormat dfnumber= new DecimalFormat("0");
	    dfnumber.setRoundingMode(RoundingMode.HALF_UP);
	    DecimalFormat dfrate= new DecimalFormat("0.000#");
	    dfrate.setRoundingMode(RoundingMode.HALF_UP);   	     
    	
         // Non-numeric cells, such as boolean or formula cells, become string cells so
         // getCellValue can read them with getStringCellValue; numeric cells stay numeric so the
         // formatters apply.
         for (Cell cell : row) {
	        	 
	        	 if (cell.getCellType()!=Cell.CELL_TYPE_NUMERIC)
	        	 	cell.setCellType(Cell.CELL_TYPE_STRING);
	        	 
		       }

         // A row with no cells reports -1 and is skipped.
         if(row.getLastCellNum()!=-1){
        	 
    	    // Column 0 must hold a whole number; a blank cell yields "" and Integer.valueOf
    	    // throws, ending the upload.
    	    Integer secuencia=Integer.valueOf(this.getCellValue(row.getCell(0), dfnumber));
			TportfoliopurchasebatchmessageKey tppbmKey=new TportfoliopurchasebatchmessageKey(batchDate,batchNumber,secuencia);
			Tportfoliopurchasebatchmessage tppmb=(Tportfoliopurchasebatchmessage) Helper.getBean(Tportfoliopurchasebatchmessage.class,tppbmKey);
			
			// An existing row with the same key is reused, so loading the same batch again
			// overwrites its values.
			if(tppmb==null){
				tppmb = new Tportfoliopurchasebatchmessage(tppbmKey);		
			}
			
			//DATOS PERSONALES
			tppmb.setCodigogenera(this.getCellValue(row.getCell(1), dfnumber));
			tppmb.setCpais_originador(country);

			// When both checks fail, the second error text replaces the first; when a check
			// passes, it leaves the result fields as they were.
			if(!this.coriginator.equals(tppmb.getCodigogenera()))
			{
				tppmb.setCodigoresultado("ERROR");
				tppmb.setTextoerror("EL CÓDIGO DEL GENERADOR NO COINCIDE/");
			}
			// The product check concatenates the two detail fields, e.g. group "A" and product "B"
			// must give an originator of "AB".
			if(!this.coriginator.equals(productGroup+product))
			{
				tppmb.setCodigoresultado("ERROR");
				tppmb.setTextoerror("EL CÓDIGO DEL GENERADOR NO COINCIDE CON EL PRODUCTO SELECCIONADO/");
			}
			setDebtorInfo(tppmb,row,dfnumber,sdf,dfcurrency);
			//REFERENCIAS
			setReferenceInfo(tppmb,row,dfnumber);
					
			//REFERENCIAS ADICIONALES
			setAditionalRefInfo(tppmb,row,dfnumber);
			//DATOS CODEUDOR
			setCosignerInfo(tppmb,row,dfnumber);
			
			//DATOS CESIONARIO
			setEntityInfo(tppmb,row,dfnumber);

			//DATOS CREDITO
			setCreditInfo(tppmb,row,dfcurrency,sdf,dfnumber,dfrate);
			
			Helper.saveOrUpdate(tppmb);
         }
	}
		
	/**
	 * Returns null for a null value or an empty byte array, decodes a String as Base64, and
	 * returns null for any other type.
	 */
	private byte[] getBytes() {

		byte[] bytes=null;
		
		if (rawData==null){
			return null;
		}

		if (rawData instanceof byte[]) {

			if (((byte[]) rawData).length < 1) {
				return null;
			}
			bytes = (byte[]) rawData;

		} else if (rawData instanceof String) {

			String objString = (String) rawData;
			bytes = Base64.decodeBase64(objString);
			
		}

		return bytes;
	}

	/**
	 * A missing cell gives "", a numeric cell is rendered with the given format, and any other
	 * cell is read as text.
	 */
	private String getCellValue(Cell cell,DecimalFormat df){
		String value;
		if (cell==null){
			value="";
		}
		else if (cell.getCellType()==Cell.CELL_TYPE_NUMERIC){
			value=df.format(cell.getNumericCellValue());
		}
		else{
			value=cell.getStringCellValue();
		}
		return value;			
	}
	
	/**
	 * Blank text counts as zero. The locale decimal separator is swapped for '.', so with a comma
	 * locale "1234,50" becomes 1234.50; text that is not a number makes the BigDecimal constructor
	 * throw.
	 */
	private BigDecimal getCellAmount(Cell cell,DecimalFormat df){
		String value=this.getCellValue(cell, df).trim();
		if (value.isEmpty()){
			return BigDecimal.ZERO;
		}
		return new BigDecimal(value.replace(df.getDecimalFormatSymbols().getDecimalSeparator(), '.'));
	}
	
	/**
	 * Date-formatted numeric cells are rendered with sdf; other numeric cells use the double's
	 * string form, e.g. 45000 becomes "45000.0"; text cells are returned as typed.
	 */
	private String getCellDateValue(Cell cell,SimpleDateFormat sdf){
		String value="";
		if (cell==null){
			value="";
		}
		else if (cell.getCellType()==Cell.CELL_TYPE_NUMERIC){
            if (DateUtil.isCellDateFormatted(cell)) {
            		value=sdf.format(cell.getDateCellValue());
            }
            else{
            	value=cell.getNumericCellValue()+""; 
            }
		}            
		else{
             value=cell.getStringCellValue();
		}
		return value;			
	}
	
	/**
	 * No reversal work is done; the detail is returned unchanged.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {

		return pDetail;
	}
	
	/**
	 * Maps debtor columns 2 to 22; the identification type is in column 3, before the number in
	 * column 4, and the money columns 14 to 17 use two decimals.
	 */
	private void setDebtorInfo(Tportfoliopurchasebatchmessage tppmb,Row row,DecimalFormat dfnumber,SimpleDateFormat sdf,DecimalFormat dfcurrency)
	{
			
		tppmb.setNumero(this.getCellValue(row.getCell(2), dfnumber));
		tppmb.setIdentificacion(this.getCellValue(row.getCell(4), dfnumber));
		tppmb.setTipoidentificacion(this.getCellValue(row.getCell(3), dfnumber));
		tppmb.setPrimerapellido(this.getCellValue(row.getCell(5), dfnumber));
		tppmb.setSegundoapellido(this.getCellValue(row.getCell(6), dfnumber));
		tppmb.setPrimernombre(this.getCellValue(row.getCell(7), dfnumber));
		tppmb.setSegundonombre(this.getCellValue(row.getCell(8), dfnumber));
		tppmb.setFnacimiento(this.getCellDateValue(row.getCell(12), sdf));
		tppmb.setCiudadnacimiento(this.getCellValue(row.getCell(13), dfnumber));
			
		//ESTADO CIVIL
		tppmb.setEstadocivil(this.getCellValue(row.getCell(9), dfnumber));
		//GENERO
		tppmb.setSexo(this.getCellValue(row.getCell(10), dfnumber));
		//OCUPACION
		tppmb.setOcupacion(this.getCellValue(row.getCell(11), dfnumber));
		//INGRESOS
		tppmb.setIngresos(this.getCellValue(row.getCell(14), dfcurrency));
		//EGRESOS
		tppmb.setEgresos(this.getCellValue(row.getCell(15), dfcurrency));
		//ACTIVOS
		tppmb.setActivos(this.getCellValue(row.getCell(16), dfcurrency));
		//PASIVOS
		tppmb.setPasivos(this.getCellValue(row.getCell(17), dfcurrency));
		//DIRECCION RESIDENCIA
		tppmb.setDireccion(this.getCellValue(row.getCell(18), dfnumber));
		//CIUDAD DIRECCION RESIDENCIA
		tppmb.setCiudadresidencia(this.getCellValue(row.getCell(19), dfnumber));
		//TELEFONO RESIDENCIA
		tppmb.setTelefonoresidencia(this.getCellValue(row.getCell(20), dfnumber));
		//DIRECCION TRABAJO
		tppmb.setDirecciontrabajo(this.getCellValue(row.getCell(21), dfnumber));
		//CIUDAD DIRECCION TRABAJO
		tppmb.setCiudadtrabajo(this.getCellValue(row.getCell(22), dfnumber));
	}

	/**
	 * Reference name, address, city and phone come from columns 24, 25, 26 and 27.
	 */
	private void setReferenceInfo(Tportfoliopurchasebatchmessage tppmb,Row row,DecimalFormat dfnumber)
	{
			
		tppmb.setReferenciapersonal(this.getCellValue(row.getCell(24), dfnumber));
		tppmb.setCiudadreferencia(this.getCellValue(row.getCell(26), dfnumber));
		tppmb.setDireccionreferencia(this.getCellValue(row.getCell(25), dfnumber));
		tppmb.setTelefonoreferencia(this.getCellValue(row.getCell(27), dfnumber));
	}
		
	/**
	 * Same layout as the first reference, shifted to columns 28 to 31.
	 */
	private void setAditionalRefInfo(Tportfoliopurchasebatchmessage tppmb,Row row,DecimalFormat dfnumber)
	{
		tppmb.setReferenciapersonaladicional(this.getCellValue(row.getCell(28), dfnumber));
		tppmb.setCiudadreferenciaadicional(this.getCellValue(row.getCell(30), dfnumber));
		tppmb.setDireccionreferenciaadicional(this.getCellValue(row.getCell(29), dfnumber));
		tppmb.setTelefonoreferenciaadicional(this.getCellValue(row.getCell(31), dfnumber));
	}		

	/**
	 * Cosigner columns run from 32 to 46, with the identification type in 32 before the number in
	 * 33.
	 */
	private void setCosignerInfo(Tportfoliopurchasebatchmessage tppmb,Row row,DecimalFormat dfnumber)
	{

		//IDENTIFICACION CODEUDOR
		tppmb.setIdentificacioncodeudor(this.getCellValue(row.getCell(33), dfnumber));
		//TIPO IDENTIFICACION CODEUDOR
		tppmb.setTipoidentificacioncodeudor(this.getCellValue(row.getCell(32), dfnumber));
		//PRIMER APELLIDO CODEUDOR
		tppmb.setPrimerapellidocodeudor(this.getCellValue(row.getCell(34), dfnumber));
		//SEGUNDO APELLIDO CODEUDOR
		tppmb.setSegundoapellidocodeudor(this.getCellValue(row.getCell(35), dfnumber));
		//PRIMER NOMBRE CODEUDOR
		tppmb.setPrimernombrecodeudor(this.getCellValue(row.getCell(36), dfnumber));
		//SEGUNDO NOMBRE CODEUDOR
		tppmb.setSegundonombrecodeudor(this.getCellValue(row.getCell(37), dfnumber));
		//ESTADO CIVIL CODEUDOR
		tppmb.setEstadocivilcodeudor(this.getCellValue(row.getCell(38), dfnumber));
		//GENERO CODEUDOR
		tppmb.setSexocodeudor(this.getCellValue(row.getCell(39), dfnumber));
		//OCUPACION CODEUDOR
		tppmb.setOcupacioncodeudor(this.getCellValue(row.getCell(40), dfnumber));
		//DIRECCION CODEUDOR
		tppmb.setDireccioncodeudor(this.getCellValue(row.getCell(41), dfnumber));
		//CIUDAD DIRECCION RESIDENCIA CODEUDOR
		tppmb.setCiudadresidenciacodeudor(this.getCellValue(row.getCell(42), dfnumber));
		//TELEFONO CODEUDOR
		tppmb.setTelefonoresidenciacodeudor(this.getCellValue(row.getCell(43), dfnumber));
		//DIRECCION TRABAJO
		tppmb.setDirecciontrabajocodeudor(this.getCellValue(row.getCell(44), dfnumber));
		//CIUDAD DIRECCION TRABAJO
		tppmb.setCiudadtrabajocodeudor(this.getCellValue(row.getCell(45), dfnumber));
		//TELEFONO TRABAJO
		tppmb.setTelefonotrabajocodeudor(this.getCellValue(row.getCell(46), dfnumber));
	}
		
	/**
	 * Assignee code, name, address and city come from columns 47 to 50.
	 */
	private void setEntityInfo(Tportfoliopurchasebatchmessage tppmb,Row row,DecimalFormat dfnumber)
	{
		tppmb.setCodigoentidad(this.getCellValue(row.getCell(47), dfnumber));
		tppmb.setNombreentidad(this.getCellValue(row.getCell(48), dfnumber));
		tppmb.setDireccionentidad(this.getCellValue(row.getCell(49), dfnumber));
		tppmb.setCiudadentidad(this.getCellValue(row.getCell(50), dfnumber));
	}

	/**
	 * Reads the credit columns 51 to 67, summing or subtracting some of them, and copies the
	 * per-upload fields set by executeNormal and processContents.
	 */
	private void setCreditInfo(Tportfoliopurchasebatchmessage tppmb, Row row, DecimalFormat dfcurrency, SimpleDateFormat sdf, DecimalFormat dfnumber, DecimalFormat dfrate) 
	{
		//SALDO ACTUAL CAPITAL
		tppmb.setSaldoactual(this.getCellValue(row.getCell(52), dfcurrency));
		//FECHA DESEMBOLSO
		tppmb.setFdesembolso(this.getCellDateValue(row.getCell(53), sdf));
		//FECHA VENCIMIENTO
		tppmb.setFvencimiento(this.getCellDateValue(row.getCell(54), sdf));
		//FECHA 1 PAGO
		tppmb.setFprimerpago(this.getCellDateValue(row.getCell(55), sdf));
		//NUMERO CUOTAS
		tppmb.setNumerocuotas(this.getCellValue(row.getCell(57), dfnumber));
		//VALOR CUOTA
		tppmb.setValorcuota(this.getCellValue(row.getCell(58), dfcurrency));
		//VALOR CUOTA CALCULADO
		tppmb.setValorcuotacalculado(this.getCellValue(row.getCell(67), dfcurrency));
		//SCORE
		tppmb.setScoring(this.getCellValue(row.getCell(59), dfnumber));
		//FECHA SCOREO
		tppmb.setFscoring(this.getCellDateValue(row.getCell(60), sdf));
		//VALOR DESEMBOLSADO
		BigDecimal vrDes1=this.getCellAmount(row.getCell(61), dfcurrency);
		BigDecimal vrDes2=this.getCellAmount(row.getCell(63), dfcurrency);
		// The two disbursed parts are added as decimals, e.g. 1000.00 and 250.50 give "1250.50".
		BigDecimal valorDesembolsado=vrDes1.add(vrDes2);
		tppmb.setValordesembolsado(valorDesembolsado.toString());
		//CARGO
		BigDecimal cr1=this.getCellAmount(row.getCell(62), dfcurrency);
		// Charges from columns 62 and 64 are summed the same way.
		BigDecimal cr2=this.getCellAmount(row.getCell(64), dfcurrency);
		BigDecimal cargo=cr1.add(cr2);
		tppmb.setCargo(cargo.toString());
		//SALARIO DEUDOR
		tppmb.setSalariodeudor(this.getCellValue(row.getCell(65), dfcurrency));
		//DIFERENCIA CUOTAS (VALOR CUOTA - VALOR CUOTA CALCULADO)
		BigDecimal vrCuo1=this.getCellAmount(row.getCell(58), dfcurrency);
		BigDecimal vrCuo2=this.getCellAmount(row.getCell(67), dfcurrency);
		// Instalment minus computed instalment, e.g. 300.00 minus 298.75 gives "1.25"; a blank
		// cell counts as zero.
		tppmb.setDiferenciacuotas(vrCuo1.subtract(vrCuo2).toString());
	    //SUCURSAL
	    tppmb.setSucursal(cbranch);	
	    //USUARIO OFICIAL
	    tppmb.setCusuario_oficial(cofficial);	
	    //TASA NOMINAL
	    tppmb.setTasanominal(this.getCellValue(row.getCell(51), dfrate));
	    //VALOR ACIERTA
	    tppmb.setValoracierta(acierta);	
	    //FECHA COMPRA CARTERA
	    tppmb.setFcompracartera(purchaseDate);
	    //CODIGO MONEDA
	    tppmb.setCodigomoneda(currency);
	}
}
