/*
 * Lists the distinct portfolio operations, with their opening dates, of the company's current loan
 * accounts. Each account must be linked as a payment account (scuentapago = 1) to the auxiliary
 * account in the CCUENTA criterion. execute calls executeQuery, which runs the query and passes
 * the full list to fillDetail. fillDetail replaces the records of TCUENTACOLOCACIONES with one
 * record per row, and nothing is paged.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Obtiene Lov de Operaciones Cartera
 * 
 */

public class BrokerPortfolioOperationLov extends QueryCommand {

	private static final long serialVersionUID = 1L;

	    /**
	     * DISTINCT applies to the pair, so one operation with two opening dates appears twice.
	     * Rows with no operation are left out.
	     */
	    public static final String SQL_BROKER = 
	    		"select distinct operacioncartera, " +
	    		"fapertura " +
	    		"from TCUENTACOLOCACIONES  " +
	    		"where fhasta = :fhasta " +
	    		"and cpersona_compania = :compania " +
	    		"and operacioncartera is not null " +
	    		"and ccuenta in ( " +
	    				"select ccuenta " +
	    				"from TCUENTAPARAPAGOS where cpersona_compania = :compania " +
	    				"and scuentapago = 1 " +
	    				"and fhasta = :fhasta " +
	    				"and ccuenta_auxiliar = :ccuenta " +
	    		")";

	    
	    

	/**
	 * Ejecuta la consulta
	 */
	public Detail execute(Detail detail) throws Exception {
		executeQuery(detail);
		
		return detail;
	}
	

	/**
	 * Ejecuta la consulta
	 * 
	 * @param detail
	 * 	Detalle con informacion del criterio de busqueda
	 * @throws Exception
	 */
	private void executeQuery(Detail detail) throws Exception {
		
		Table table = detail.findTableByName("TCUENTACOLOCACIONES");
		// The table and its CCUENTA criterion must both exist, because neither lookup is checked
		// for null.
		String ccuenta = (String) table.findCriterionByName("CCUENTA").getValue();
		
		SQLQuery query = Helper.createSQLQuery(SQL_BROKER);
		
		query.setString("ccuenta", ccuenta);
		query.setInteger("compania", detail.getCompany());
		query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		
		// The whole result is loaded into memory as an array per row, with the operation at index
		// 0 and the opening date at index 1.
		List<Object[]> list = (List<Object[]>)query.list();
		
		fillDetail(list, detail);
		
	}
	


	/**
	 * Llena el detalle con los resultados de la consulta.
	 * 
	 * @param list
	 * 			Lista con los resultados de la consulta.
	 * @param detail
	 * 			El detalle
	 * @throws Exception
	 */
	private void fillDetail(List<Object[]> list, Detail detail) throws Exception {
		
		Table table = detail.findTableByName("TCUENTACOLOCACIONES");
		// Clearing first leaves only the current result in the table, and an empty list leaves it
		// empty.
		table.clearRecords();
		
		for (Object[] objects : list) {
			
			String cartera      = (String)BeanManager.convertObject(objects[0], String.class);
			// The opening date is returned as text, in whatever format BeanManager's conversion
			// produces.
			String fapertura    = (String)BeanManager.convertObject(objects[1], String.class);
			
			Record record = new Record();
			
			Field f1 = new Field("OPERACIONCARTERA", cartera);
			record.addField(f1);
			
			Field f2 = new Field("FAPERTURA", fapertura);
			record.addField(f2);
			
			table.addRecord(record);
			
		}
		
	}


}
