/*
 * Reads the account code from the CCUENTA criterion of the TASA_ANTICIPADA table, then loads that
 * account and its loan record. When the loan's tasaanticipada flag is "1", it regenerates the
 * installment schedule and adds up the interest, commission, insurance and charge of one quota.
 * The first record of the same table then gets the account code and that sum in VALOR. fillData
 * must run first, because generateTable and obtainRate both read the loan and the table it loads.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RegenerateInstallment;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class RateAdvance extends QueryCommand {

	/**
	 * Loan record loaded in fillData and read by both generateTable and obtainRate.
	 */
	private Tloanaccount tloanaccount = null;
	private Taccount taccount=null;
	private Table tabla;
	
	/**
	 * Running total of installment charges; it keeps its initial zero unless generateTable runs.
	 */
	private BigDecimal vAmount=Constant.BD_ZERO;
	
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		this.fillData(pDetail);
		// The comparison is zero only for the exact string "1"; any other flag value skips
		// schedule generation.
		if(tloanaccount.getTasaanticipada().compareTo("1")==0){
			this.generateTable();
		}
		
		obtainRate();
		
		return pDetail;
	}

	/**
	 * Both keys use the default expiry timestamp, and the loan key takes its code and company from
	 * the loaded account's primary key rather than from the request.
	 */
	private void fillData(Detail pDetail) throws Exception {
		tabla=pDetail.findTableByName("TASA_ANTICIPADA");
		String account=tabla.findCriterionByName("CCUENTA").getValue().toString();

		TaccountKey taccountKey = new TaccountKey(account,
				ApplicationDates.getDefaultExpiryTimestamp(), pDetail.getCompany());
		taccount = (Taccount) Helper.getBean(Taccount.class, taccountKey);

		TloanaccountKey loanAccountKey = new TloanaccountKey(
				taccount.getPk().getCcuenta(),
				ApplicationDates.getDefaultExpiryTimestamp(),
				taccount.getPk().getCpersona_compania());
		tloanaccount = (Tloanaccount) Helper.getSession().get(Tloanaccount.class,
				loanAccountKey);

	}
	
	private void obtainRate() throws Exception {

		Record record=null;
		Iterator<Record> iterador =tabla.getRecords().iterator();
		// Only the first record is filled; any later records are left unchanged.
		if(iterador.hasNext()) {
			record=iterador.next();
			}

		record.findFieldByName("CCUENTA").setValue(tloanaccount.getPk().getCcuenta());
		
		record.findFieldByName("VALOR").setValue(vAmount);
	}

	private void generateTable() throws Exception {

		FinancialRequest financialRequest = new FinancialRequest();
		List<Tcategoriesratesaccount> lTcategoriesratesaccount = FinancialHelper
				.getInstance().getListTcategoriesratesaccount(
						tloanaccount.getPk().getCpersona_compania(),
						tloanaccount.getPk().getCcuenta());

		// The schedule is built from the loan amount, the account's rate categories, its
		// calculation base, quota type and present-value setting. process then applies term,
		// installment count, capital and interest frequencies, opening date, payment day, first
		// payment date and fixed installment value.
		RegenerateInstallment regenerateInstallment = new RegenerateInstallment(
				taccount, tloanaccount.getMontoprestamo(),
				lTcategoriesratesaccount, tloanaccount.getCbasecalculo(),
				tloanaccount.getCtipocuota(), false,
				tloanaccount.getCalculavalorpresente());

		regenerateInstallment.process(financialRequest,
				tloanaccount.getPlazo(), tloanaccount.getNumerocuotas(),
				tloanaccount.getCfrecuencia_capital(),
				tloanaccount.getCfrecuencia_interes(),
				tloanaccount.getFapertura(), tloanaccount.getDiadepago(), 1,
				tloanaccount.getFiniciopagos(), tloanaccount.getValorcuotafija());
		// The quota is looked up by Constant.BD_SUBACCOUNT. For example, interest 12.50,
		// commission 1.00, insurance 0.75 and charge 0 give a VALOR of 14.25.
		Tquotasaccount tquotasaccount = (Tquotasaccount) regenerateInstallment.getAccountInstallment().getInstallmentTable().getQuotaBean(Constant.BD_SUBACCOUNT);

		vAmount=vAmount.add(tquotasaccount.getInteres());
		vAmount=vAmount.add(tquotasaccount.getComision());
		vAmount=vAmount.add(tquotasaccount.getSeguro());
		vAmount=vAmount.add(tquotasaccount.getCargo());

	}
}
