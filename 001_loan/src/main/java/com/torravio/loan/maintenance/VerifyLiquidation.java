package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.general.helper.WorkflowHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 *
 * Clase que verifica si hay que cambiar la condición operativa antes de guardar
 * la cuenta de acuerdo a si hay liquidación establecida
 *
 */
public class VerifyLiquidation extends MaintenanceCommand {
	
	/**
	 * Query para verificar si hay liquidación para la cuenta en vigencia
	 */
	private static final String  HQL_LIQUIDACION = "select count(*)"  +
                                                   " from com.torravio.hb.persistence.acco.Tliquidationaccount l " +
				                                   " where l.pk.fhasta = :fhasta " +
				                                   " and l.pk.ccuenta = :ccuenta";

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		Table tabla = pDetail.findTableByName("TCUENTA");
		if (tabla != null)
		  for (Record rec : tabla.getRecords()) {
		    String ccuenta = rec.findFieldByNameCreate("CCUENTA").getStringValue();
		    boolean condicion = this.obtainTliquidationaccount(ccuenta);
		    if (condicion)
		      rec.findFieldByNameCreate("CCONDICIONOPERATIVA").setValue(this.obtainTproductworkflow(ccuenta, pDetail));
		  }		
		return pDetail;
	}
	
	/**
	 * Verifica si hay liquidación para la cuenta que se esta modificando
	 * @param ccuenta
	 * @return true si hay liquidación establecida, false caso contrario
	 */
	@SuppressWarnings("rawtypes")
	public boolean obtainTliquidationaccount (String ccuenta){
	  boolean cuenta = false;
	  UtilHB hb = new UtilHB(HQL_LIQUIDACION);
      hb.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	  hb.setString("ccuenta", ccuenta);
	  if (Constant.BD_ZERO_INTEGER.compareTo((Integer) BeanManager.convertObject(hb.getObject(),Integer.class)) < 0) {
	    cuenta = true;
      }
	  return cuenta;
	}
	
	/**
	 * Obtiene la condición operativa de acuerdo al flujo existente
	 * de liquidación
	 * @param ccuenta
	 * @param pDetail
	 * @return siguiente condición operativa de la cuenta
	 */
	public String obtainTproductworkflow (String ccuenta, Detail pDetail) {
        TaccountKey cuentakey = new TaccountKey(ccuenta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
	    Taccount cuenta = (Taccount)Helper.getBean(Taccount.class, cuentakey);
	    WorkflowHelper flow = new WorkflowHelper();	
	    return flow.getNextOperativeCondition(cuenta);
	} 
	
	
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
