/*
 * Lists loan accounts for the TPRESTAMOACTIVO table that are not yet linked to any loan operation,
 * one page at a time. execute hands the table to getLoanAccountData, which reads the table's
 * criteria and builds an HQL query with optional LIKE filters. It runs the query for the requested
 * page, then again with one extra row to set the more-pages flag, and drops accounts already
 * referenced by a Tloanaccountoperation. execute then replaces the table's records with copies of
 * its first record, filled with account number, name, amount and term.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.loan.Tloanaccountoperation;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;

public class ObtainLoansForAssociateWithPassive extends
		QueryCommand {

	/**
	 * Joins each account to its loan record and product definition, keeping only current rows
	 * (both fhasta) that match the subsystem, principal balance group, status, operating condition
	 * and fund origin parameters. Accounts whose product group equals the bound productGroup value
	 * are excluded.
	 */
	private static final String HQL_CUENTAS="select acc.pk.ccuenta, acc.nombrecuenta, loanAcc.montoprestamo,  " +
			"loanAcc.plazo  " +
			"from com.torravio.hb.persistence.acco.Taccount as acc,  "+
			"com.torravio.hb.persistence.acco.loan.Tloanaccount as loanAcc, "+
			"com.torravio.hb.persistence.prod.Tproductid as prodId  " +
			"where acc.pk.ccuenta = loanAcc.pk.ccuenta " +
			"and prodId.pk.csubsistema = acc.csubsistema  " +
			"and  prodId.pk.cgrupoproducto = acc.cgrupoproducto "+
			"and  prodId.pk.cgrupoproducto = acc.cgrupoproducto "+
			"and prodId.pk.cproducto = acc.cproducto  "+
			"and acc.csubsistema =:subsystem "+
			"and acc.cgrupoproducto not in(:productGroup) " +
			"and prodId.cgrupobalance_principal = :principal  "+
			"and acc.pk.fhasta=:fhasta "+
			"and loanAcc.pk.fhasta=:fhasta "+
			"and acc.cestatuscuenta=:estatus "+
			"and acc.ccondicionoperativa=:condicionoperativa "+
			"and loanAcc.corigenfondos=:origenfondos";
		
	/**
	 * Loads every loan-account operation; their operation account numbers identify loans that are
	 * already associated.
	 */
	private static final String HQL_CUENTAS_ASSOCIADAS="select loanOper " +
			"from com.torravio.hb.persistence.acco.loan.Tloanaccountoperation as loanOper";
	

	/**
	 * Constructor de la clase
	 */
	public ObtainLoansForAssociateWithPassive() {
		super();
	}	

	@Override
    public Detail execute(
			Detail pDetail) throws Exception {
		Table structurefield = pDetail.findTableByName("TPRESTAMOACTIVO");
		List<Object[]> result = this.getLoanAccountData(structurefield);

		int counter=0;
		if (result != null) {
			// Record 0 is read before clearRecords because it is the template each result row is
			// cloned from, so the field order must be number, name, amount, term.
			Record record = structurefield.findRecordByNumber(0);
			structurefield.clearRecords();
			for (Object[] obj : result) {
				Record registro = record.cloneMe();
				// Record numbers restart at 0 for every page.
				registro.setNumber(counter++);
				((Field) registro.getFields().get(0)).setValue(obj[0]);
				((Field) registro.getFields().get(1)).setValue(obj[1]);
				((Field) registro.getFields().get(2)).setValue(obj[2]);
				((Field) registro.getFields().get(3)).setValue(obj[3]);
				structurefield.addRecord(registro);
			}
			return pDetail;
		}
		return pDetail;
	}


	private List<Object[]> getLoanAccountData(Table structurefield)
	throws Exception {
		Integer page = structurefield.getPageNumber();
		Integer recordperpage = structurefield.getRequestedRecords();
		// These three criteria must have values, since toString on a null value throws.
		String subsystem = structurefield.findCriterionByName ("CSUBSISTEMA").getValue().toString();
		String productGroup = structurefield.findCriterionByName ("CGRUPOPRODUCTO").getValue().toString();
		String principal = structurefield.findCriterionByName ("CGRUPOBALANCE_PRINCIPAL").getValue().toString();
		String cuenta = (structurefield.findCriterionByName ("CREDITO").getValue() == null) ? null : structurefield.findCriterionByName ("CREDITO").getValue().toString();
		// The name is upper-cased before matching. All optional values are bound unchanged, so any
		// % wildcard must already be in the criterion.
		String nombre = (structurefield.findCriterionByName ("NOMBREDEUDOR").getValue() == null) ? null : structurefield.findCriterionByName ("NOMBREDEUDOR").getValue().toString().toUpperCase();
		structurefield.findCriterionByName ("CAPITAL").getValue();
		String capital = (structurefield.findCriterionByName ("CAPITAL").getValue() == null) ? null : (String)BeanManager.convertObject(structurefield.findCriterionByName ("CAPITAL").getValue(),String.class);
		String plazo = (structurefield.findCriterionByName ("PLAZO").getValue() == null) ? null : (String)BeanManager.convertObject(structurefield.findCriterionByName ("PLAZO").getValue(),String.class);
		
		
		
		String sql = HQL_CUENTAS;
		String condicioncuenta =" and acc.pk.ccuenta LIKE :ccuenta";
		String condicionnombre =" and acc.nombrecuenta like :nombrelegal";
		// to_char turns the numeric amount and term into text so they can be matched with LIKE
		// against the string criteria.
		String condicionmonto =" and to_char(loanAcc.montoprestamo) like :monto";
		String condicionplazo =" and to_char(loanAcc.plazo) like :plazo";
		//selecciona el sql
		sql = addExtraConditions(sql,condicioncuenta,cuenta);
		sql = addExtraConditions(sql,condicionnombre,nombre);
		
		if(capital!=null)
			sql=sql+condicionmonto;
		if(plazo!=null)
			sql=sql+condicionplazo;

		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(sql);
		utilHB.setString("subsystem", subsystem);
		utilHB.setString("productGroup", productGroup);
		utilHB.setString("principal", principal);
		// The same fhasta value restricts both the account and the loan record to their current
		// rows.
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		utilHB.setString("estatus", AccountStatusTypes.ACTIVE.getStatus());
		utilHB.setString("condicionoperativa", "NML");
		utilHB.setString("origenfondos", "EXT");
		if(cuenta!=null)
			utilHB.setString("ccuenta", cuenta);
		if(nombre!=null)
			utilHB.setString("nombrelegal", nombre);
		if(capital!=null)
			utilHB.setString("monto", capital);
		if(plazo!=null)
			utilHB.setString("plazo", plazo);

		utilHB.setReadonly(true);
		//Ya tengo el objeto HQL con las condiciones 
		utilHB.setPage(page);
		utilHB.setRecordperpage(recordperpage);
		List<Object[]> result = utilHB.getList(false);
		//Determino si hay en las siguientes paginas		
		utilHB.setRecordperpage(recordperpage+1);
		Integer recnextpage = utilHB.getList(false).size();
		
		//Ahora se eliminan las cuentas que ya esten asociadas
		UtilHB utilHB2 = new UtilHB();
		utilHB2.setSentence(HQL_CUENTAS_ASSOCIADAS);
		List<Tloanaccountoperation> associated = utilHB2.getList(false);
		List<String> associatedLoan = new ArrayList <String>();		
		for(Tloanaccountoperation as:associated ){
			associatedLoan.add(as.getCcuenta_operacion());
		}
		List<Object[]> forRemove = new ArrayList<Object[]>();
		for(Object[] obj:result){
			// obj[0] is the account number selected first in HQL_CUENTAS.
			if(associatedLoan.contains(obj[0])){
				forRemove.add(obj);
			}
		}
		// removeAll matches by equals, which for arrays is identity; this works because forRemove
		// holds the same array objects taken from result.
		result.removeAll(forRemove);
		// Compares against the filtered size, so removed rows also raise the flag: 10 fetched, 11
		// in the extended run and 2 removed gives 11 > 8, setting "1".
		if (recnextpage > result.size()) 
			structurefield.setHasMorePages("1");
		else 
			structurefield.setHasMorePages("0");
		
		return result;
	}
	
	/**
	 * Returns sql with condicion appended when criterio is non-null, otherwise sql unchanged.
	 */
	private String addExtraConditions (String sql, String condicion, String criterio){
		String pCondicion = sql;
		if(criterio!=null)
			pCondicion = pCondicion+condicion;		
		return pCondicion;
	}
	
	
	
}
