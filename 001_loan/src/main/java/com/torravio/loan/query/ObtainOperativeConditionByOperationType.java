/*
 * Rewrites a query request so that its operative-condition table is filtered by the loan account's
 * operation status. It loads the statuses whose description starts with the restructured or
 * refinanced prefix. It then reads the account named by the CCUENTA criterion and picks DMR when
 * the account holds either status; otherwise it picks PIG or DMB from the ESPIGNORABLE flag. The
 * account and flag criteria are dropped, and the request keeps only the rebuilt table.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.prod.Toperationstatus;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ObtainOperativeConditionByOperationType extends QueryCommand {

	private static final long serialVersionUID = 1L;
	
	private static final String HQL_REESREF_CONDITION = "from Toperationstatus tos where tos.pk.cidioma=:tosLang and tos.pk.fhasta=:tosFhasta and (tos.descripcion like :tosRees or tos.descripcion like :tosRef)";

	@Override
	public Detail execute(Detail pDetail) throws Exception {
		
		Table table = pDetail.findTableByName("TCONDICIONESOPERATIVAS");
		Criterion criterionOperative = new Criterion("CCONDICIONOPERATIVA");
		Boolean isReestructured;
		Boolean isRefinanced;
		List<String> operationCode = new ArrayList<String>();
		List<Toperationstatus> operationStatusList = getOperationStatus(pDetail);
		for (Toperationstatus codesOnList : operationStatusList) {
			operationCode.add(codesOnList.getPk().getCestadooperacion());
		}

		if (table != null) {
			Criterion criterion = table.findCriterionByName("CCUENTA");
			if (criterion != null) {
				String account = (String) criterion.getValue();
				TloanaccountKey key = new TloanaccountKey(account,
						ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
						pDetail.getCompany());
				Tloanaccount tloanaccount = (Tloanaccount) Helper.getBean(
						Tloanaccount.class, key);
				// Index 0 is treated as the restructured code and index 1 as the refinanced code,
				// so the query must return at least two rows in that order.
				isReestructured = containsOperationCode(operationCode.get(0), tloanaccount);
				isRefinanced = containsOperationCode(operationCode.get(1), tloanaccount);
				// For example, an account whose status equals the code at index 1 makes
				// isRefinanced true, and the DMR condition is chosen.
				if (!isReestructured && !isRefinanced) {
					Criterion isPignorableAccount = table.findCriterionByName("ESPIGNORABLE");
					// PIG is chosen only when the flag's value is "1"; a missing criterion, a null
					// value or any other value gives DMB.
					if ((isPignorableAccount != null)
							&& (isPignorableAccount.getValue() != null)
							&& "1".equals(isPignorableAccount.getStringValue())) {
						criterionOperative
						.setCondition("IN (" + "'PIG'" + ")");
					}
					else{
						criterionOperative
						.setCondition("IN (" + "'DMB'" + ")");
					}
				} else {
					criterionOperative.setCondition("IN (" + "'DMR'" + ")");					
				}
			} 
		} 
		
		// Every table is removed and only this one is added back, so any other table in the
		// request is dropped; with no table, the detail returns empty.
		pDetail.removeTables();
		if (table != null) {
			table = removeCriteria(table);
			// If CCUENTA was absent, the criterion is still added, but no condition was set on it.
			table.addCriterion(criterionOperative);
			pDetail.addTable(table);
		}
		return pDetail;
	}
	
	private Boolean containsOperationCode(String comparatorCode,Tloanaccount tloanaccount){
		// An account with a null operation status counts as not matching.
		Boolean containsOperation = false;
		if (tloanaccount.getCestadooperacion() != null) {
			if (comparatorCode.equals(tloanaccount.getCestadooperacion())) {
				containsOperation = true;
			} else {
				containsOperation = false;
			}
		}
		return containsOperation;
	}

	private List<Toperationstatus> getOperationStatus(Detail pDetail) {
		UtilHB utilhb = new UtilHB();
		utilhb.setSentence(ObtainOperativeConditionByOperationType.HQL_REESREF_CONDITION);
		utilhb.setString("tosLang", pDetail.getLanguage());
		utilhb.setTimestamp("tosFhasta",
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilhb.setString("tosRees", "REESTRUCTURAD%");
		utilhb.setString("tosRef", "REFINANCIAD%");
		
		return utilhb.getList(false);
	}
	
	/**
	 * Criteria are copied before clearing, then re-added in their original order except CCUENTA
	 * and ESPIGNORABLE; the same table is changed in place.
	 */
	private Table removeCriteria(Table table){
		List<Criterion> listAux = new ArrayList<Criterion>();
		List<Criterion> list = new ArrayList<Criterion>();
		CollectionUtils.addAll(list,table.getCriteria().iterator());
		
		table.clearCriteria();
		for (int i = 0; i < list.size(); i++) {
			if(!(list.get(i).getName().compareTo("CCUENTA")==0 || list.get(i).getName().compareTo("ESPIGNORABLE")==0)){
				listAux.add(list.get(i));				
			}
		}
		for (Criterion criterion : listAux) {
			table.addCriterion(criterion);
		}		
		
		return table;
	}

}
