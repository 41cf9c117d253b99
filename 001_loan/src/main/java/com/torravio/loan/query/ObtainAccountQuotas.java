/*
 * Builds the instalment table of a loan account as of a consultation date, for a query request.
 * The execute method reads the account, company and date from the request and computes the
 * account's debt through AccountDebt. If that debt has a sub-account list, fillGrouping adds up
 * each sub-account's category amounts into one AccountQuota per instalment, kept in mAccountQuota.
 * fillData then turns those quotas into rows of the E-CUOTAS table, up to the number of rows the
 * request asks for. Each row gets a status, days overdue when the instalment is past due, and a
 * total.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroupdefault;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.loan.common.LoanHelper;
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
 * Query command whose entry point is execute; the fields below hold per-request state set by
 * fillParameters and fillGrouping, so calls on one instance must follow that order.
 */
public class ObtainAccountQuotas extends QueryCommand {

    /**
     * Status labels written into each row's ESTATUS field by getDaysOverdueQuota.
     */
    private static final String VIGENTE = "Vigente";

    private static final String POR_VENCER = "Por vencer";

    private static final String VENCIDA = "Vencida";

    private static final long serialVersionUID = 1L;

    private String account;

    private String status;

    private Integer company;

    private Date consultationDate;

    private AccountDebt accountDebt;

    /**
     * Aggregated instalment per sub-account number, written by fillGrouping and read by fillData;
     * only quotas that have a due date are stored.
     */
    private final Map<Integer, AccountQuota> mAccountQuota = new HashMap<Integer, AccountQuota>();

    /**
     * Latest accounting date among the account's movements for one category, sub-account,
     * subsystem and transaction that are not reversed and have no reversal message number; used to
     * measure days overdue from a later movement.
     */
    private static final String HQL_MOVIMIENTOS = "select max(mov.fcontable) "
            + "from com.torravio.hb.persistence.fin.Tmovement mov "
            + "where mov.ccuenta=:ccuenta and mov.categoria=:categoria AND mov.subcuenta=:subcuenta and mov.csubsistema=:csubsistema and mov.ctransaccion=:ctransaccion and mov.reverso=0 and mov.numeromensaje_reverso is null";

    @Override
    public Detail execute(Detail pDetail) throws Exception {
        // Parameters must be read first because AccountDebt and every later lookup use account,
        // company and consultationDate.
        fillParameters(pDetail);
        accountDebt = new AccountDebt(company, account, consultationDate);
        accountDebt.getOverdueBalance(false, true);

        // With no sub-account list the table stays empty, because fillParameters already cleared
        // it.
        if (accountDebt.getOverdueCategoryHelper().getLSubAccounts() != null) {
            fillGrouping(pDetail);
            fillData(pDetail);
        }
        return pDetail;
    }

    protected void fillParameters(Detail pDetail) throws Exception {

        Field faccount = pDetail.findFieldByName("CCUENTA");
        this.account = (String) BeanManager.convertObject(faccount.getValue(), String.class);

        Field fcia = pDetail.findFieldByName("COMPANIA");
        this.company = (Integer) BeanManager.convertObject(fcia.getValue(), Integer.class);

        Field fdate = pDetail.findFieldByName("FECHA");
        this.consultationDate = (Date) BeanManager.convertObject(fdate.getValue(), Date.class);

        Table tabla = pDetail.findTableByAlias("E-CUOTAS");
        // Clears rows left in the output table so that only this run's quotas are returned.
        tabla.clearRecords();
    }

    private void fillData(Detail pDetail) throws Exception {
        Table tabla = pDetail.findTableByAlias("E-CUOTAS");
        for (SubAccountHelper subaccount : accountDebt.getOverdueCategoryHelper().getLSubAccounts()) {
            // Adds rows only while the record count is below the requested count, so the table
            // holds at most the requested number of rows; later sub-accounts are skipped.
            if (tabla.getRequestedRecords().compareTo(tabla.getRecordCount()) > 0) {
                AccountQuota accountQuota = mAccountQuota.get(subaccount.getsubAccount());
                // Sub-accounts with no grouped quota, or whose quota number is zero, produce no
                // row.
                if (accountQuota != null && accountQuota.getQuotaNumber().compareTo(Constant.BD_ZERO_INTEGER) != 0) {
                    addRecord(accountQuota, tabla);
                }
            }
        }
    }

