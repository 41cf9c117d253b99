/*
 * Computes a fire-insurance amount from a vehicle appraisal and a percentage, and writes it into
 * per-quota category rows and the rubro 8 liquidation row. executeNormal reads the request number
 * and account from the Detail and resolves product group and product. For one product pair only,
 * it looks up the liquidation transaction, the tariff percentage and the INSURANCE category codes
 * through the HQL helpers, which share one UtilHB. It then calls insuranceSaverForSolicitude when
 * a request number is present, or insuranceSaverForAccount when only an account is. executeReverse
 * makes no changes.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.soli.Tcategoryquotasolicitude;
import com.torravio.hb.persistence.soli.TcategoryquotasolicitudeKey;
import com.torravio.hb.persistence.soli.Tproductliquidation;
import com.torravio.hb.persistence.soli.Tquotasolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.soli.Tvehiclesolicitude;
import com.torravio.hb.persistence.tariff.Tproducttariff;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.FlushMode;

/**
 * 
 *         COMMAND QUE CALCULA Y GUARDA LA TASA DE SEGURO CONTRA INCENDIO
 *
 */
public class FireInsurance extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns pDetail in every path; all results are persisted through Helper, not written into
	 * the Detail. Any product other than group "03" with product "03" passes through unchanged.
	 */
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		String ctransaccion = null;
		String gproducto = null;
		String producto = null;
		// rubro seguro contra incendio
		Integer rubro = null;
		BigDecimal porcentaje = null;
		Taccount taccount0 = null;
		Tsolicitude tsolicitud0 = null;
		TsolicitudeKey tsolkey = null;
		TaccountKey taccokey = null;
		ArrayList<String> arrayCategories=new ArrayList<String>();		
		
		
		//Fecha infinita para las llaves compuestas
		Timestamp finalDate =ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
		//numero de solicitud del negocio
		Long csolicitud = pDetail.findFieldByNameCreate("CSOLICITUD").getLongValue();
		//Cuenta del Negocio
		String ccuenta = pDetail.findFieldByNameCreate("CCUENTA").getStringValue();
		//Subsistema en el que se encuentra el comando
		String csubsistema = pDetail.getSubsystem();
		//Compañia de la persona
		Integer cpersonaC = pDetail.getCompany();
		// Both the request and the account are loaded up front using the open-ended expiry
		// timestamp and the company, so only their current rows are read.
		tsolkey = new TsolicitudeKey(csolicitud,Constant.BD_ONE_INTEGER,finalDate,cpersonaC);
		tsolicitud0 = (Tsolicitude)Helper.getBean(Tsolicitude.class,tsolkey);
		taccokey = new TaccountKey(ccuenta,finalDate,cpersonaC);
		taccount0 = (Taccount)Helper.getBean(Taccount.class,taccokey);
		
		// A request number takes precedence over the account, so the placement branch wins when
		// both fields are filled.
		if (csolicitud != null)	{//EN EL CASO DE QUE OPERACION SEA COLOCACION
				
					gproducto = tsolicitud0.getCgrupoproducto();
					producto = tsolicitud0.getCproducto();
				
				} else if (StringUtils.isNotBlank(ccuenta))	{ // EN EL CASO DE QUE OPERACION SEA TODOS LOS DE DESEMBOLSO
						gproducto = taccount0.getCgrupoproducto();
						producto = taccount0.getCproducto();
				
				}			
					
		// The literal codes gate the whole calculation, and group and product must both match.
		if (gproducto.equals("03") && producto.equals("03"))
		{
			UtilHB utilhb= new UtilHB();
			// The query behind this list is fixed to rubro 8 regardless of product. When it finds
			// no row, nothing below runs.
			List<Tproductliquidation> tpliq = getLiquidationProductList(
					csubsistema, gproducto, producto, cpersonaC, finalDate,
					utilhb); 
			
			    if (!tpliq.isEmpty()) {
	                try {
	                    if (!tpliq.isEmpty()) {
	                        // Only the first row is used. Its transaction and rubro feed the
	                        // tariff lookup and the account liquidation lookup.
	                        ctransaccion = tpliq.get(0).getCtransaccion();
	                        rubro = tpliq.get(0).getRubro();
	                    }
	                } catch (TorravioException e) {
	                    throw new TorravioException("COL091", "NO SE HA PODIDO DETERMINAR EL RUBRO SOLICITADO");
	                }
	                
	                /**
	                 * Buscar el porcentaje del rubro
	                 */
	                List<Tproducttariff> tprodtarifario = getCategoryPercentageList(
					csubsistema, ctransaccion, gproducto, producto, rubro,
					finalDate, utilhb); 

	                try {
	                    if (!tprodtarifario.isEmpty()) {
	                        // An empty tariff list leaves porcentaje null.
	                        porcentaje = tprodtarifario.get(0).getPorcentaje();
	                    }
	                } catch (TorravioException e) {
	                    throw new TorravioException("COL092", "NO SE HA PODIDO DETERMINAR EL PORCENTAJE SOLICITADO");
	                }
	                /**
	                 * Obtiene Las categorias que forman parte de Seguro
	                 */
	                List<Tsubsystemcategorygroup> tsubsitemagcategoria=getInsuranceTypesList(
					csubsistema, cpersonaC, finalDate,
					utilhb);
	                
	                try {
	                    if (!tsubsitemagcategoria.isEmpty()) {
	                    	
	                    	//Recorre las categorias y las va recolectando
	                    	for(int i=0;i<tsubsitemagcategoria.size();i++)
	                    	{
	                    		// Gathers the category codes whose group is INSURANCE for this
	                    		// subsystem and company. These are summed later into each quota's
	                    		// seguro value.
	                    		arrayCategories.add(tsubsitemagcategoria.get(i).getPk().getCategoria());
	                    	}
	                       
	                    }
	                } catch (TorravioException e) {
	                    throw new TorravioException("ERROR", "NO SE HA PODIDO DETERMINAR CATEGORÍAS DE TIPO SEGURO");
	                }
	                
	                
	                if (csolicitud != null) //Colocacion se llena categorias tQuotasSolicitude
	                {
						Tsolicitudeliquidation solicitudeLiquidation= new Tsolicitudeliquidation();
						// The placeholder built on the previous line is replaced by the query
						// result, which is the rubro 8 liquidation row of the request.
						solicitudeLiquidation =getCategory(csolicitud,cpersonaC,rubro,utilhb);
						
							// Without a rubro 8 row on the request, nothing is saved.
							if(solicitudeLiquidation==null)return pDetail;
			    	
							// On this path the percentage stored on the request's liquidation row
							// replaces the tariff percentage unconditionally.
							porcentaje=solicitudeLiquidation.getPorcentajeaplicado();
							
							// The sequence is fixed at 1, so only the quotas of that sequence are
							// updated.
							insuranceSaverForSolicitude(csolicitud,cpersonaC,porcentaje,1,solicitudeLiquidation,arrayCategories);
	                }
	                else if(ccuenta != null) //Desembolso se llenan categorias a cuentas (tQuotasAccount)
	                {
	                	// For disbursed loans the liquidation row comes from the account itself,
	                	// filtered by the rubro taken from the product liquidation.
	                	Tliquidationaccount liquidationAccount = getLiquidationAccountByCategory(ccuenta,cpersonaC,finalDate,rubro,utilhb); 
						// No account liquidation row means no category, quota or liquidation
						// update.
						if(liquidationAccount!=null){ 
							List<Tquotasaccount> listQuotasAccount = LoanHelper.getInstance().getQuotasLoanAccount(cpersonaC,ccuenta);
							insuranceSaverForAccount(ccuenta,cpersonaC,porcentaje,liquidationAccount,arrayCategories, listQuotasAccount, pDetail.getAccountingDate());
							}
	                }
	                
	            }
			
		}
		
			
		return pDetail;
	} 	
		
	private void insuranceSaverForSolicitude(Long csolicitud, Integer cpersonaC,
			BigDecimal porcentaje, Integer secuencia, Tsolicitudeliquidation solicitudeLiquidation,ArrayList<String> arrayCategories) throws Exception 
	{	    
		 // The quota list decides how many times the per-quota amount is charged and added to the
		 // total.
		 List<Tquotasolicitude> tsolquotas= SolicitudeHelper.getInstance().getQuotasSolicitude(cpersonaC, csolicitud, secuencia);	
		 
		 //Variables para los subtotales y total de valor de seguro
		 BigDecimal insurance=BigDecimal.ZERO;
		 // Sum of the per-quota amounts, stored on the liquidation row after the loop.
		 BigDecimal totalInsurance=BigDecimal.ZERO;
		 // Reset for each quota; it accumulates only that quota's insurance categories.
		 BigDecimal insuranceCategory=BigDecimal.ZERO;
		 
		 Tvehiclesolicitude tvSolicitude= new Tvehiclesolicitude();
		 
		 // The appraisal is read from the vehicle row of this request at the open-ended expiry
		 // date.
		 tvSolicitude =getVehicleSolicitude(csolicitud,cpersonaC);
		 
		 //Recorre todas las cuotas del credito
		 for (Tquotasolicitude quotaSolicitude : tsolquotas) 
		 {
			
			//Calcula valor de seguro
			insuranceCategory=BigDecimal.ZERO;
			// Every quota gets the same amount, appraisal times percentage over
			// Constant.BD_ONE_HUNDRED. The amount is not split across quotas. If that constant is
			// 100, an appraisal of 15000 at 0.35 gives 52.5000.
			insurance=tvSolicitude.getAvaluo().multiply(porcentaje.divide(Constant.BD_ONE_HUNDRED));
			// Dividing by one at scale 2 with HALF_UP rounds to cents, so 52.5000 becomes 52.50.
			insurance=insurance.divide(BigDecimal.ONE, 2, RoundingMode.HALF_UP);
			// With 12 quotas at 52.50 the total reaches 630.00.
			totalInsurance=totalInsurance.add(insurance);
				
			//Obtine Categoria Insurance
			TcategoryquotasolicitudeKey key=new TcategoryquotasolicitudeKey(csolicitud,secuencia,quotaSolicitude.getPk().getSubcuenta(),quotaSolicitude.getPk().getCpersona_compania(),"SEGINC",BalancegroupTypes.LIABILITIES.getCode());
			// The fire-insurance amount lives in the SEGINC category of the liabilities balance
			// group, keyed by request, sequence, subaccount and company.
			Tcategoryquotasolicitude tcategoryQuota=(Tcategoryquotasolicitude)Helper.getBean(Tcategoryquotasolicitude.class,key);
			
			//Valida que exita la categoria
			if(tcategoryQuota==null)tcategoryQuota=new Tcategoryquotasolicitude(key);
			// The category value and the debtor value are both set to the same rounded amount.
			tcategoryQuota.setValorcategoria(insurance);
			tcategoryQuota.setValordeudorcategoria(insurance);
			// The SEGINC row is written before the summing loop below. That loop reads categories
			// back by key, so the new amount is available when SEGINC is among the gathered codes.
			Helper.saveOrUpdate(tcategoryQuota);
			
			//Recorre para calcular el valor del total a insertar en seguro
			for(String eachCategory:arrayCategories)
			{
				
				TcategoryquotasolicitudeKey tcsKey=new TcategoryquotasolicitudeKey(csolicitud,secuencia,quotaSolicitude.getPk().getSubcuenta(),quotaSolicitude.getPk().getCpersona_compania(),eachCategory,BalancegroupTypes.LIABILITIES.getCode());
				Tcategoryquotasolicitude categoryMoney=(Tcategoryquotasolicitude)Helper.getBean(Tcategoryquotasolicitude.class,tcsKey);
				
				// Categories with no row for this quota add nothing to the sum.
				if(categoryMoney!=null)
				{
					insuranceCategory=insuranceCategory.add(categoryMoney.getValordeudorcategoria());					
				}
				
			}
			
			//Guarda el total de seguro en el campo
			quotaSolicitude.setSeguro(insuranceCategory);			
			// The quota's seguro field ends up holding the sum of the debtor values of all
			// INSURANCE categories, not only SEGINC.
			Helper.update(quotaSolicitude);
		    
		}//se guarda el total de seguro en la categoria seguro
		 
		//Se guarda el total de seguro en el rubro 8
		solicitudeLiquidation.setValoraplicado(totalInsurance);
		// The applied value and the tariff value both receive the same total.
		solicitudeLiquidation.setValortarifario(totalInsurance);
	    Helper.saveOrUpdate(solicitudeLiquidation);
	    
	}

	private void insuranceSaverForAccount(String ccuenta, Integer cpersonaC,BigDecimal porcentaje, 
			Tliquidationaccount liquidationAccount, ArrayList<String> arrayCategories, 
			List<Tquotasaccount> liTquotasaccounts, Date pAccountingDate) throws Exception 
	{
		// Pending session changes are flushed before the lookups and updates below.
		Helper.getSession().flush();
		BigDecimal insurance=BigDecimal.ZERO;
		BigDecimal totalInsurance=BigDecimal.ZERO;
		BigDecimal insuranceCategory=BigDecimal.ZERO;
		TaccountKey taccountKey=new TaccountKey(ccuenta,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,cpersonaC);
		// The account row supplies the request number, which is needed to reach the vehicle
		// appraisal.
		Taccount taccountTuple=(Taccount)Helper.getBean(Taccount.class,taccountKey);
		
		 Tvehiclesolicitude tvSolicitude= new Tvehiclesolicitude(); 
		 // A tariff percentage stored on the account's liquidation row overrides the one passed
		 // in, which is used only when that field is null.
		 porcentaje = liquidationAccount.getPorcentajetarifario()!= null ? liquidationAccount.getPorcentajetarifario(): porcentaje;
		 tvSolicitude =getVehicleSolicitude(taccountTuple.getCsolicitud(),cpersonaC);		
		 //Recorre todas las cuotas del credito
		 for (Tquotasaccount quotaAccount : liTquotasaccounts) 
		 {
			
			//Calcula valor de seguro
			insuranceCategory=BigDecimal.ZERO;
			// Same per-quota formula as the request path, including rounding to two decimals on
			// the next line.
			insurance=tvSolicitude.getAvaluo().multiply(porcentaje.divide(Constant.BD_ONE_HUNDRED));
			insurance=insurance.divide(BigDecimal.ONE, 2, RoundingMode.HALF_UP);
			// The total is accumulated before the paid-quota check below, so paid quotas still
			// count toward the liquidation total.
			totalInsurance=totalInsurance.add(insurance);
				
			//Obtine Categoria Insurance
			TquotascategoriesaccountKey key=new TquotascategoriesaccountKey(ccuenta,quotaAccount.getPk().getSubcuenta(),quotaAccount.getPk().getSsubcuenta(),"299912","SEGINC",BalancegroupTypes.LIABILITIES.getCode(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,quotaAccount.getPk().getCpersona_compania());
			// A quota with a payment date keeps its category rows and seguro value untouched.
			if (quotaAccount.getFpago() != null )
				continue;
			Tquotascategoriesaccount tcategoryQuota=(Tquotascategoriesaccount)Helper.getBean(Tquotascategoriesaccount.class,key);
			//Valida que exita la categoria
			if(tcategoryQuota==null){
				// A newly created row is stamped with the database timestamp. Existing rows keep
				// theirs.
				tcategoryQuota=new Tquotascategoriesaccount(key,ApplicationDates.getDBTimestamp());
                          	} 
			tcategoryQuota.setValorcategoria(insurance);
			tcategoryQuota.setValordeudorcategoria(insurance);
			
			// Saved before the category sum, mirroring the request path.
			Helper.saveOrUpdate(tcategoryQuota);
			
			//Recorre para calcular el valor del total a insertar en seguro
			for(String eachCategory:arrayCategories)
			{
				
				// The same key shape as the SEGINC row, varying only the category code.
				TquotascategoriesaccountKey tqcaKey=new TquotascategoriesaccountKey(ccuenta,quotaAccount.getPk().getSubcuenta(),quotaAccount.getPk().getSsubcuenta(),"299912",eachCategory,BalancegroupTypes.LIABILITIES.getCode(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,quotaAccount.getPk().getCpersona_compania());
				Tquotascategoriesaccount categoryMoney=(Tquotascategoriesaccount)Helper.getBean(Tquotascategoriesaccount.class,tqcaKey);
				
				if(categoryMoney!=null)
				{
					insuranceCategory=insuranceCategory.add(categoryMoney.getValordeudorcategoria());					
				}
				
			}
			
			//Guarda el total de seguro en el campo
			quotaAccount.setSeguro(insuranceCategory);			
			
			
			// Persists the recalculated seguro value of each unpaid quota.
			Helper.update(quotaAccount);
		    
		}//se guarda el total de seguro en la categoria seguro
		 
		//Se guarda el total de seguro en el rubro 8
		liquidationAccount.setValoraplicado(totalInsurance);
		liquidationAccount.setValortarifario(totalInsurance);
	    // The liquidation row receives the total over all quotas in the list.
	    Helper.saveOrUpdate(liquidationAccount);
		
	}
	
	/**
	 * @param csubsistema
	 * @param cpersonaC
	 * @param finalDate
	 * @param utilhb
	 * @return
	 */
	private List<Tsubsystemcategorygroup> getInsuranceTypesList(
			String csubsistema, Integer cpersonaC, Timestamp finalDate, UtilHB utilhb) {
		// Selects the subsystem's category-group rows for the company at the open-ended expiry
		// date whose group is INSURANCE. Their key categories become the insurance category codes.
		final String HQL = "from Tsubsystemcategorygroup tscg "
				+ "where tscg.pk.csubsistema=:tscgCSubsistema and "
				+ "tscg.pk.cpersona_compania=:tscgCPersonaC and "
				+ "tscg.pk.fhasta=:tscgFHasta and "
				+ "tscg.grupocategoria=:tscgGCategoria";
		utilhb.setSentence(HQL);
		utilhb.setString("tscgCSubsistema", csubsistema);
		utilhb.setInteger("tscgCPersonaC", cpersonaC);
		utilhb.setTimestamp("tscgFHasta", finalDate);
		utilhb.setString("tscgGCategoria", "INSURANCE");
		return utilhb.getList(false);
	}


	/**
	 * @param csubsistema
	 * @param ctransaccion
	 * @param gproducto
	 * @param producto
	 * @param rubro
	 * @param finalDate
	 * @param utilhb
	 * @return
	 */
	private List<Tproducttariff> getCategoryPercentageList(String csubsistema,
			String ctransaccion, String gproducto, String producto, Integer rubro,
			Timestamp finalDate, UtilHB utilhb) {
		// Matches the tariff row on transaction, rubro, product group and product. The subsystem
		// is bound both as the tariff subsystem and as the account subsystem.
		final String HQL = "from Tproducttariff tpt "
				+ "where tpt.pk.ctransaccion=:tptCTransaccion and "
				+ "tpt.pk.csubsistema=:tptCSubsistema and tpt.pk.rubro=:tptRubro and "
				+ "tpt.pk.cgrupoproducto=:tptCGProd and "
				+ "tpt.pk.cproducto=:tptCProd and "
				+ "tpt.pk.csubsistema_cuenta=:tptCSubsistemaCuenta and "
				+ "tpt.pk.fhasta=:tptFHasta";
		utilhb.setSentence(HQL);
		utilhb.setString("tptCTransaccion", ctransaccion);
		utilhb.setString("tptCSubsistema", csubsistema);
		utilhb.setInteger("tptRubro", rubro);
		utilhb.setString("tptCGProd", gproducto);
		utilhb.setString("tptCProd", producto);
		utilhb.setString("tptCSubsistemaCuenta", csubsistema);
		utilhb.setTimestamp("tptFHasta", finalDate);
		return utilhb.getList(false);
	}

	
	private List<Tproductliquidation> getLiquidationProductList(String csubsistema, String gproducto,
			String producto, Integer cpersonaC, Timestamp finalDate, UtilHB utilhb) {
		// The rubro is bound to the constant 8 below, so the rubro argument used elsewhere always
		// comes from a rubro 8 row.
		final String HQL_LIQUIDATIONPRUDCT = "from Tproductliquidation tpl "
			+ "where tpl.pk.cpersona_compania=:tplCPersonaC and "
			+ "tpl.pk.csubsistema=:tplCSubsistema and "
			+ "tpl.pk.cgrupoproducto=:tplCGProd and "
			+ "tpl.pk.cproducto=:tplCProd and "
			+ "tpl.pk.fhasta=:tplFHasta and "
			+ "tpl.rubro=:tplRubro";
		utilhb.setSentence(HQL_LIQUIDATIONPRUDCT);
		utilhb.setInteger("tplCPersonaC", cpersonaC);
		utilhb.setString("tplCSubsistema", csubsistema);
		utilhb.setString("tplCGProd", gproducto);
		utilhb.setString("tplCProd", producto);
		utilhb.setTimestamp("tplFHasta", finalDate);
		utilhb.setInteger("tplRubro", Integer.valueOf(8));
		return utilhb.getList(false);	
	
	}
	
	
	private Tliquidationaccount getLiquidationAccountByCategory(String ccuenta,
			Integer cpersonac, Timestamp finalDate, Integer rubro, UtilHB utilhb)
	  {
	    // Puts the shared UtilHB into Hibernate's manual flush mode before this query is built.
	    utilhb.setFlushMode(FlushMode.MANUAL);
	    // Selects the account's liquidation row for the given rubro at the open-ended expiry date.
	    // The caller handles a null result.
	    final String HQL_ACCOUNTLIQUIDATION = "from Tliquidationaccount tla where tla.pk.ccuenta=:tlaCcuenta and tla.pk.cpersona_compania=:tlaCpersonaC and tla.pk.fhasta=:tlaFHasta and tla.rubro=:tlaRubro";
	    utilhb.setSentence(HQL_ACCOUNTLIQUIDATION);
	    utilhb.setString("tlaCcuenta", ccuenta);
	    utilhb.setInteger("tlaCpersonaC", cpersonac);
	    utilhb.setTimestamp("tlaFHasta", finalDate);
	    utilhb.setInteger("tlaRubro", rubro);
	    return (Tliquidationaccount)utilhb.getObject();
	   }
	

	private Tvehiclesolicitude getVehicleSolicitude(Long csolicitud,
			Integer cpersonac) 
	{
		
		// Uses its own UtilHB instance instead of the one shared by executeNormal's queries.
		UtilHB utilhb = new UtilHB();
		final String HQL_VEHICLESOLICITUDE = "from Tvehiclesolicitude tvs where tvs.pk.csolicitud=:tvsSolicitudeNumber"
													+ " and tvs.pk.cpersona_compania=:tvsCompanyPerson"
													+ " and tvs.pk.fhasta=:tvsFHasta";
		
		utilhb.setSentence(HQL_VEHICLESOLICITUDE);
		utilhb.setLong("tvsSolicitudeNumber", csolicitud);
		utilhb.setInteger("tvsCompanyPerson", cpersonac);
		utilhb.setTimestamp("tvsFHasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return (Tvehiclesolicitude)utilhb.getObject();
		
	}

	private Tsolicitudeliquidation getCategory(Long csolicitud,
			Integer cpersonac, Integer rubro, UtilHB utilhb) {
		
		// Despite the parameter, the rubro is bound to the literal 8 below, so the rubro argument
		// is not used in the query.
		final String HQL_SOLICITUDECATEGORY = "from Tsolicitudeliquidation tsl where tsl.pk.csolicitud=:tslScolicitudeNumber"
													+ " and tsl.pk.cpersona_compania=:tslCompanyPerson"
													+ " and tsl.pk.fhasta=:tslFHasta and tsl.rubro=:tslCategory";
		utilhb.setSentence(HQL_SOLICITUDECATEGORY);
		utilhb.setLong("tslScolicitudeNumber", csolicitud);
		utilhb.setInteger("tslCompanyPerson", cpersonac);
		utilhb.setTimestamp("tslFHasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilhb.setInteger("tslCategory", 8);
		return (Tsolicitudeliquidation)utilhb.getObject();
	}

	/**
	 * Reversal performs no work and returns the Detail unchanged, so amounts written by
	 * executeNormal stay in place.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		 
		return pDetail;
	}

}
