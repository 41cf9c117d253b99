package com.torravio.loan.acco.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.tariff.Treferentialrates;
import com.torravio.hb.persistence.tariff.TreferentialratesKey;
import com.torravio.loan.acco.regeneration.InstallmentTableRegeneration;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * 
 * Clase para los pagos efectuados y aplicados fuera de la tabla de amortizacion
 * 
 *
 */
public class ReadjustmentRateExtraPayment extends MaintenanceCommand {
    private static final long serialVersionUID = 1L;
	/**
	 * Expresion que selecciona el margen y tda operacion para aplicarse al calculo 
	 * de la tasa spli para productos
	 */
	private static final String HQL_RATE = 
			" select t.relacionmatematica, t.margen FROM "
			+ "com.torravio.hb.persistence.tariff.Tproductratetariff t WHERE "
			+ "t.pk.csubsistema =:subsystem AND "
			+ "t.pk.cgrupoproducto=:productgroup AND "
			+ "t.pk.cproducto =:product  AND t.pk.categoria =:category "
			+ "AND t.pk.cgrupobalance =:blancegrou AND "
			+ "t.pk.cmoneda =:currency AND t.ctasareferencial=:rate "
			+ "AND t.cfrecuencia =:frecuency AND "
			+ "t.montominimo <=:mount AND "
			+ "t.montomaximo >=:mount AND "
			+ "t.plazominimo <=:term AND "
			+ "t.plazomaximo >=:term AND "
			+ "t.pk.fhasta =:fhasta";
	
	/**
	 * Expresion sql para obtener la cuota de reajuste 
	 * y la fecha de reajuste
	 */
	private final String SQL_READJUNTMENTQUOTA=
			"select subcuenta, fvencimiento, " + 
			"abs(cast(cast(fvencimiento as date) - "+
			"cast(:readjustDate as date) as integer)) from tcuentacuotas "+ 
			"where ccuenta= :account "+
			"and fpago is null and subcuenta > :lastQuota "+
			"order by 3";
	
	/**
	 * Fecha contable
	 * */
	private Date fcontable;

    public Detail executeNormal(Detail detail) throws Exception {

        Field ccuenta=detail.findFieldByName("CCUENTA");
        Integer ccompania=Integer.parseInt(detail.getCompany().toString());
        this.fcontable=detail.getAccountingDate();
        FinancialRequest financialRequest= TransactionHelper.getTransactionData()
				.getFinancialTransaction().getFinancialRequest();
        process(financialRequest,
        		ccuenta.getValue().toString(),
        		ccompania);
        return detail;
    }

	/**
	 * Actualiza los parametros de reajuste y regenera la tabla de cuotas
	 * cuando la tasa de la cuenta cambia
	 * @param pFinancialRequest
	 * @param ccuenta
	 * @param ccompania
	 * @throws Exception
	 */
	private void process(FinancialRequest pFinancialRequest, 
			String ccuenta,
			Integer ccompania) throws Exception {
		InstallmentTableRegeneration itg= new InstallmentTableRegeneration();

		Taccount taccount=TransactionHelper
				.getTransactionData().getAccount(ccompania,ccuenta); 
		Tloanaccount tloanaccount = (Tloanaccount) TransactionHelper.getTransactionData().
				getProductAccount(ccompania,ccuenta,SubsystemTypes.LOAN.getCode());
		Date generationDate = tloanaccount.getFproximoreajuste();
		Integer readjustmentQuota = tloanaccount.getCuotaproximoreajuste();
		if (generationDate !=null && readjustmentQuota !=null){
			this.setReadjustmentParameters(tloanaccount);
			if (this.validateTariff(taccount,tloanaccount)){
				itg.process(pFinancialRequest, taccount, tloanaccount, generationDate,
						readjustmentQuota, 
						LoanProcessTypes.TABLE_REGENERATION.getProcess());
				Helper.getSession().clear();
			}
		}
	}
	
	/**
	 * Actualiza los parametros de reajuste para la tasa
	 * @param pLoanAccount
	 * @throws Exception
	 */
	private void setReadjustmentParameters(Tloanaccount pLoanAccount ) throws Exception{
		Integer readjustFreq=pLoanAccount.getCfrecuencia_reajuste();
		if (readjustFreq != null){
			pLoanAccount.setCfrecuencia_reajuste(readjustFreq);
			Dates nextReadjustmentDate= new Dates(pLoanAccount.
					getFproximoreajuste());
			SQLQuery sql = Helper.createSQLQuery(SQL_READJUNTMENTQUOTA);
			Tfrecuencyid id=FinancialHelper.getInstance().
					getTfrecuencyid(readjustFreq);
			nextReadjustmentDate.addMonthBased(id.getNumerodias() != null
					? id.getNumerodias() : 0);
			sql.setDate("readjustDate", nextReadjustmentDate.getDate());
			sql.setString("account", pLoanAccount.getPk().getCcuenta());
			sql.setInteger("lastQuota", 
					pLoanAccount.getCuotaproximoreajuste());
			/*Elimina los datos de reajuste cuando solo queda una cuota por reajustar*/
			if (sql.list() != null && 
					Integer.valueOf(sql.list().size()).
					compareTo(Constant.BD_ONE_INTEGER)==0){
				pLoanAccount.setCuotaproximoreajuste(null);
				pLoanAccount.setFproximoreajuste(null);
			}else{
				ScrollableResults rs= sql.scroll();
				if (rs.next()){
					pLoanAccount.setFultimoreajuste(this.fcontable);
					pLoanAccount.setCuotaproximoreajuste(
							(Integer) BeanManager.convertObject(rs.
									get()[0], Integer.class));
					
					pLoanAccount.setFproximoreajuste(
							(Date) BeanManager.convertObject( 
									rs.get()[1], Date.class));
				}
				
			}
			
			Helper.saveOrUpdate(pLoanAccount);
		}
	}
	