    /**
     * Adds the amounts of stored quota categories for one sub-account into accountQuota, passing
     * over the capital, interest, receivable and default interest groups and keeping only
     * categories that validateDistribution accepts.
     */
    protected void completeAditionalData(AccountQuota accountQuota, SubAccountHelper subaccount, Boolean actualQuota,
            Boolean includeActualCuota) throws Exception {
        List<Tquotascategoriesaccount> list = LoanHelper.getInstance().getListTquotascategoriesAccount(getAccount(),
                getCompany(), subaccount.getsubAccount(), subaccount.getSsubAccount());
        for (Tquotascategoriesaccount tquotascategoriesaccount : list) {

            // Capital, interest, receivable and default interest are skipped here
            if (isValidCategory(tquotascategoriesaccount.getPk().getCategoria(),
                    tquotascategoriesaccount.getPk().getCgrupobalance())) {
                continue;
            }

            if (validateDistribution(tquotascategoriesaccount, actualQuota, includeActualCuota)) {
                String groupType = getGroupType(tquotascategoriesaccount.getPk().getCategoria(),
                        tquotascategoriesaccount.getPk().getCgrupobalance(),
                        tquotascategoriesaccount.getPk().getCpersona_compania());
                // Key is category and balance group joined by a caret, which
                // verifyDivDefaulInteres splits again.
                String key = tquotascategoriesaccount.getPk().getCategoria() + "^"
                        + tquotascategoriesaccount.getPk().getCgrupobalance();
                fillAccountQuota(tquotascategoriesaccount.getValordeudorcategoria(), accountQuota, groupType, key);
            }
        }

    }

    /**
     * Returns true when some liquidation definition of the account has an item whose category
     * equals the quota category and either distributes across quotas, or is a quota item while
     * both actualQuota and includeActualCuota are true; otherwise false.
     */
    private Boolean validateDistribution(Tquotascategoriesaccount tquotascategoriesaccount, Boolean actualQuota,
            Boolean includeActualCuota) throws Exception {

        Boolean returnFlag = false;
        AccountHelper ach = new AccountHelper();
        // The liquidation accounts are loaded again on every call, once per quota category.
        List<Tliquidationaccount> listliquidation = ach.getLiquidationAccount(this.getCompany(), this.getAccount());
        for (Tliquidationaccount liquidationaccount : listliquidation) {

            TitemdefinitionKey itemdefinitionKey = new TitemdefinitionKey(liquidationaccount.getCsubsistema(),
                    liquidationaccount.getCtransaccion(), liquidationaccount.getVersiontransaccion(),
                    liquidationaccount.getRubro());
            Titemdefinition itemdefinition = (Titemdefinition) Helper.getBean(Titemdefinition.class, itemdefinitionKey);

            boolean isCategoria = tquotascategoriesaccount.getPk().getCategoria()
                    .compareTo(itemdefinition.getCategoria()) == 0;
            // Both flags count only when they are present and equal to the string "1".
            boolean isDistribuyeCuota = liquidationaccount.getDistribuyecuota() != null
                    && liquidationaccount.getDistribuyecuota().compareTo("1") == 0;
            boolean isCuota = liquidationaccount.getCuota() != null
                    && liquidationaccount.getCuota().compareTo("1") == 0;

            if ((isCategoria && includeActualCuota && actualQuota && isCuota)
                    || (isCategoria && isDistribuyeCuota)) {
                return true;
            }
        }
        return returnFlag;
    }

