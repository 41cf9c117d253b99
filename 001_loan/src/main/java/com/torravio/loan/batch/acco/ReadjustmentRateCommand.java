/*
 * Readjusts the interest rates of one loan account during a batch run and, when any rate changes,
 * regenerates its installment table. execute stores the request detail and batch request in
 * fields. process then finds the current installment and realigns the next readjustment date if it
 * has drifted. Otherwise it moves the readjustment date and installment forward and recomputes
 * each category rate from the promotion or product tariff plus the referential rate. The tariff
 * queries return an operator and a margin, which getRateProduct applies to the referential rate.
 * execute must run first, because process and getAccounts read the fields it sets.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tpromotionproduct;
import com.torravio.hb.persistence.acco.TpromotionproductKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.tariff.Treferentialrates;
import com.torravio.hb.persistence.tariff.TreferentialratesKey;
import com.torravio.loan.acco.regeneration.InstallmentTableRegeneration;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.processor.helper.ProcessorHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class ReadjustmentRateCommand  implements ProcessorAccountBatchCommand{
	
	/**
	 * Set by execute from the detail; supplies the company and account that process loads.
	 */
	private BatchRequest batchrequest;
	
	/**
	 * Returns the operator and margin of the promotional tariff row that is still current (fhasta
	 * equal to the default expiry timestamp) and matches the product, promotion, category, balance
	 * group and referential rate.
	 */
	private final static String HQL_PROMOTIONALRATE=" select t.relacionmatematica, t.margen"+
    " FROM com.torravio.hb.persistence.gene.Tproductpromotionrate t"+
    " WHERE t.pk.csubsistema =:subsystem"+
    " AND t.pk.cgrupoproducto=:productgroup"+
    " AND t.pk.cproducto =:product "+
    " AND t.pk.cproductopromocion =:promotion"+
    " AND t.pk.categoria =:category"+
    " AND t.pk.cgrupobalance =:blancegrou"+
    " AND t.ctasareferencial=:rate"+
    " AND t.pk.fhasta =:fhasta";
	
	/**
	 * Returns the operator and margin of the current product tariff row for the given currency and
	 * interest frequency, where the loan amount and term both fall inside the row's minimum and
	 * maximum bounds.
	 */
	private final static String HQL_RATE= " select t.relacionmatematica, t.margen"+
	" FROM com.torravio.hb.persistence.tariff.Tproductratetariff t"+
	" WHERE t.pk.csubsistema =:subsystem"+
	" AND t.pk.cgrupoproducto=:productgroup"+
	" AND t.pk.cproducto =:product "+
	" AND t.pk.categoria =:category"+
	" AND t.pk.cgrupobalance =:blancegrou"+
	" AND t.pk.cmoneda =:currency"+
	" AND t.ctasareferencial=:rate"+
	" AND t.cfrecuencia =:frecuency"+
	" AND t.montominimo <=:mount"+
	" AND t.montomaximo >=:mount"+
	" AND t.plazominimo <=:term"+
	" AND t.plazomaximo >=:term"+
	" AND t.pk.fhasta =:fhasta";

	/**
	 * Request detail kept from execute; getAccounts reads its accounting date, and process later
	 * changes it to run the follow-up special commands.
	 */
	private Detail detail;
	
	
	/**
	 * Runs only when the batch action map has an entry for the readjustment-rate process;
	 * otherwise it returns without touching the account.
	 */
	public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception {
		
		BatchActionBean action = mProcess.get(ProcessTypes.READJUSTMENT_RATE.getProcess());
		if(action==null)
			return;
		detail=(Detail)pGeneralRequest;
		batchrequest =detail.getBatchrequest();
		// The financial request is cloned, so the regeneration and tariff steps work on a copy
		// rather than on the detail's own request.
		FinancialRequest financialRequest= detail.toFinancialRequest().cloneMe();

		process(financialRequest);
	}
	
	/**
	 * The installment found by getAccounts must have the same due date as the loan's next
	 * readjustment date. If the dates differ, the loan is realigned to that installment and saved,
	 * and no rate is recalculated in this run.
	 */
	private void process(FinancialRequest pFinancialRequest) throws Exception{
	
		InstallmentTableRegeneration itg=new InstallmentTableRegeneration();
		itg.setReadjustmentRate(true);
		Taccount taccount=TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(), batchrequest.getAccount());
		Tloanaccount tloanaccount=(Tloanaccount)TransactionHelper.getTransactionData().getProductAccount(batchrequest.getCompany(), batchrequest.getAccount(),SubsystemTypes.LOAN.getCode());
		// A result of zero means the balance query found no matching installment, so the account
		// cannot be readjusted and an exception is raised.
		Integer numberCuota=getAccounts(taccount.getPk().getCcuenta());
		if(numberCuota==null || numberCuota==0)
			throw new TorravioException("SOL023", " NO SE ENCONTRO CUOTA VIGENTE PARA LA FECHA {0} ",tloanaccount.getFproximoreajuste());
		
		// Builds the key of the current record for the found installment, using the default expiry
		// timestamp, and loads it to compare its due date.
		TquotasaccountKey tcuentacuotaskey=new TquotasaccountKey(tloanaccount.getPk().getCcuenta(),numberCuota, Constant.BD_ZERO_INTEGER, "299912", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, tloanaccount.getPk().getCpersona_compania());
		Tquotasaccount tcuentacuotas=(Tquotasaccount)Helper.getBean(Tquotasaccount.class, tcuentacuotaskey);
		
		if(tcuentacuotas.getFvencimiento().compareTo(tloanaccount.getFproximoreajuste())!=0){//ajustamos la proxima cuota de la ultima cuota
			tloanaccount.setFproximoreajuste(tcuentacuotas.getFvencimiento());
			tloanaccount.setCuotaproximoreajuste(tcuentacuotas.getPk().getSubcuenta());
			Helper.saveOrUpdate(tloanaccount);
			return;
		}
		
		// These two values are read before setReadjustmentParameters, because that method moves
		// fproximoreajuste and cuotaproximoreajuste forward. The regeneration needs the old
		// starting point.
		Date generationDate=tloanaccount.getFproximoreajuste();
		Integer readjustmentQuota=tloanaccount.getCuotaproximoreajuste();

		setReadjustmentParameters(tloanaccount);
				
		// The table is regenerated only if at least one category rate changed; unchanged rates
		// leave the installments as they are.
		if(validateTariff(pFinancialRequest,taccount,tloanaccount)){
			itg.process(pFinancialRequest, taccount, tloanaccount, generationDate, readjustmentQuota, LoanProcessTypes.TABLE_REGENERATION.getProcess());
			//-- Inicio execute dato adicional.
			this.detail.setTransaction("7085");
			this.detail.setSubsystem("06");
			this.detail.setType("MAN");
			this.detail.findFieldByNameCreate("CCUENTA").setValue(taccount.getPk().getCcuenta());
			ProcessorHelper.getInstance().processSpecialCommands(this.detail);
		       //-- Fin execute dato adicional.

		}
	}
	/**
	 * Lists unpaid installments after lastQuota, ordered by the absolute number of days between
	 * each due date and readjustDate. The first row is therefore the closest one. For example,
	 * with due dates 5 and 25 days away, the 5-day one is picked.
	 */
	private final String SQL_READJUNTMENTQUOTA="select subcuenta, fvencimiento, abs(cast(cast(fvencimiento as date) - cast(:readjustDate as date) as integer)) from tcuentacuotas where ccuenta= :account and fpago is null and subcuenta > :lastQuota order by 3";

	/**
	 * Finds the installment of the account whose balance period contains the next readjustment
	 * date, counting from the day before its start through its due date. The installment must also
	 * have a positive daily provision and a due date after the accounting date, and only current
	 * rows of both tables are used.
	 */
	private final static String SQL_READJUSTMENT_QUOTA =
		"select  "+
       "sal.ccuenta, "+
       "sal.cpersona_compania, "+
       "sal.subcuenta"+
    "    from tsaldos sal, tcuentacolocaciones col"+
    "  where sal.ccuenta = col.ccuenta"+
    "    and sal.cpersona_compania = col.cpersona_compania"+
    "    and sal.fhasta = :v_timestamp"+
    "    and col.fhasta = :v_timestamp"+
    "    and coalesce(col.cuotaproximoreajuste, 0) > 0"+
    "    and col.fproximoreajuste  between  sal.finicio-1 and  sal.fvencimiento"+
    "    and sal.particion = :partition"+
    "    and sal.provisiondia > 0"+
    "    and sal.csubsistema = '06'"+
    "    and sal.fvencimiento > :datefrom"+
    "    and sal.cgrupobalance in ('1', '71')"+
    "    and sal.principal = '1'"+
    "    and  col.ccuenta=:ccuenta    " +
    "    group by sal.ccuenta, sal.cpersona_compania,sal.subcuenta ";

	/**
	 * Does nothing when the loan has no readjustment frequency. Otherwise it computes a target
	 * date, picks the nearest later unpaid installment and saves the loan.
	 */
	private void setReadjustmentParameters(Tloanaccount pLoanAccount) throws Exception{
		
		Dates next=new Dates(pLoanAccount.getFproximoreajuste());//el ultimo reajuste direa q es fproximoreajuste y lee cuotapoximoreajuste
		Integer readjustFreq=pLoanAccount.getCfrecuencia_reajuste();
		pLoanAccount.setCfrecuencia_reajuste(readjustFreq);
		
		if(readjustFreq!=null){
			SQLQuery sql = Helper.createSQLQuery(SQL_READJUNTMENTQUOTA);
			Tfrecuencyid id=FinancialHelper.getInstance().getTfrecuencyid(readjustFreq);
			// Moves the target date forward by the frequency's day count through addMonthBased; a
			// frequency with no day count leaves the date unchanged.
			next.addMonthBased(id.getNumerodias()!=null?id.getNumerodias():0);
			sql.setDate("readjustDate", next.getDate());
			sql.setString("account", pLoanAccount.getPk().getCcuenta());
			sql.setInteger("lastQuota", pLoanAccount.getCuotaproximoreajuste());
			
			// An empty result means no unpaid installment is left after the current one, so the
			// next readjustment is pushed to the last installment and the loan's due date.
			if(sql.list().isEmpty()){//es la ultima cuota y ya no hay que reajustar nada
			   pLoanAccount.setCuotaproximoreajuste(pLoanAccount.getNumerocuotas());
			   pLoanAccount.setFproximoreajuste(pLoanAccount.getFvencimiento());
		    }else{
			   ScrollableResults rs = sql.scroll();
			   if (rs.next()) {
				    
				   // The old next-readjustment date becomes the last readjustment date before
				   // being replaced by the chosen installment's due date.
				   pLoanAccount.setFultimoreajuste(pLoanAccount.getFproximoreajuste());//actualizamos la ultima fecha de reajuste
					pLoanAccount.setCuotaproximoreajuste((Integer) BeanManager.convertObject(rs.get()[0], Integer.class));
					pLoanAccount.setFproximoreajuste((Date) BeanManager.convertObject(rs.get()[1], Date.class));
			   }
		    }
			Helper.saveOrUpdate(pLoanAccount);
		}
		
	}
	/**
	 * Returns true if any category rate was changed and saved. A promotion rate that applies and
	 * differs from the stored one wins and skips the tariff check for that category. When the
	 * promotion gives no rate or the same rate, the product tariff rate is applied instead.
	 */
	private boolean validateTariff(FinancialRequest pFinancialRequest,Taccount pTaccount,Tloanaccount tloanaccount) throws Exception{
		
		boolean readjustment=false;
		List<Tcategoriesratesaccount> lcategoryRates=FinancialHelper.getInstance().getListTcategoriesratesaccount(pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta());
		for(Tcategoriesratesaccount taccountCat:lcategoryRates){
			if(tloanaccount!=null){
				
				if(null!=pTaccount.getCproductopromocion()){
					
					BigDecimal rate=this.validatePromotion(pTaccount, pFinancialRequest, taccountCat,tloanaccount);
				
					if(rate!=null&&taccountCat.getTasa().compareTo(rate)!=0){
						
						taccountCat.setTasa(rate);
						Helper.saveOrUpdate(taccountCat);
						readjustment=true;
						continue;
					}	
				}

					// Unlike the promotion lookup, this throws when no tariff row matches, so
					// every category of the account needs a tariff row in the loan's amount and
					// term range.
					BigDecimal rate=this.veryfyTproductratetariff(
											SubsystemTypes.LOAN.getCode(), 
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
					
					if(taccountCat.getTasa().compareTo(rate)!=0){
						
						taccountCat.setTasa(rate);
						Helper.saveOrUpdate(taccountCat);
						readjustment=true;
					}	
				}
			}
		return readjustment;
	}
	   /**
	    * Returns null unless the account's promotion exists and the request's accounting date lies
	    * between its start and due dates, both included. Only then is the promotional tariff
	    * consulted.
	    */
	   private BigDecimal validatePromotion(Taccount pTaccount,
			                                FinancialRequest pFinancialRequest, 
			                                Tcategoriesratesaccount pTaccountCat,
			                                Tloanaccount pTloanaccount) {
		   
			BigDecimal rate=null;

		   TpromotionproductKey tpromotionproductkey=new TpromotionproductKey(
				   pTaccount.getPk().getCpersona_compania(),
				   pTaccount.getCsubsistema(), 
				   pTaccount.getCgrupoproducto(), 
				   pTaccount.getCproducto(), 
				   pTaccount.getCproductopromocion(),
				   ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			
			Tpromotionproduct tpromotionproduct= (Tpromotionproduct) Helper.getBean(Tpromotionproduct.class, tpromotionproductkey);
			
			if (tpromotionproduct != null&& 
					tpromotionproduct.getFinicio().compareTo(pFinancialRequest.getAccountingDate()) <= 0&& 
					tpromotionproduct.getFvencimiento().compareTo(pFinancialRequest.getAccountingDate()) >= 0) {
				
				 rate = this.veryfyPromotionratetariff(
						SubsystemTypes.LOAN.getCode(),pTaccount.getCgrupoproducto(),
						pTaccount.getCproducto(),
						pTaccount.getCproductopromocion(),
						pTaccountCat.getPk().getCategoria(),
						pTaccountCat.getPk().getCgrupobalance(),
						pTaccountCat.getPk().getCtasareferencial(),
						pTaccount.getCmoneda(),
						pTloanaccount.getCfrecuencia_interes(),
						pTloanaccount.getMontoprestamo(),
						pTloanaccount.getPlazo(),
						pTaccount.getPk().getCpersona_compania());		
			} 
			return rate;
	}
		/**
		 * Returns null when no promotional row matches or the referential rate is missing. If
		 * several rows match, the rate from the last row with a referential rate is kept.
		 */
		private BigDecimal veryfyPromotionratetariff( 			
						String pSubsystem, 
						String pProductGroup,
						String pProduct, 
						String pPromotion, 
						String pCategory, 
						String pGrupBalance, 
						String pRate, 
						String pCurrency,
						Integer pFrecuency, 
						BigDecimal pMount, 
						Integer pTerm,
						Integer pCompany) {

			 List<Object[]> list = this.getMarginPromotion(
					pSubsystem,
					pProductGroup,
					pProduct,
					pPromotion,
					pCategory,
					pGrupBalance,
					pRate,
					pCurrency, 
					pFrecuency,
					pMount,
					pTerm);
			
			 BigDecimal result=null;
			 for (Object[] obj : list) {
					// The referential-rate key depends only on company, rate code and currency, so
					// every iteration looks up the same current rate.
					TreferentialratesKey treferentialrateskey=new TreferentialratesKey(pCompany, pRate, pCurrency, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
					Treferentialrates treferentialrates=(Treferentialrates)Helper.getSession().get(Treferentialrates.class, treferentialrateskey);
					
					if(treferentialrates!=null){
						String operation = (String) BeanManager
								.convertObject(obj[0], String.class);
						// Only the first character of the relation column is used as the operator
						// passed to getRateProduct.
						char op = operation.toCharArray()[0];
						BigDecimal margin = (BigDecimal) BeanManager
								.convertObject(obj[1], BigDecimal.class);
						result=this.getRateProduct(op, margin, treferentialrates.getTasa());
					}
				}
			return result;
		}
	
	/**
	 * Throws when no tariff row matches. If rows exist but the referential rate is not found, the
	 * result stays zero, which then differs from any nonzero stored rate.
	 */
	private BigDecimal veryfyTproductratetariff( 			
					String pSubsystem, 
					String pProductGroup,
					String pProduct, 
					String pCategory, 
					String pGrupBalance, 
					String pRate, 
					String pCurrency,
					Integer pFrecuency, 
					BigDecimal pMount, 
					Integer pTerm,
					Integer pCompany) {

   List<Object[]> list = getMarginRate(
		pSubsystem,pProductGroup,pProduct,pCategory,pGrupBalance,pRate,pCurrency,pFrecuency,pMount,pTerm);
	BigDecimal result=BigDecimal.ZERO;
	if(list.isEmpty())
		throw new TorravioException("SOL023","LA TASA DEFINIDA PARA LA CATEGORIA NO PUEDE SER CERO: CAT {0} - GBAL {1} - SUB {2} - FREQ" +
				"{3} - MONT{4} - PLA{5} ",pCategory,pGrupBalance,pSubsystem,pFrecuency,pMount,pTerm);
	
		for (Object[] obj : list) {
			TreferentialratesKey treferentialrateskey=new TreferentialratesKey(pCompany, pRate, pCurrency, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Treferentialrates treferentialrates=(Treferentialrates)Helper.getSession().get(Treferentialrates.class, treferentialrateskey);
			
			if(treferentialrates!=null){
				char operation = ((String) BeanManager
						.convertObject(obj[0], String.class)).charAt(0);
				BigDecimal margin = (BigDecimal) BeanManager
						.convertObject(obj[1], BigDecimal.class);
				result=this.getRateProduct(operation, margin, treferentialrates.getTasa());
			}
		}
		return result;
	}

	/**
	 * Applies the tariff margin to the referential rate. With a rate of 8 and a margin of 2, '+'
	 * gives 10 and '-' gives 6. With '%' and a margin of 50 the result is 8 × 0.5 = 4. Any other
	 * operator returns zero.
	 */
	private BigDecimal getRateProduct(char pOpetation,BigDecimal pMargein,BigDecimal pReferencesRate){
	
		BigDecimal result=BigDecimal.ZERO;
		switch (pOpetation) {

		case '+':
			result=pReferencesRate.add(pMargein);
			break;
		case '-':
			result=pReferencesRate.subtract(pMargein);
			break;
		case '*':
			result=pReferencesRate.multiply(pMargein);
			break;
		case '%':
			// Dividing by 100 always gives an exact decimal, so divide needs no rounding mode
			// here.
			result=pReferencesRate.multiply(pMargein.divide(BigDecimal
					.valueOf(100)));
			break ;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * The amount is checked against both the minimum and maximum bounds through the same mount
	 * parameter, and the term likewise through term.
	 */
	@SuppressWarnings("unchecked")
	private List<Object[]> getMarginRate(String pSubsystem, 
											String pProductGroup,
											String pProduct, 
											String pCategory, 
											String pGrupBalance, 
											String pRate, 
											String pCurrency,
											Integer pFrecuency, 
											BigDecimal pMount, 
											Integer pTerm) {

		UtilHB utilHB = new UtilHB();
		
		utilHB.setSentence(HQL_RATE);
		utilHB.setString("subsystem", pSubsystem);
		utilHB.setString("productgroup", pProductGroup);
		utilHB.setString("product", pProduct);
		utilHB.setString("category", pCategory);
		utilHB.setString("blancegrou", pGrupBalance);
		utilHB.setString("currency", pCurrency);
		utilHB.setString("rate", pRate);
		utilHB.setInteger("frecuency", pFrecuency);
		utilHB.setBigDecimal("mount", pMount);
		utilHB.setInteger("term", pTerm);
		utilHB.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		return utilHB.getList(false);
	}	
	
	@SuppressWarnings("unchecked")
	private List<Object[]> getMarginPromotion(String pSubsystem, 
												String pProductGroup,
												String pProduct, 
												String pPromotion, 
												String pCategory, 
												String pGrupBalance, 
												String pRate, 
												String pCurrency,
												Integer pFrecuency, 
												BigDecimal pMount, 
												Integer pTerm) {
		
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_PROMOTIONALRATE);
		utilHB.setString("subsystem", pSubsystem);
		utilHB.setString("productgroup", pProductGroup);
		utilHB.setString("product", pProduct);
		utilHB.setString("promotion", pPromotion);
		utilHB.setString("category", pCategory);
		utilHB.setString("blancegrou", pGrupBalance);
		utilHB.setString("currency", pCurrency);
		utilHB.setString("rate", pRate);
		utilHB.setInteger("frecuency", pFrecuency);
		utilHB.setBigDecimal("mount", pMount);
		utilHB.setInteger("term", pTerm);
		utilHB.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		return utilHB.getList(false);
	}	
	

	/**
	 * Returns the installment number from the third column of the first row of the balance query,
	 * or zero when the query finds no row.
	 */
	private Integer getAccounts(String cuenta) throws Exception {

		Integer numberCuota=Constant.BD_ZERO_INTEGER;
		SQLQuery sql = Helper.getSession().createSQLQuery(
				SQL_READJUSTMENT_QUOTA);

		ScrollableResults rs = null;
		// Only installments due after the request's accounting date are considered, so execute
		// must have set detail before this runs.
		sql.setDate("datefrom", detail.getAccountingDate());
		sql.setString("partition", "299912");
		sql.setString("ccuenta", cuenta);
		sql.setTimestamp("v_timestamp",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		if (!sql.list().isEmpty()) {
			rs = sql.scroll();
			if(rs.next()){
			   numberCuota=(Integer) BeanManager.convertObject(rs.get()[2],Integer.class);
		     }
		    }
		
		return numberCuota;
	 }

	@Override
	public void execute(GeneralRequest pGeneralRequest, String account)
			throws Exception {
		
	}
}
