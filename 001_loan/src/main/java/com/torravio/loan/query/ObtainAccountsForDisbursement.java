/*
 * Builds the rows of the TPRODUCTOLIQUIDACIONACREDITAR table for one account. It first reads the
 * account and its liquidation settings, then finds the current liquidation lines defined for the
 * account's product. For each line it adds a record with the tariff value of the line's item, the
 * account to be credited and that account's name, and the item's description in the request
 * language. The same detail that came in is returned with the rebuilt table.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.tariff.Tariff;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.TliquidationaccountKey;
import com.torravio.hb.persistence.soli.Tproductliquidation;
import com.torravio.hb.persistence.soli.Tproductliquidationaccredit;
import com.torravio.hb.persistence.soli.TproductliquidationaccreditKey;
import com.torravio.hb.persistence.trans.Titemtransaction;
import com.torravio.hb.persistence.trans.TitemtransactionKey;
import com.torravio.loan.validate.VerifyControlField;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.List;

/**
 * Gets the accounts associated to the lending liquidation
 */
public class ObtainAccountsForDisbursement extends QueryCommand 
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Selects the current product liquidation lines, those whose fhasta equals the default expiry
	 * timestamp, for one subsystem, product group and product; execute takes all three from the
	 * account.
	 */
	private static final String HQL_PRODUCTOLIQUIDACION = "from com.torravio.hb.persistence.soli.Tproductliquidation tpl "
			+ "where tpl.pk.csubsistema = :csubsistema "
			+ "and tpl.pk.cgrupoproducto = :cgrupoproducto "
			+ "and tpl.pk.cproducto = :cproducto "
			+ "and tpl.pk.fhasta = :fhasta";
	
	@Override
	public Detail execute(Detail pDetail) throws Exception 
	{
		VerifyControlField controlField = new VerifyControlField();
		// The CCUENTA field and the target table are checked through VerifyControlField before
		// either is read below.
		controlField.existField(pDetail, "CCUENTA");
		controlField.existTable(pDetail, "TPRODUCTOLIQUIDACIONACREDITAR");
		Table table = pDetail.findTableByName("TPRODUCTOLIQUIDACIONACREDITAR");
		// The records are cleared so that the table holds only the rows built in this call, and
		// running the query again does not append duplicates.
		table.clearRecords();

		String ccuenta = pDetail.findFieldByName("CCUENTA").getStringValue();

		// Datos de la cuenta
	    TaccountKey taccountKey = new TaccountKey(ccuenta, ApplicationDates.getDefaultExpiryTimestamp(), pDetail.getCompany());
	    Taccount taccount = (Taccount) Helper.getBean(Taccount.class, taccountKey);
		
		// Datos de la liquidacion por cuenta
		TliquidationaccountKey tliquidationaccountKey = new TliquidationaccountKey(ccuenta, ApplicationDates.getDefaultExpiryTimestamp(), pDetail.getCompany(), 1);
		Tliquidationaccount tliquidationaccount = (Tliquidationaccount) Helper.getBean(Tliquidationaccount.class, tliquidationaccountKey);
		
		String csubsistema = taccount.getCsubsistema();
		String cgrupoproducto = taccount.getCgrupoproducto();
		String cproducto = taccount.getCproducto();
		String ctransaccion = tliquidationaccount.getCtransaccion();
		String version = tliquidationaccount.getVersiontransaccion();
		
		UtilHB utilHB = new UtilHB(HQL_PRODUCTOLIQUIDACION);
		utilHB.setString("csubsistema", csubsistema);
		utilHB.setString("cgrupoproducto", cgrupoproducto);
		utilHB.setString("cproducto", cproducto);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		
		// Each returned line yields one record in the table; an empty list leaves the table empty.
		List<Tproductliquidation> list = utilHB.getList(false);
		
		for (Tproductliquidation tproductliquidation : list) 
		{
			Record record = new Record();
			
			// A new FinancialRequest is taken for each line and given the account's subsystem plus
			// the liquidation transaction and version, so the tariff runs in the account's
			// transaction context rather than the incoming one.
			FinancialRequest fr = pDetail.toFinancialRequest();
			fr.setSubsystem(csubsistema);
			fr.setTransaction(ctransaccion);
			fr.setVersion(version);
			
			// Valor del rubro
			Tariff tariff = new Tariff(taccount, fr, tproductliquidation.getRubro(), new BigDecimal(1));			
			BigDecimal valor = tariff.calculate();
			record.findFieldByNameCreate("VALORTARIFARIO").setValue(valor);

			// Cuenta a acreditar
			TproductliquidationaccreditKey tproductliquidationaccreditKey = new TproductliquidationaccreditKey(pDetail.getCompany(),csubsistema, cgrupoproducto, cproducto,tproductliquidation.getPk().getSliquidacion(), ApplicationDates.getDefaultExpiryTimestamp());
			Tproductliquidationaccredit tproductliquidationaccredit = (Tproductliquidationaccredit) Helper.getBean(Tproductliquidationaccredit.class,tproductliquidationaccreditKey);
			
			record.findFieldByNameCreate("CCUENTA_ACREDITAR").setValue(tproductliquidationaccredit.getCcuenta_acreditar());
			
		    TaccountKey taccountKey1 = new TaccountKey(tproductliquidationaccredit.getCcuenta_acreditar(), ApplicationDates.getDefaultExpiryTimestamp(), pDetail.getCompany());
		    Taccount taccount1 = (Taccount) Helper.getBean(Taccount.class, taccountKey1);
		    
			record.findFieldByNameCreate("NOMBRECUENTA").setValue(taccount1.getNombrecuenta());
			
			// Descripcion de item
			TitemtransactionKey titemtransactionKey = new TitemtransactionKey(pDetail.getLanguage(), tproductliquidation.getPk().getCsubsistema(),tproductliquidation.getCtransaccion(), tproductliquidation.getVersiontransaccion(),tproductliquidation.getRubro(), ApplicationDates.getDefaultExpiryTimestamp());
			
			Titemtransaction titemtransaction = (Titemtransaction) Helper.getBean(Titemtransaction.class, titemtransactionKey);
			
			record.findFieldByNameCreate("DESCRIPCIONRUBRO").setValue(titemtransaction.getDescripcion());
			
			table.addRecord(record);
		}
		
		return pDetail;
	}

}
