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
 * Obtiene LOV de Cuentas Corrientes de asociados a la cartera de
 * redescuento.
 * 
 */

public class BrokerPortfolioLov extends QueryCommand {

	private static final long serialVersionUID = 1L;

	    public static final String SQL_BROKER = 
	    		"select ccuenta, " +
	    		"nombrecuenta " +
	    		"from TCUENTA  " +
	    		"where fhasta = :fhasta " +
	    		"and cpersona_compania = :compania " +
	    		"and ccuenta in ( " +
	    				"select distinct ccuenta_auxiliar " +
	    				"from TCUENTAPARAPAGOS  " +
	    				"where cpersona_compania = :compania " +
	    				"and scuentapago = 1 " +
	    				"and fhasta = :fhasta " +
	    				"and ccuenta in ( " +
	    						"select ccuenta " +
	    						"from TCUENTACOLOCACIONES " +
	    						"where fhasta = :fhasta " +
	    						"and operacioncartera is not null " +
	    						") " +
	    				")";
	    
	    

	/**
	 * Ejecuta la consulta
	 */
	public Detail execute(Detail detail) throws Exception {
		executeQuery(detail);
		
		return detail;
	}
	

	/**
	 * Ejecuta la consulta para las operaciones de cartera que poseen broker.
	 * 
	 * @param detail
	 * 			contiene más informacion sobre la consulta 
	 * @throws Exception
	 */
	private void executeQuery(Detail detail) throws Exception {
		
		SQLQuery query = Helper.createSQLQuery(SQL_BROKER);
		
		query.setInteger("compania", detail.getCompany());
		query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		
		
		List<Object[]> list = (List<Object[]>)query.list();
		
		fillDetail(list, detail);
		
	}
	


	/**
	 * 
	 * @param list Lista con los valores obtenidos en la consulta.
	 * @param detail La tabla que se va a mostrar al usuario
	 * @throws Exception
	 */
	private void fillDetail(List<Object[]> list, Detail detail) throws Exception {
		
		Table table = detail.findTableByName("TCUENTACOLOCACIONES");
		table.clearRecords();
		
		for (Object[] objects : list) {
			
			String cuenta         = (String)BeanManager.convertObject(objects[0], String.class);
			String nombre_cuenta  = (String)BeanManager.convertObject(objects[1], String.class);
			
			Record record = new Record();
			
			Field f1 = new Field("CCUENTA", cuenta);
			record.addField(f1);
			
			Field f2 = new Field("CPERSONA_COMPANIA", nombre_cuenta);
			record.addField(f2);
			
			table.addRecord(record);
			
		}
		
	}


}