	/**
	 * Recalcula la tasa de cada categoria de la cuenta e indica si alguna cambio
	 * @param pTaccount
	 * @param tloanaccount
	 * @throws Exception
	 */
	private boolean validateTariff(Taccount pTaccount,
			Tloanaccount tloanaccount) throws Exception {
		boolean readjustment=false;
		List<Tcategoriesratesaccount> lcategoryRates = FinancialHelper.
				getInstance().
		getListTcategoriesratesaccount(pTaccount.getPk().
				getCpersona_compania(),
				pTaccount.getPk().getCcuenta());
		for (Tcategoriesratesaccount taccountCat:lcategoryRates){

			if (tloanaccount != null) {				
				BigDecimal rate = this.
						veryfyTproductratetariff(SubsystemTypes.LOAN.getCode(), 
								pTaccount.getCgrupoproducto(), 
								pTaccount.getCproducto(), 
								taccountCat.getPk().getCategoria(), 
								taccountCat.getPk().getCgrupobalance(), 
								taccountCat.getPk().getCtasareferencial(), 
								pTaccount.getCmoneda(), 
								tloanaccount.getCfrecuencia_interes(), 
								tloanaccount.getMontoprestamo(), 
								tloanaccount.getPlazo(),
								pTaccount.getPk().getCpersona_compania());
				if (taccountCat.getTasa().compareTo(rate) !=0){
					taccountCat.setTasa(rate);
					Helper.saveOrUpdate(taccountCat);
					readjustment=true;
				}
			}
		}
		return readjustment;
	}
	/**
	 * Obtiene la tasa referencial que es comparada para calcular la nueva tasa de reajuste
	 * @param pSubsystem
	 * @param pProductGroup
	 * @param pProduct
	 * @param pCategory
	 * @param pGrupBalance
	 * @param pRate
	 * @param pCurrency
	 * @param pFrecuency
	 * @param pMount
	 * @param pTerm
	 * @param pCompany
	 * @return
	 */
	private BigDecimal veryfyTproductratetariff(String pSubsystem,String pProductGroup,
			String pProduct,String pCategory,String pGrupBalance,
			String pRate, String pCurrency,Integer pFrecuency,
			BigDecimal pMount,Integer pTerm,Integer pCompany){  
				
		BigDecimal result=BigDecimal.ZERO;
		List<Object[]> list= this.getMarginRate(pSubsystem,pProductGroup,
				pProduct,pCategory,
				pGrupBalance,pRate,pCurrency,
				pFrecuency,pMount,pTerm);
		for (Object[] obj: list){			
			TreferentialratesKey treferentialrateskey =
				new TreferentialratesKey(pCompany, 
						pRate , pCurrency,
						ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Treferentialrates treferentialrates= 
				(Treferentialrates) Helper.getSession().
				get(Treferentialrates.class, treferentialrateskey);
			if (treferentialrates!=null){
				char operation=((String) BeanManager.convertObject(
						obj[0], String.class)).charAt(0);
				BigDecimal margin=(BigDecimal) 
				BeanManager.convertObject(obj[1], BigDecimal.class);
				result=this.
				getRateProduct(operation, margin, 
						treferentialrates.getTasa());
			}
			
		}
		return result;
	}
	
	
	/**
	 * Obtiene la nueva tasa de reajuste a ser aplicada sobre la cuenta
	 * @param pOpetation
	 * @param pMargein
	 * @param pReferencesRate
	 * @return
	 */
	private BigDecimal getRateProduct(char pOpetation, 
			BigDecimal pMargein, BigDecimal pReferencesRate){
		BigDecimal result=BigDecimal.ZERO;
		switch (pOpetation) {
		case '+':
			result = pReferencesRate.add(pMargein);
			break;
		case '-':
			result = pReferencesRate.subtract(pMargein);
			break;
		case '*':
			result = pReferencesRate.multiply(pMargein);
			break;
		case '%':
			result = pReferencesRate.
			multiply(pMargein.divide(BigDecimal.valueOf(100L)));
			break;
		}
		return result;
	}
	
	/**
	 * Retorna la tda y margen que se aplican para el calculo con 
	 * la tasa referencial
	 * @param pSubsystem
	 * @param pProductGroup
	 * @param pProduct
	 * @param pCategory
	 * @param pGrupBalance
	 * @param pRate
	 * @param pCurrency
	 * @param pFrecuency
	 * @param pMount
	 * @param pTerm
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Object[]> getMarginRate(String pSubsystem,String pProductGroup,
			String pProduct,String pCategory,String pGrupBalance,
			String pRate, String pCurrency,Integer pFrecuency,
			BigDecimal pMount,Integer pTerm){
		
		UtilHB utilHB= new UtilHB();
		utilHB.setSentence(HQL_RATE);
		utilHB.setString("subsystem", pSubsystem);
		utilHB.setString("productgroup", pProductGroup);
		utilHB.setString("product", pProduct);
		utilHB.setString("category", pCategory);
		utilHB.setString("blancegrou", pGrupBalance);
		utilHB.setString("currency", pCurrency);
		utilHB.setString("rate", pRate);
		utilHB.setInteger("frecuency",pFrecuency);
		utilHB.setBigDecimal("mount", pMount);
		utilHB.setInteger("term", pTerm);
		utilHB.setTimestamp("fhasta", 
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return utilHB.getList(false);
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}


}
