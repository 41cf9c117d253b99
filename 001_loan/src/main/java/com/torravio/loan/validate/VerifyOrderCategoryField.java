package com.torravio.loan.validate;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/*
 * Clase que valida si la categoria y el grupo balance existen en la tabla de provisiones. 
 * En este caso se verifica que la ORDEN de la categoria no sea mayor al orden de las otras categorias.
 */
public class VerifyOrderCategoryField extends MaintenanceCommand{
	
	private Integer orden = null;
	private String categoria = null;
	private String cgrupobalance = null;
	private String csubsistema = null;
	private String cordencategoriacuota = null;
	/**
	 * Per-record state; these lists are cleared only in executeNormal, so they accumulate across
	 * all records of the table.
	 */
	private List<Integer> ordenCat = new ArrayList<>();
	private List<String> codCat = new ArrayList<>();
	
	private static final String SQL_CATEGORY = "SELECT tor.ORDEN, tor.CATEGORIA, tor.CGRUPOBALANCE "
	                                            + "FROM TORDENCATEGORIASCUOTAS tor "
	                                           + "WHERE tor.CORDENCATEGORIACUOTA = :cordencategoriacuota "
 	                                             + "AND tor.CATEGORIA || tor.CGRUPOBALANCE IN "
                                                     + "(SELECT categoriacapital || cgrupobalance "
                                                        + "FROM TTRANSACCIONPROVISIONES "
	                                               + "WHERE CSUBSISTEMA =:csubsistema)";
 	
 	private static final String SQL_CATEGORY_P = "SELECT ttp.CATEGORIACAPITAL "
                                                            + "FROM TTRANSACCIONPROVISIONES ttp "
                                                + "WHERE CSUBSISTEMA =:csubsistema";
 	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception 
	{	
		Table tblcat = pDetail.findTableByName("TORDENCATEGORIASCUOTAS");
		ordenCat.clear();
		codCat.clear();
		// Without the table nothing is validated and the detail passes through unchanged.
		if(tblcat != null){
			for(Record rec:tblcat.getRecords()){
			    //Asignacion de variables
				categoria = rec.findFieldByName("CATEGORIA").getStringValue();
			    cgrupobalance = rec.findFieldByName("CGRUPOBALANCE").getStringValue();
			    orden = rec.findFieldByName("ORDEN").getIntegerValue();
			    
			    csubsistema = rec.findFieldByName("CSUBSISTEMA").getStringValue();
			    cordencategoriacuota = rec.findFieldByName("CORDENCATEGORIACUOTA").getStringValue();
			    
			    // paramConsulta reads categoria and orden from the fields set above, so they must
			    // be assigned before this call.
			    paramConsulta(csubsistema,cordencategoriacuota);		    	
			}
		}	
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
	}

	@SuppressWarnings("resource")
	public String paramConsulta(String csubsistema, String cordencategoriacuota) throws Exception
	{
		String result= null;
		
		//Consultas
		SQLQuery qryOCC = Helper.createSQLQuery(SQL_CATEGORY);
		qryOCC.setString("csubsistema", csubsistema);
		qryOCC.setString("cordencategoriacuota", cordencategoriacuota);
		
		SQLQuery qryTP = Helper.createSQLQuery(SQL_CATEGORY_P);
		qryTP.setString("csubsistema", csubsistema);
		
		ScrollableResults srl = null;
		ScrollableResults srlc = null;
		ScrollableResults sqrl = null;
		try{
			//Variables para poblar datos del Query
			Integer varOrd = null;
			String varCg = null;
			String varCat = null;
			String categorias = "";
			String ordenes = "";
			String cap = null;
			
			//Ejecución de Query
			srl = qryOCC.scroll();
			// Second cursor over the same query, used only for the message text.
			srlc = qryOCC.scroll();
			sqrl= qryTP.scroll();
			
			// This next() already sits on the first row, which is why the else branch uses
			// do-while.
			if(!srl.next()){
				//Ejecución de Query cuando no existen categorias ordenadas.
				//Aqui se llenan las listas si la categoria existe en la tabla de provisión
				while(sqrl.next()){
					varCat = sqrl.get(0).toString();
					if(this.categoria.contentEquals(varCat)){
						ordenCat.add(this.orden);
						codCat.add(varCat);
						cap = "CAPITAL";
					}
				}									
				// Aqui se verifica que el Orden de la categoria no sea mayor a los ordenes de la lista de CATEGORIAS Y ORDENES
				for (int i = 0; i < ordenCat.size(); i++) {
					// cap is set once any provision matches this record's category, so the check
					// only uses entries from earlier records when this category has no provision
					// row.
					if(cap==null && orden > ordenCat.get(i)){
						throw new TorravioException("COL070","ORDEN {0} CON CAT {1} GB {2} NO PUEDE SER MAYOR AL ORDEN {3} DE LA CATEGORÍA: {4}", new Object[]{orden,this.categoria,this.cgrupobalance,ordenCat.get(i).toString(),codCat.get(i).toString()});
													
					}
				}
			}else{
				//Ejecucion del Query cuando existe categorias ordenadas
				 do{
					//Se leen el orden, la categoria y el grupo balance del registro, y se acumulan las ordenes y categorias en texto
					varOrd = (Integer) BeanManager.convertObject(srl.get(0), Integer.class);
					varCat = srl.get(1).toString();
					varCg = srl.get(2).toString(); 
					// srlc is used up on the first pass, so ordenes and categorias are built once;
					// rows with orders 1 and 3 give " / 1 / 3".
					while(srlc.next()){
						ordenes = (String) ordenes + " / "+ (Integer)BeanManager.convertObject(srlc.get(0), Integer.class);
						categorias = (String) categorias + " / " + srlc.get(1).toString();
					}
					// Aqui se compara si la categoria es diferente y el orden es mayor
					if(this.categoria.contentEquals(varCat)==false && orden > varOrd){
						throw new TorravioException("COL070","ORDEN {0} CON CAT {1} GB {2} NO PUEDE SER MAYOR AL ORDEN {3} DE LA CATEGORÍA: {4}", new Object[]{orden,this.categoria,this.cgrupobalance,ordenes,categorias});
					}
				 } while(srl.next());
			}
		}finally{
			// All cursors are closed even when validation throws.
			if(srl != null){
				srl.close();
			}
			if(srlc != null){
				srlc.close();
			}
			if(sqrl != null){
				sqrl.close();
			}
		}
		return result;
	}

}