    /**
     * Returns true when the category belongs to the capital, interest, receivable or default
     * interest group in the loan subsystem, looked up with the default expiry timestamp.
     */
    private boolean isValidCategory(String category, String balanceGroup) {

        TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(category, balanceGroup, SubsystemTypes.LOAN
                .getCode(), getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(
                Tsubsystemcategorygroup.class, key);
        // A category with no group mapping stops the query with error FIN050 and never counts as
        // outside the four groups.
        if (tsubsystemcategorygroup == null) {
            throw new TorravioException("FIN050",
                    "CATEGORIA {0}, GRUPO BALANCE {1}, SUBSISTEMA {2} NO DEFINIDA EN TGRUPOCATEGORIASUBSISTEMA ",
                    new Object[] { category, balanceGroup, SubsystemTypes.LOAN.getCode() });
        }

        return (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.CAPITAL.name())) == 0
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.INTEREST.name())) == 0
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.RECEIVABLE.name())) == 0
                || (tsubsystemcategorygroup.getGrupocategoria()
                        .compareTo(CategoryGroupTypes.DEFAULT_INTEREST.name())) == 0;
    }

    protected void addRecord(AccountQuota pAccountQuota, Table pTable) throws Exception {
        // Each added row is a full record built from the quota, with status, days overdue and
        // total already filled.
        Record record = configurateFieldsAndValuesQuotasFormQuery(pAccountQuota);

        pTable.addRecord(record);
    }

    /**
     * Uses the consultation date and the quota start date with the loan's calculation base, and
     * the due date without a base, to set the status and, when past due, the days overdue.
     */
    private void calculateDaysOverdueQuota( AccountQuota pAccountQuota, Record record, CalculationBase base ) throws Exception {
		
		Dates accountingdate = new Dates( this.consultationDate, base );  // fecha actual / fecha montada  	  	
    	Dates enddate = getOverdueDate( pAccountQuota ); // fecha vencimiento de la cuota
    	Dates initialdate = new Dates( pAccountQuota.getStartdate(), base ); // fecha inicio de la cuota
    	
    	getDaysOverdueQuota( record, enddate, accountingdate, initialdate );
		
	}

    /**
     * The calculation base comes from the base code stored on the loan account.
     */
    private CalculationBase getCalculationBase(Tloanaccount loanAccount) throws Exception {
		CalculationBase base = CalculationBase.getCalculationBase( loanAccount.getCbasecalculo() );
		return base;
	}

    private Dates getOverdueDate( AccountQuota pAccountQuota ) throws Exception {
		Dates initialdate = new Dates( pAccountQuota.getOverduedate() );   		
		return initialdate;
	}
    
    /**
     * Sums all nine amount groups of the quota; for example capital 100, interest 10 and default
     * interest 2 with the rest at zero give 112.
     */
    private BigDecimal calculateQuotaTotal(AccountQuota pAccountQuota) {
        BigDecimal total = pAccountQuota.getCapital().add(pAccountQuota.getInterest())
                .add(pAccountQuota.getDefaultInterest()).add(pAccountQuota.getCommisions())
                .add(pAccountQuota.getReceivable()).add(pAccountQuota.getInsurances())
                .add(pAccountQuota.getAcciones()).add(pAccountQuota.getTaxes())
                .add(pAccountQuota.getCharges());
        return total;
    }

    /**
     * Chooses the status: current when the consultation date lies from the start date through the
     * due date, overdue when it is after the due date, and not yet due when the due date is later
     * but the start has not been reached.
     */
    private void getDaysOverdueQuota(Record record,
			Dates enddate, Dates accountingdate, Dates initialdate) throws Exception {
		
    	// A consultation date equal to the due date still counts as current, so no days overdue
    	// are written.
    	if ( (accountingdate.compareTo( initialdate ) > 0 || accountingdate.compareTo( initialdate ) == 0) && accountingdate.compareTo( enddate ) <= 0 )
		{
			this.status = VIGENTE;
		}
		else if (enddate.compareTo( accountingdate ) < 0)
		{
			this.status = VENCIDA;
			UtilHB utilHB = new UtilHB(HQL_MOVIMIENTOS);
			
			// The movement search uses fixed subsystem, transaction and category codes together
			// with the row's account and quota number.
			utilHB.setString("csubsistema", "06");
			utilHB.setString("ctransaccion", "6014" );
			utilHB.setString("categoria", "CAPPRO" );
        	utilHB.setString("ccuenta", account);
	    	// Reads the quota number from the record's CUOTA field, so newRecord must have filled
	    	// it before this runs.
	    	utilHB.setInteger( "subcuenta", record.findFieldByNameCreate( "CUOTA" ).getIntegerValue() );
	    
	    	Dates fcontablemovimiento = ( (utilHB.getObject() != null )?new Dates( (java.sql.Date)utilHB.getObject() ):null);
			// Days are counted from the latest matching movement date when one exists, otherwise
			// from the due date; for example a quota due on day 30 with no such movement and
			// consultation on day 40 gives the difference Dates.substract returns for day 40
			// against day 30.
			int days = accountingdate.substract( (fcontablemovimiento!= null)?fcontablemovimiento:enddate );
			record.findFieldByNameCreate( "DIASVENCIDO" ).setValue( days );
		}
		else if (enddate.compareTo( accountingdate ) > 0)
		{
			this.status = POR_VENCER;
		}
		
	}
    
    /**
     * Looks up the account by company and number, then loads the loan record through the
     * transaction data using the account's own company, number and subsystem; this runs once per
     * row.
     */
    private Tloanaccount getLoanAccount() throws Exception{
    	AccountHelper ah = new AccountHelper();
		Taccount taccount = ah.getAccount(getCompany(), account);
		Tloanaccount loanAccount = ( Tloanaccount )TransactionHelper.getTransactionData().getProductAccount(taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), taccount.getCsubsistema());
		return loanAccount;
    }

    /**
     * Order matters: the record must exist before the days lookup reads CUOTA, and status must be
     * computed before ESTATUS is written because it is passed through the shared status field.
     */
    private Record configurateFieldsAndValuesQuotasFormQuery(AccountQuota pAccountQuota) throws Exception {
        Record record = newRecord(pAccountQuota);
        
        Tloanaccount loanAccount = getLoanAccount();
        CalculationBase base = getCalculationBase(loanAccount);
        
        calculateDaysOverdueQuota(pAccountQuota, record, base);
        
        record.findFieldByNameCreate("ESTATUS").setValue(this.status);
        
        BigDecimal total = calculateQuotaTotal(pAccountQuota);
        record.findFieldByNameCreate("TOTAL").setValue(total);
        return record;
    }

    /**
     * Copies the quota number, due date and each amount group into a new record, one field per
     * group.
     */
    private Record newRecord(AccountQuota pAccountQuota) {
        Record record = new Record();
        
        record.findFieldByNameCreate("CUOTA").setValue(
                pAccountQuota.getQuotaNumber());
        record.findFieldByNameCreate("FVENCIMIENTO").setValue(
                pAccountQuota.getOverduedate());
        record.findFieldByNameCreate("CAPITAL").setValue(
                pAccountQuota.getCapital());
        record.findFieldByNameCreate("INTERES").setValue(
                pAccountQuota.getInterest());
        record.findFieldByNameCreate("MORA").setValue(
                pAccountQuota.getDefaultInterest());
        record.findFieldByNameCreate("COMISIONES").setValue(
                pAccountQuota.getCommisions());
        record.findFieldByNameCreate("CXC").setValue(
                pAccountQuota.getReceivable());
        record.findFieldByNameCreate("SEGUROS").setValue(
                pAccountQuota.getInsurances());
        record.findFieldByNameCreate("IMPUESTOS").setValue(
                pAccountQuota.getTaxes());
        record.findFieldByNameCreate("CARGOS").setValue(
                pAccountQuota.getCharges());
        record.findFieldByNameCreate("ACCIONES").setValue(
                pAccountQuota.getAcciones());
        return record;
    }

    /**
     * Agrupa los valores por número de sub cuenta (cuota)
     * 
     * @param pDetail
     * @throws Exception
     */
    public void fillGrouping(Detail pDetail) throws Exception {

        for (SubAccountHelper subAccountHelper : accountDebt.getOverdueCategoryHelper().getLSubAccounts()) {
            Integer subAccount = subAccountHelper.getsubAccount();
            AccountQuota accountQuota = new AccountQuota();

            for (QuotaCategoryAccount obj : accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount()) {
                String groupType = getGroupType(obj.getPk().getCategoria(), obj.getPk().getCgrupobalance(),
                        obj.getPk().getCpersona_compania());
                // Receivables on sub-account zero are added to the request's CUENTASXCOBRAR field
                // only while the outer loop is on sub-account zero, so each one is added once per
                // occurrence of zero in the sub-account list.
                if (obj.getSubAccount().getsubAccount().compareTo(Constant.BD_ZERO_INTEGER) == 0
                        && subAccountHelper.getsubAccount().compareTo(Constant.BD_ZERO_INTEGER) == 0) {
                    if ((groupType.compareTo(CategoryGroupTypes.RECEIVABLE.name())) == 0) {
                        addCXCSubZero(obj, pDetail);
                    }
                }
                
                // Categories of other sub-accounts are skipped; the receivable step above runs
                // before this check on purpose.
                if (obj.getSubAccount().getsubAccount().compareTo(subAccountHelper.getsubAccount()) != 0) {
                    continue;
                }

                String key = obj.getPk().getCategoria() + "^" + obj.getPk().getCgrupobalance();

                fillAccountQuota(obj.getCategoryAmount(), accountQuota, groupType, key);
                 // Quota number and status come from the last matching category, while the due and
                 // start dates below keep the first non-null value.
                 accountQuota.setQuotaNumber((obj.getPk().getSubcuenta()));
                 accountQuota.setStatus(obj.getQuotaStatus());                 
                if (accountQuota.getOverduedate() == null) {
                    accountQuota.setOverduedate(obj.getFVencimiento());
                }
                
                if (accountQuota.getStartdate() == null) {
                    accountQuota.setStartdate(obj.getFInicio());
                }
            }

            // Sub-accounts whose categories supply no due date are left out of the map and never
            // reach the table.
            if (accountQuota.getOverduedate() != null) {
                mAccountQuota.put(subAccount, accountQuota);
            }
   
        }
    }

    /**
     * Returns the category group name for the category and balance group in the loan subsystem for
     * the given company.
     */
    protected String getGroupType(String pCategory, String pBalanceGroup, Integer pCompany) throws Exception {
        Tsubsystemcategorygroup tsubsystemcategorygroup = FinancialHelper.getInstance().getTsubsystemcategorygroup(
                pCategory, pBalanceGroup, SubsystemTypes.LOAN.getCode(), pCompany);
        return tsubsystemcategorygroup.getGrupocategoria();
    }

    /**
     * Adds the amount to the quota field matching the group; groups without a case are ignored,
     * and default interest may be redirected to interest by verifyDivDefaulInteres.
     */
    protected void fillAccountQuota(BigDecimal pAmount, AccountQuota pAccountQuota, String pGroupType, String key)
            throws Exception {

        // valueOf throws IllegalArgumentException when the group name is not a CategoryGroupTypes
        // constant.
        CategoryGroupTypes categoryGroupTypes = CategoryGroupTypes.valueOf(pGroupType);

        BigDecimal value = pAmount;

        switch (categoryGroupTypes) {
        case CAPITAL:
            BigDecimal capital = pAccountQuota.getCapital();
            pAccountQuota.setCapital(capital.add(value));
            break;
        case INTEREST:
            BigDecimal interestOverdue = pAccountQuota.getInterest();
            pAccountQuota.setInterest(interestOverdue.add(value));
            break;
        case COMMISSION:
            BigDecimal comission = pAccountQuota.getCommisions();
            pAccountQuota.setCommisions(comission.add(value));
            break;
        case RECEIVABLE:
            BigDecimal receivable = pAccountQuota.getReceivable();
            pAccountQuota.setReceivable(receivable.add(value));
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
            verifyDivDefaulInteres(pAccountQuota, key, value);
            break;
        case SHARES:
            BigDecimal shares = pAccountQuota.getAcciones();
            pAccountQuota.setAcciones(shares.add(value));
            break;
        default:
            break;
        }

    }

    /**
     * Puts a default interest amount into interest instead of default interest only when parameter
     * DIV_DEFAULT_INTEREST equals "1" and the category's default setup has a tariff flag that is
     * present and not "1"; in every other case it goes to default interest.
     */
    private void verifyDivDefaulInteres(AccountQuota pAccountQuota, String key, BigDecimal value) throws Exception {

        Object parameter = ParameterHelper.getInstance().obtainNumericParameterObject(
                "DIV_DEFAULT_INTEREST", 2);
        
        if (key != null && parameter != null && parameter.toString().compareTo("1") == 0) {
            // The key is "category^balanceGroup", so data[0] is the category and data[1] the
            // balance group.
            String[] data = key.split("\\^");
            Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault = FinancialHelper.getInstance()
                    .getTsubsystemcategorygroupdefault(data[0], data[1], SubsystemTypes.LOAN.getCode());

            if (tsubsystemcategorygroupdefault.getTienetarifario() != null
                    && tsubsystemcategorygroupdefault.getTienetarifario().compareTo("1") != 0) {
                BigDecimal interestOverdue = pAccountQuota.getInterest();
                pAccountQuota.setInterest(interestOverdue.add(value));
                return;
            }
        }

        BigDecimal defaultinterest = pAccountQuota.getDefaultInterest();
        pAccountQuota.setDefaultInterest(defaultinterest.add(value));

    }

    public AccountDebt getAccountDebt() {
        return accountDebt;
    }

    public String getAccount() {
        return account;
    }

    public Integer getCompany() {
        return company;
    }

    /**
     * Adds the category amount to CUENTASXCOBRAR, starting from zero when the field has no value
     * yet; for example 5 then 7 leave 12.
     */
    private void addCXCSubZero(QuotaCategoryAccount obj, Detail detail) throws Exception {
        BigDecimal valor = detail.findFieldByNameCreate("CUENTASXCOBRAR").getValue() != null?
                detail.findFieldByNameCreate("CUENTASXCOBRAR").getBigDecimalValue() : BigDecimal.ZERO;
        detail.findFieldByNameCreate("CUENTASXCOBRAR").setValue(valor.add(obj.getCategoryAmount()));
    }

}
