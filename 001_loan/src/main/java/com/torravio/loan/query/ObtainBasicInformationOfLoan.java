/*
 * Builds a one-row summary of a loan account's capital, interest, fees, insurance, charges,
 * default interest, quota counts and days in arrears for an accounting date, and adds it to the
 * detail's table aliased E-CONSULTABASICAPRESTAMO. execute reads company, account number and date
 * from the detail, then loads the account and its loan record. Unless the account status is "002"
 * or "004" or the loan has no disbursement date, it builds an AccountDebt holding overdue and
 * outstanding balances. From these it sums capital, groups overdue category amounts per subaccount
 * into AccountQuota objects kept in mAccountQuota, and totals those groups into the instance
 * fields that fillDetail writes out. reducedCapital runs only the capital steps for callers that
 * need that single figure.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.ApplicationDates;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.loan.helper.AccountDebt;
import com.torravio.loan.helper.AccountQuota;
import com.torravio.loan.helper.QuotaCategoryAccount;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Obtiene los detalles basicos de un prestamo para todo el vencido de su 
 * contabilidad
 * 				Capital vencido
 * 				Capital reducido
 * 				Interes vigente
 * 				Interes vencido
 * 				comisiones
 * 				Seguro
 * 				Cargos
 * 				Interes Moratorio
 * 				Cuotas Vigentes
 * 				Cuotas Vencidas
 * 				# de Dias de mora
 */

public class ObtainBasicInformationOfLoan extends QueryCommand {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	private Tloanaccount loanAccount;
	private AccountDebt accountDebt;
	private Integer numoverduequota;
	private Integer numquotaxvencer;
	private BigDecimal capitalvencido;
	private BigDecimal capitalreducido;
	private BigDecimal interes;
	private BigDecimal comisiones;
	private BigDecimal seguros;
	private BigDecimal cargos;
	private BigDecimal interesmora;
	private BigDecimal impuestos;
	
	/**
	 * Keyed by subaccount number; fillGrouping stores one AccountQuota per overdue subaccount that
	 * has a due date, and obtainTotalValues reads them back by the same key.
	 */
	private final Map<Integer, AccountQuota> mAccountQuota = new HashMap<Integer, AccountQuota>();
	/**
	 * Always equal to pDate; used as the end date when counting days past due in
	 * obtainTotalInformacion.
	 */
	private Date consultationDate;
	
	private Integer pCompany;
	private String pAccountnumber;
	private Date pDate;
	private Table tabla;
	private Integer numberDaysDebts;
	private BigDecimal interesvencido;

	private Taccount taccount;
		
	@Override
	public Detail execute(Detail detail) throws Exception {
		
		// These totals are instance fields, so they are zeroed before each run. The two capital
		// fields are instead reset inside obtainReducedCapital and obtainExpiredCapital.
		interes = Constant.BD_ZERO;
		interesvencido = Constant.BD_ZERO;
		comisiones = Constant.BD_ZERO;
		seguros = Constant.BD_ZERO;
		cargos = Constant.BD_ZERO;
		interesmora = Constant.BD_ZERO;
		impuestos = Constant.BD_ZERO;		
		numoverduequota= 0;
		numquotaxvencer= 0;
		numberDaysDebts = 0;
		
		obtainParametersDetail(detail);
	
		taccount=new GeneralHelper().getTaccount(pAccountnumber, pCompany);
		
		loanAccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				taccount.getPk().getCpersona_compania(),
				taccount.getPk().getCcuenta(),
				taccount.getCsubsistema());

		
		// This branch is empty on purpose in effect: for status "002" or "004", or with no
		// disbursement date, no balances are read and the interest, fee and count fields keep the
		// zeros set above, yet fillDetail still adds a record.
		if(taccount.getCestatuscuenta().compareTo("002")==0 ||
				taccount.getCestatuscuenta().compareTo("004")==0 ||
				loanAccount.getFdesembolso()==null){
		}else{
			// Order matters: obtainNumberQuota creates accountDebt, which both capital methods
			// read; with accountDebt null they stop at zero.
			obtainNumberQuota(pCompany,pAccountnumber,pDate);
			obtainReducedCapital();
			obtainExpiredCapital();
			
			// fillGrouping must run before obtainTotalValues, which only looks up the AccountQuota
			// objects it stored.
			if (accountDebt!=null && accountDebt.getOverdueCategoryHelper().getLSubAccounts()!=null) {
				fillGrouping();
				obtainTotalValues();				
			}
		}		
		fillDetail(tabla);

		return detail;
	}
	
	private void obtainTotalValues() throws Exception {
		for (SubAccountHelper subaccount : accountDebt.getOverdueCategoryHelper().getLSubAccounts()) {
			// Matches each overdue subaccount with the grouped amounts that fillGrouping built for
			// the same subaccount number.
			AccountQuota accountQuota = mAccountQuota.get(subaccount.getsubAccount());
			obtainTotalInformacion(accountQuota);
			}
	}
	
	private void obtainNumberQuota(Integer pCompany,String pAccountnumber, Date pDate) throws Exception {
		
		// accountDebt is built only when a balance record exists at the default expiry date;
		// otherwise it is not created here and the later steps see no debt.
		boolean hasBalances = TransactionBalance.getBalanceData().getAccountBalance(pCompany, pAccountnumber, ApplicationDates.DEFAULT_EXPIRY_DATE)!=null;
		
		if (loanAccount.getFdesembolso()!=null && hasBalances) {
			
			accountDebt = new AccountDebt(pCompany,pAccountnumber,pDate);
			accountDebt.getOverdueBalance(false, true);
			accountDebt.getOutstandingBalance(false, false);
		
			if (accountDebt.getOutstandingCategoryHelper().getLSubAccounts()!=null) {
			
				// Each outstanding subaccount is one quota not yet due, so the list size is the
				// count of current quotas.
				numquotaxvencer = accountDebt.getOutstandingCategoryHelper().getLSubAccounts().size();				
			}
		}	
	}
	
	private void obtainReducedCapital() throws Exception {		

		capitalreducido=Constant.BD_ZERO;

		if (loanAccount.getFdesembolso()!=null) {
			
			// Cuando no hay cuenta valida o sobregiros (accountDebt == null).- 
			if (accountDebt==null) {
				capitalreducido=Constant.BD_ZERO;
				return;
			}
						
			// Reduced capital is all capital still owed: capital categories of overdue rows plus
			// those of outstanding rows. For example, 100 overdue and 900 outstanding give 1000.
			if (accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()!=null) {
				
				for (QuotaCategoryAccount obj : accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()) {
				
					if (obj.isCapitalCategory()) {
						capitalreducido = capitalreducido.add(obj.getCategoryAmount());
					}
					
				}
			}
			
			if (accountDebt.getOutstandingCategoryHelper().getLQuotaCategoryAccount()!=null) {
				
				for (QuotaCategoryAccount obj : accountDebt.getOutstandingCategoryHelper().getLQuotaCategoryAccount()) {
					if (obj.isCapitalCategory()) {
						capitalreducido = capitalreducido.add(obj.getCategoryAmount());
					}
				}	
			}
		}
	}
	
	private void obtainExpiredCapital() throws Exception {

		// Por defecto no existe capital vencido (accountDebt == null).-
		capitalvencido=Constant.BD_ZERO;

		if (loanAccount.getFdesembolso()!=null) {
					
			// Si no existe una cuenta contable debido a que no se desembolso o es un sobregiro.
			if (accountDebt==null)
				return;
			
			if (accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()!=null) {
				
				for (QuotaCategoryAccount obj : accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()) {

					// Rows due exactly on the query date are not counted as expired. Each matching
					// capital row adds one to the overdue count, so with pDate the 15th, a row due
					// the 10th for 50 counts and one due the 15th does not.
					if (obj.isCapitalCategory() && obj.getFVencimiento().compareTo(pDate)!=0) {
						numoverduequota +=1;
						capitalvencido = capitalvencido.add(obj.getCategoryAmount());
					}

				}
			}
		}
	}

	
	protected void obtainTotalInformacion(AccountQuota pAccountQuota) throws Exception {

		comisiones = comisiones.add(pAccountQuota.getCommisions());
		seguros = seguros.add(pAccountQuota.getInsurances());
		cargos = cargos.add(pAccountQuota.getCharges());
		impuestos = impuestos.add(pAccountQuota.getTaxes());
		interesmora = interesmora.add(pAccountQuota.getDefaultInterest());
		
		// Reloads the loan record to get its calculation base, which decides how days between two
		// dates are counted.
		Tloanaccount loanAccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				taccount.getPk().getCpersona_compania(),
				taccount.getPk().getCcuenta(),
				taccount.getCsubsistema());
		

		CalculationBase base = CalculationBase.getCalculationBase(loanAccount.getCbasecalculo());
		Dates initialdate = new Dates(pAccountQuota.getOverduedate(), base);
		Dates enddate = new Dates(consultationDate, base);
		
		// Days past due run from the quota's due date to the consultation date under that base; a
		// due date on or after the consultation date gives zero. Due the 10th and queried the 25th
		// gives 15 days on an actual-day base, so the quota's interest goes to overdue interest.
		Integer days = enddate.compareTo(initialdate)>0? enddate.substract(initialdate): Constant.BD_ZERO_INTEGER;

		if (days>0) {
			interesvencido = interesvencido.add(pAccountQuota.getInterest());
		} else {
			interes = interes.add(pAccountQuota.getInterest());
		}
				
		// Only the first quota processed with a positive day count sets the days in arrears; later
		// quotas do not change it.
		if(numberDaysDebts==0){
			numberDaysDebts = days;
		}		
	}
	
	private void fillDetail(Table pTable) {
		
		Record record = new Record();

		// Field names here are the contract with the screen reading table
		// E-CONSULTABASICAPRESTAMO.
		record.findFieldByNameCreate("CAPITALREDUCIDO").setValue(capitalreducido);
		record.findFieldByNameCreate("CAPITALVENCIDO").setValue(capitalvencido);

		record.findFieldByNameCreate("INTERESVIGENTE").setValue(interes);
		record.findFieldByNameCreate("COMISIONES").setValue(comisiones);
		record.findFieldByNameCreate("SEGUROS").setValue(seguros);
		record.findFieldByNameCreate("CARGOS").setValue(cargos);
		record.findFieldByNameCreate("INTERESVENCIDO").setValue(interesvencido);
		record.findFieldByNameCreate("INTERESMORA").setValue(interesmora);

		record.findFieldByNameCreate("CUOTASVIGENTES").setValue(numquotaxvencer);
		record.findFieldByNameCreate("CUOTASVENCIDAS").setValue(numoverduequota);
		record.findFieldByNameCreate("DIASMORA").setValue(numberDaysDebts);
		
		pTable.addRecord(record);
		
	}
	
	public void obtainParametersDetail(Detail detail) throws Exception {

		// Clearing the table leaves only the record this call adds.
		tabla = detail.findTableByAlias("E-CONSULTABASICAPRESTAMO");
		tabla.clearRecords();
		
		pCompany = detail.getCompany();

		pAccountnumber = detail.findFieldByName("NUMCTA").getStringValue();
		
		pDate = detail.findFieldByName("FECHACONTABLE").getRealDateValue();
		consultationDate = pDate;
				
	}	
	
	/**
	 * For each overdue subaccount, scans every overdue category row, keeps those of the same
	 * subaccount and adds each amount to the bucket of its category group. It keeps the first due
	 * and start dates seen, adds provisioned default interest, and stores the quota only if a due
	 * date was found.
	 */
	public void fillGrouping() throws Exception {
		for (SubAccountHelper subAccountHelper : accountDebt.getOverdueCategoryHelper().getLSubAccounts()) {
			Integer subAccount = subAccountHelper.getsubAccount();
			AccountQuota accountQuota = new AccountQuota();
			for (QuotaCategoryAccount obj : accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()) {
				if (obj.getSubAccount().getsubAccount().compareTo(subAccountHelper.getsubAccount()) != 0) {
					continue;
				}
				// Obtener datos de grupo de categoria
				String groupType = getGroupType(obj.getPk().getCategoria(), obj.getPk().getCgrupobalance(), obj.getPk().getCpersona_compania());
				// Llenar datos en accountQuota
				fillAccountQuota(obj.getCategoryAmount(), accountQuota, groupType);
				// Quota number and status are overwritten by every matching row, so the last row
				// of the subaccount wins.
				accountQuota.setQuotaNumber(obj.getPk().getSubcuenta());
				accountQuota.setStatus(obj.getQuotaStatus());
		
				if (accountQuota.getOverduedate()==null) {
					accountQuota.setOverduedate(obj.getFVencimiento());
				}
				if (accountQuota.getStartdate()==null) {					
					accountQuota.setStartdate(obj.getFInicio());
				}
				
				fillDefaultBalances(obj, accountQuota, subAccount);

			}
			
			// Agregar Lista Cuentas a Mapa					
			if (accountQuota.getOverduedate()!=null) {				
				mAccountQuota.put(subAccount, accountQuota);
			}			
		}
	}

	/**
	 * The group type comes from the loan subsystem's category group setting for the category,
	 * balance group and company.
	 */
	protected String getGroupType(String pCategory, String pBalanceGroup, Integer pCompany) throws Exception {
		Tsubsystemcategorygroup tsubsystemcategorygroup = FinancialHelper
				.getInstance().getTsubsystemcategorygroup(pCategory,
						pBalanceGroup, SubsystemTypes.LOAN.getCode(), pCompany);
		String groupType = tsubsystemcategorygroup.getGrupocategoria();
		return groupType;
	}
	
	protected void fillAccountQuota(BigDecimal pAmount, AccountQuota pAccountQuota, String pGroupType) {
		// valueOf throws IllegalArgumentException for a group name that is not a
		// CategoryGroupTypes constant; constants not listed below add nothing.
		CategoryGroupTypes categoryGroupTypes = CategoryGroupTypes.valueOf(pGroupType);
		BigDecimal value = pAmount;
		switch (categoryGroupTypes) {
		case CAPITAL:
			BigDecimal capital = pAccountQuota.getCapital();
			pAccountQuota.setCapital(capital.add(value));			
			break;
		case INTEREST:
			BigDecimal interest = pAccountQuota.getInterest();
			pAccountQuota.setInterest(interest.add(value));
			break;
		case COMMISSION:
			BigDecimal comission = pAccountQuota.getCommisions();
			pAccountQuota.setCommisions(comission.add(value));
			break;
		case INSURANCE:
			BigDecimal insurance = pAccountQuota.getInsurances();
			pAccountQuota.setInsurances(insurance.add(value));
			break;
		case CHARGE:
			BigDecimal charge = pAccountQuota.getCharges();
			pAccountQuota.setCharges(charge.add(value));
			break;
		case DEFAULT_INTEREST:
			BigDecimal defaultinterest = pAccountQuota.getDefaultInterest();
			pAccountQuota.setDefaultInterest(defaultinterest.add(value));
			break;
		default:
			break;
		}
	}
	
	private void fillDefaultBalances(QuotaCategoryAccount pObj, AccountQuota pAccountQuota, Integer pSubAccount) throws Exception {
		List<ProvisionItem> lProvisionItem = pObj.getProvisionItems();
		if (lProvisionItem==null || lProvisionItem.isEmpty()) {
			return;
		}
		for (ProvisionItem provisionItem : lProvisionItem) {
			String category = provisionItem.getTitemdefinition().getCategoria();
			String balanceGroup = provisionItem.getTitemdefinition().getCgrupobalance();
			// Provision items without interest add no default interest.
			if (provisionItem.getInterest() == null) {
				continue;
			}
			String defaultGroupType = CategoryGroupTypes.DEFAULT_INTEREST.toString();
			if (defaultGroupType != null) {
				// If the overdue rows already hold this category and balance group for the
				// subaccount, the amount was already added by fillGrouping, so the provision is
				// skipped to avoid counting it twice.
				if (verifyExistence(pSubAccount, category, balanceGroup)) {
					continue;
				}
				Taccount taccount=TransactionHelper.getTransactionData().getAccount(pCompany,pAccountnumber);
				Tcurrencyid tcurrencyid=FinancialHelper.getInstance().getTcurrencyid(taccount.getCmoneda());
				BigDecimal balance = provisionItem.getAdjustment();
				// Dividing by one only sets the scale: the adjustment is rounded HALF_UP to the
				// currency's decimals, so 12.345 with 2 decimals becomes 12.35.
				balance = balance.divide(Constant.BD_ONE, tcurrencyid.getNumerodecimales().intValue(), BigDecimal.ROUND_HALF_UP);
					fillAccountQuota(balance, pAccountQuota, defaultGroupType);
			}
		}
	}

	/**
	 * Linear search over all overdue category rows; true on the first row matching subaccount,
	 * category and balance group.
	 */
	private boolean verifyExistence(Integer pSubAccount, String pCategory, String pBalanceGroup) throws Exception {
		boolean exists = false;
		for (QuotaCategoryAccount obj : accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()) {
			if (obj.getSubAccount().getsubAccount().compareTo(pSubAccount) == 0
					&& obj.getPk().getCategoria().compareTo(pCategory) == 0
					&& obj.getPk().getCgrupobalance().compareTo(pBalanceGroup) == 0) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Sets taccount and loanAccount itself, then runs the same two steps as execute. Unlike
	 * execute it applies no account status check, and it relies on a non-null disbursement date
	 * inside obtainReducedCapital.
	 */
	public BigDecimal reducedCapital(Integer pCompany,String pAccountnumber, Date pDate) throws Exception {
		
		taccount=new GeneralHelper().getTaccount(pAccountnumber, pCompany);
		
		loanAccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				taccount.getPk().getCpersona_compania(),
				taccount.getPk().getCcuenta(),
				taccount.getCsubsistema());
		
		obtainNumberQuota(pCompany,pAccountnumber,pDate);
		obtainReducedCapital();
		
		return capitalreducido;
	}
	
}
