/*
 * Reverses, for one loan account, the changes one message made to the quota table (tcuentacuotas)
 * and the quota-category table (tcuentacuotascategorias), then recomputes provisions for the first
 * affected quota. executeNormal calls filldata, which resolves the account, the subaccount list
 * and the consultation date into instance fields. It then resets the transaction and balance data
 * holders and runs revokePayment, followed by revokequotacategories, using the reversed message id
 * from the request. Each revoke step works in four parts: it rejects rows expired by any other
 * message, deletes current or created rows, reinserts the rows the message expired as current
 * rows, and deletes those expired originals.
 */
package com.torravio.loan.writeoff;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Reversa de las cuotas y de las categorias de cuotas de una cuenta de credito
 * 
 */
public class ReverseAccountQuotasCategory extends MaintenanceCommand
{

    /**
     * Account number; when set through setAccount before filldata, it is used instead of the
     * CCUENTA field to look up the account.
     */
    private String           account       = null;

    /**
     * Resolved account; if preset through setpTaccount, filldata skips the lookup and takes the
     * account number from its key.
     */
    private Taccount         pTaccount     = null;

    /**
     * Accounting date of the detail; it is the fallback process date of the request and the
     * fallback accounting date of the transaction data.
     */
    private Date             consultationDate;

    /**
     * Named-parameter names shared by the SQL and HQL below; each must match a :name placeholder
     * in the query it is bound to.
     */
    private String           fcuenta       = "cuenta";

    private String           fhasta        = "fhasta";

    private String           fcompania     = "compania";

    /**
     * Binds the lowest subaccount number in SQL_DELETE_FUTURE_QUOTAS.
     */
    private String           fcuota        = "cuota";

    /**
     * Subaccounts (quotas) touched by the reversed message, built by filldata; when null,
     * executeNormal does nothing.
     */
    private List<SubAccountHelper> lsubaccount;

    private static final long serialVersionUID                 = 1L;

    /**
     * Run by deleteClosedTquotasCategory: removes category rows expired by the message whose
     * fhasta differs from the default expiry, that is, the historical versions left behind once
     * SQL_OPEN_TQUOTASCATEGORY has copied them.
     */
    private static final String SQL_DELETE_FUTURE_QUOTASCATEGORY = "delete from tcuentacuotascategorias \n" +
                                                                   " where numeromensaje_caducidad = :mensaje "+
                                                                   " and cpersona_compania = :compania "+
                                                                   "and ccuenta = :cuenta "+
                                                                   " and fhasta != :fhasta ";
    
    
    /**
     * Copies each category row expired by the message as a current row, with partition and fhasta
     * taken from bound values and the expiry message set to NULL, along with one other column. The
     * insert names no target columns, so the select list must follow the table's column order.
     */
    public static final String SQL_OPEN_TQUOTASCATEGORY = "INSERT INTO TCUENTACUOTASCATEGORIAS "+
                                                              " SELECT CCUENTA, SUBCUENTA, SSUBCUENTA, :PARTITION, CATEGORIA, CGRUPOBALANCE, "+
                                                              " :fhasta, CPERSONA_COMPANIA, VALORCATEGORIA, VALORDEUDORCATEGORIA, "+
                                                              " FDESDE, NULL , VERSIONCONTROL, "+
                                                              " NUMEROMENSAJE, NULL NUMEROMENSAJE_CADUCIDAD FROM TCUENTACUOTASCATEGORIAS "+
                                                              " WHERE CCUENTA = :cuenta "+
                                                                " AND NUMEROMENSAJE_CADUCIDAD = :mensaje "+
                                                                " AND CPERSONA_COMPANIA = :compania ";
    
    /**
     * Run by deleteFutureTquotasCategory: removes category rows whose creating message is the
     * reversed one.
     */
    private static final String SQL_DELETE_DEMANDED_QUOTACATEGORY  = "delete from tcuentacuotascategorias \n" + 
                                                                       " where ccuenta = :cuenta "+
                                                                       " and cpersona_compania = :compania "+
                                                                       "and numeromensaje = :mensaje ";

    /**
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeNormal(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception
    {

        // Must run first, because pTaccount, lsubaccount and consultationDate are all read below.
        this.filldata(pDetail);

        // No subaccount list means there is nothing to reverse, so pDetail is returned untouched.
        if (lsubaccount != null)
        {
            // Fresh holders for this request; calculateProvisionByQuota reads and changes the
            // accounting date of the transaction data set here.
            TransactionHelper.setTransactionData(new TransactionData());
            TransactionBalance.setBalanceData(new BalanceData());

            // Built from the detail held by RequestData, not from pDetail; its messageidreverse
            // names the message whose changes are undone.
            FinancialRequest financialRequest = RequestData.getDetail().toFinancialRequest();
            if (financialRequest.getProcessdate() == null)
                financialRequest.setProcessdate(this.consultationDate);

           // Quotas are reversed before categories; each call validates its own rows and flushes
           // before returning.
           this.revokePayment(pDetail, this.pTaccount, this.lsubaccount, financialRequest);
           this.revokequotacategories(pDetail, this.pTaccount, this.lsubaccount, financialRequest);

        }

        return pDetail;
    }

    /**
     * This method fills data, for example account, subAccount, sSubAccount
     * information is obtained from field "_SUBACCOUNTS" if any, otherwise, the fields
     * (subAccount, and sSubAccount) are going to be obtained from {@link Tquotasaccount}
     * 
     * @param pDetail
     * @throws Exception
     */
    public void filldata(Detail pDetail) throws Exception
    {
        // Stored for later: it fills in a missing process date and a missing transaction
        // accounting date.
        this.consultationDate = (Date) BeanManager.convertObject(pDetail.getAccountingDate(), Date.class);
        Integer company = (Integer) BeanManager.convertObject(pDetail.getCompany(), Integer.class);

        // The account is looked up only when none was preset; the lookup is keyed by account
        // number, default expiry timestamp and company, so only the current account version is
        // found.
        if (this.pTaccount == null)
        {
            if (this.account == null)
            {
                Field faccount = pDetail.findFieldByName("CCUENTA");
                // Without a preset account and without a CCUENTA field there is nothing to
                // process, so the command fails with COL068.
                if (faccount == null)
                    throw new TorravioException("COL068", "NO TIENE CUENTA PARA PROCESAR");

                this.account = (String) BeanManager.convertObject(faccount.getValue(), String.class);

                this.getAccount(company);
            }
            else
            {
                this.getAccount(company);
            }
        }
        else
        {
            this.account = this.pTaccount.getPk().getCcuenta();
        }

        // A subaccount list already supplied in _SUBACCOUNTS is used as is; a missing field or a
        // null value falls back to a query.
        Field fsubaccounts = pDetail.findFieldByNameCreate("_SUBACCOUNTS");
        this.lsubaccount = null;
        if (fsubaccounts != null && fsubaccounts.getValue() != null)
            this.lsubaccount = (List<SubAccountHelper>) fsubaccounts.getValue();
        else
        {
            // Rebuilds the list from the current-partition quotas expired by the message being
            // reversed.
            fsubaccounts = this.getField(pDetail.getMessageidreverse(), pDetail.getCompany(), this.pTaccount.getPk().getCcuenta());

            if (fsubaccounts != null)
            {
                this.lsubaccount = (List<SubAccountHelper>) fsubaccounts.getValue();

            }
        }

    }

  
    /**
     * Get accounts information
     * 
     * @param company company number
     */
    private void getAccount(Integer company)
    {
        // DEFAULT_EXPIRY_TIMESTAMP in the key selects the current (not expired) version of the
        // account.
        TaccountKey keycuenta = new TaccountKey(this.account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company);
        this.pTaccount = (Taccount) Helper.getBean(Taccount.class, keycuenta);
    }

    /**
     * Revoke the category amortization(TQUOTASCATEGORY)
     * 
     * @param pDetail original detail
     * @param pTaccount account to process
     * @param lsubaccount list of involved subaccounts
     * @param financialRequest
     * @throws Exception
     */
    public void revokequotacategories(Detail pDetail,
            Taccount pTaccount,
            List<SubAccountHelper> lsubaccount,
            FinancialRequest financialRequest) throws Exception
    {
        // Fails before any row is changed if a later message has already expired one of the
        // categories.
        validateSubaccountsCategory(pTaccount, lsubaccount, financialRequest.getMessageidreverse());
                           
        // Delete quota categories created by the reversed message.
        this.deleteFutureTquotasCategory(pTaccount.getPk().getCcuenta(), pTaccount.getPk().getCpersona_compania(),financialRequest.getMessageidreverse());

        // Reactivate quota categories expired by the reversed message.
        this.openHistoryTquotasCategory(pTaccount.getPk().getCcuenta(), pTaccount.getPk().getCpersona_compania(),financialRequest.getMessageidreverse());

        // Delete closed quota categories.
        this.deleteClosedTquotasCategory(pTaccount.getPk().getCcuenta(), pTaccount.getPk().getCpersona_compania(),financialRequest.getMessageidreverse());

        // Pushes the three native statements to the database within the current transaction.
        Helper.flushTransaction();

    }
    
    /**
     * Checks every category of every listed subaccount and throws COL013 when a row carries an
     * expiry message different from the reversed one, which shows that a later transaction must be
     * reversed first. Rows with no expiry message, or with the same one, pass.
     */
    private void validateSubaccountsCategory(Taccount pTaccount,List<SubAccountHelper> lsubaccount,String messageidreverse)throws Exception{
        for (SubAccountHelper subAccountHelper : lsubaccount)
        {
            //Obtiene las categorias de la cuota dada para la cuenta
            List<Tquotascategoriesaccount> quotasCategory = LoanHelper.getInstance().getListTquotascategoriesAccount(pTaccount.getPk().getCcuenta(),
                                                                                             pTaccount.getPk().getCpersona_compania(),
                                                                                             subAccountHelper.getsubAccount(),
                                                                                             subAccountHelper.getSsubAccount());
            if (!quotasCategory.isEmpty())
            {
                for (Tquotascategoriesaccount quotasAccount: quotasCategory){
                    if (quotasAccount.getNumeromensaje_caducidad() != null && quotasAccount.getNumeromensaje_caducidad().compareTo(messageidreverse) != 0)
                        throw new TorravioException("COL013", "DEBE REVERSAR PRIMERO TRANSACCIONES POSTERIORES A ESTA {0}", quotasAccount.getNumeromensaje());
                }
            }
        }
    }

    /**
     * Delete the closed quotascategory
     * 
     * @param account
     * @param company
     * @param mensaje
     * @throws Exception
     */
    private void deleteClosedTquotasCategory(String account, Integer company, String mensaje) throws Exception
    {
        // Although the constant is named for future rows, this statement deletes the expired
        // historical rows; the reopened copies have a null expiry message, so they are not
        // matched.
        SQLQuery sql = Helper.createSQLQuery(SQL_DELETE_FUTURE_QUOTASCATEGORY);
        sql.setInteger(this.fcompania, company);
        sql.setString(this.fcuenta, account);
        sql.setString("mensaje", mensaje);
        sql.setTimestamp(this.fhasta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        sql.executeUpdate();
    }

    /**
     * Reopen the historic quotascategory expired by the message
     * 
     * @param account
     * @param company
     * @param mensaje
     * @throws Exception
     */
    private void openHistoryTquotasCategory(String account, Integer company, String mensaje) throws Exception
    {
        // Reopened rows go to the partition derived from the default expiry date, the one that
        // holds current rows.
        String partition = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);
        SQLQuery sql = Helper.createSQLQuery(SQL_OPEN_TQUOTASCATEGORY);
        sql.setString("PARTITION", partition);
        sql.setInteger(this.fcompania, company);
        sql.setString(this.fcuenta, account);
        sql.setString("mensaje", mensaje);
        sql.setTimestamp(this.fhasta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        sql.executeUpdate();
    }

    /**
     * Delete future quotascategory
     * 
     * @param account
     * @param company
     * @param mensaje
     * @throws Exception
     */
    private void deleteFutureTquotasCategory(String account, Integer company, String mensaje) throws Exception
    {
        // Deletes by creating message rather than expiry message; because it runs before the
        // insert, it can only remove rows that existed before the reopen.
        SQLQuery sql = Helper.createSQLQuery(SQL_DELETE_DEMANDED_QUOTACATEGORY);
        sql.setInteger(this.fcompania, company);
        sql.setString(this.fcuenta, account);
        sql.setString("mensaje", mensaje);
        sql.executeUpdate();
    }

    /**
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeReverse(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception
    {

        // No compensating action: reversing this command returns the detail unchanged.
        return pDetail;
    }

    /**
     * Reversa las cuotas de la cuenta y recalcula la provision de la primera
     * cuota involucrada
     * 
     * @param pDetail original detail
     * @param pTaccount account to process
     * @param lsubaccount list of involved subaccounts
     * @param financialRequest
     * @throws Exception
     */
    public void revokePayment(Detail pDetail,
            Taccount pTaccount,
            List<SubAccountHelper> lsubaccount,
            FinancialRequest financialRequest) throws Exception
    {
        // Loaded before the quotas are restored; its balances are then filtered to the first quota
        // below.
        AccountBalances accountbalances = new AccountBalances(pTaccount);
        // The first list element decides where deletion of current quotas starts; an empty list
        // gives null, and deleteFutureTquotas then deletes nothing.
        Integer cuota = firstQuota(lsubaccount);

        // Throws COL013 before anything changes if a later message expired one of these quotas.
        validateSubaccounts(pTaccount, lsubaccount, financialRequest.getMessageidreverse());

        this.restoreHistoryTquotas(cuota,
                pTaccount.getPk().getCpersona_compania(),
                financialRequest.getMessageidreverse(),
                pTaccount.getPk().getCcuenta());

        // Balances of the first quota with sub-subaccount zero; only their provision balances are
        // recomputed.
        BalanceList<Tbalance> balancesBySubaccount = accountbalances.getTbalances().getBalanceBySubAccount(cuota,
                Constant.BD_ZERO_INTEGER);

        this.calculateProvisionByQuota(financialRequest, balancesBySubaccount);

        Helper.flushTransaction();
    }

    /**
     * The order matters. Current quotas from cuota upward go first, so the reopened copies do not
     * sit beside the rows they replace. The copies must be inserted before their expired sources
     * are deleted, because the insert selects from those very rows.
     */
    public void restoreHistoryTquotas(Integer cuota,
            Integer company,
            String pMessageExpire,
            String pTaccount) throws Exception
    {
        // Delete future TQUOATAS.
        this.deleteFutureTquotas(cuota, company, pTaccount);

        // Reactivate current Tquotas.
        this.openHistoryTquotas(pMessageExpire, pTaccount);

        // Delete current Tquotas.
        this.deleteClosedTquotas(pMessageExpire, pTaccount);

        Helper.flushTransaction();

    }

    /**
     * Checks each listed subaccount's quota row; a missing row, or a row with no expiry message or
     * with the reversed one, passes. Any other expiry message throws COL013, naming the row's
     * creating message.
     */
    private void validateSubaccounts(Taccount pTaccount,
            List<SubAccountHelper> lsubaccount,
            String messageidreverse) throws Exception
    {
        for (SubAccountHelper subAccountHelper : lsubaccount)
        {
            Tquotasaccount quotasAccount = LoanHelper.getInstance().getTquotasaccount(pTaccount.getPk().getCpersona_compania(),
                    pTaccount.getPk().getCcuenta(),
                    subAccountHelper.getsubAccount(),
                    subAccountHelper.getSsubAccount());

            if ((quotasAccount != null) && (quotasAccount.getNumeromensaje_caducidad() != null)
                    && (quotasAccount.getNumeromensaje_caducidad().compareTo(messageidreverse) != 0))
                throw new TorravioException(
                        "COL013",
                        "DEBE REVERSAR PRIMERO TRANSACCIONES POSTERIORES A ESTA {0}",
                        quotasAccount.getNumeromensaje());

        }
    }

    /**
     * Quota rows in the current-date partition for the given account and company that were expired
     * by the given message; getField uses it to find which quotas the message touched.
     */
    private final String   HQL_QUERY                          = "from com.torravio.hb.persistence.acco.loan.Tquotasaccount t where t.pk.ccuenta = :cuenta and t.pk.fparticion = :partition and t.pk.cpersona_compania = :compania and t.numeromensaje_caducidad = :message";

    /**
     * Deletes current quota rows (fhasta equals the default expiry) whose subaccount is at or
     * above :cuota; for example, cuota 3 removes current quotas 3, 4, 5 and so on for the account
     * and company.
     */
    private static final String SQL_DELETE_FUTURE_QUOTAS = "delete from tcuentacuotas "+
                                                              " where ccuenta = :cuenta "+
                                                               " and subcuenta >= :cuota "+
                                                              " and cpersona_compania = :compania "+
                                                              "and fhasta = :fhasta ";

    /**
     * Copies each quota row expired by the message as a current row, with a default-expiry
     * partition and fhasta, a null payment date and a null expiry message. The source rows are
     * filtered by expiry message and account only, and the select list must follow the table's
     * column order.
     */
    public static final String SQL_OPEN_TQUOTAS          = "insert into tcuentacuotas \n" +
                                                            "select \n" +
                                                             "CCUENTA, SUBCUENTA, \n"+
                                                            " SSUBCUENTA, :PARTITION, \n"+
                                                             " :DEFAULT_EXPIRE, CPERSONA_COMPANIA, \n"+
                                                            " NUMERODIASPROVISION, \n"+
                                                             " NUMERODIASCALENDARIO, FVENCIMIENTO, \n"+
                                                            " CMONEDA, NULL FPAGO, \n"+
                                                            " CAPITALREDUCIDO, CAPITAL, \n"+
                                                            " INTERES, COMISION, \n"+
                                                            " SEGURO, CARGO, \n"+
                                                            " ACCIONES, FDESDE, \n"+
                                                             " NUMEROMENSAJE, NULL NUMEROMENSAJE_CADUCIDAD, VERSIONCONTROL, \n"+
                                                            " FABONO, ESTATUSPAGO \n"+
                                                            "from tcuentacuotas \n"+
                                                            "where numeromensaje_caducidad = :NUMEROMENSAJE_CADUCIDAD \n"+
                                                            "and ccuenta = :CUENTA ";

    /**
     * Removes the expired rows that SQL_OPEN_TQUOTAS has just copied; running it earlier would
     * leave nothing to copy.
     */
    private static final String SQL_DELETE_TQUOTAS       = "delete from tcuentacuotas \n"+
                                                            "where numeromensaje_caducidad = :NUMEROMENSAJE_CADUCIDAD \n"+
                                                            "and ccuenta = :CUENTA ";

    /**
     * The partition is derived from the current database timestamp, so only quotas stored in
     * today's partition are found. The returned field is never null; when no row matches, its list
     * is empty.
     */
    public Field getField(String message, Integer company, String account) throws Exception
    {
        String partition = FormatDates.formatFPartition(ApplicationDates.getDBTimestamp());
        UtilHB utilHB = new UtilHB(HQL_QUERY);
        utilHB.setString(this.fcuenta, account);
        utilHB.setString("partition", partition);
        utilHB.setInteger(this.fcompania, company);
        utilHB.setString("message", message);

        List<Tquotasaccount> list = utilHB.getList();
        List<SubAccountHelper> lsubaccount = new ArrayList<SubAccountHelper>();

        for (Tquotasaccount ta: list)
            lsubaccount.add(new SubAccountHelper(ta.getPk().getSubcuenta(),
                    ta.getPk().getSsubcuenta()));

        return new Field("_SUBACCOUNTS", lsubaccount);

    }

    private void deleteFutureTquotas(Integer cuota, Integer compania, String pTaccount) throws Exception
    {
        // With no first quota, current quotas are left in place and only the reopen and delete
        // steps run.
        if (cuota != null)
        {
            SQLQuery sql = Helper.createSQLQuery(SQL_DELETE_FUTURE_QUOTAS);
            sql.setString(this.fcuenta, pTaccount);
            sql.setInteger(this.fcuota, cuota);
            sql.setInteger(this.fcompania, compania);
            sql.setTimestamp(this.fhasta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            sql.executeUpdate();
        }
    }

    private void openHistoryTquotas(String pMessageReverse, String pTaccount) throws Exception
    {
        String partition = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);
        SQLQuery qry = Helper.createSQLQuery(SQL_OPEN_TQUOTAS);
        qry.setString("NUMEROMENSAJE_CADUCIDAD", pMessageReverse);
        qry.setString("PARTITION", partition);
        qry.setTimestamp("DEFAULT_EXPIRE", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        qry.setString("CUENTA", pTaccount);
        qry.executeUpdate();
    }

    private void deleteClosedTquotas(String pMessageReverse, String pTaccount) throws Exception
    {
        SQLQuery qry = Helper.createSQLQuery(SQL_DELETE_TQUOTAS);
        qry.setString("NUMEROMENSAJE_CADUCIDAD", pMessageReverse);
        qry.setString("CUENTA", pTaccount);
        qry.executeUpdate();

    }

    private void calculateProvisionByQuota(FinancialRequest pFinancialRequest, BalanceList<Tbalance> pBalanacesBySubaccount)
            throws Exception
    {
        // GeneralProvision needs an accounting date, so the consultation date is used when the
        // request left none.
        if (TransactionHelper.getTransactionData().getAccountingdate() == null)
            TransactionHelper.getTransactionData().setAccountingdate(this.consultationDate);

        FinancialRequest freq;
        // Only provision balances of the first quota are recomputed; a null list ends the method
        // without changing the accounting date.
        BalanceList<Tbalance> lbalancessubaccount = ((BalanceList<Tbalance>) pBalanacesBySubaccount).getProvisionBalance();

        if (lbalancessubaccount == null)
            return;

        for (Tbalance tbalance: lbalancessubaccount)
        {
            // Each balance is provisioned on its own with its own cloned request, so a date moved
            // for one balance does not change the caller's request.
            BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();
            lprovision.add(tbalance);
            freq = pFinancialRequest.cloneMe();
            // When the request date is earlier than the balance's start date, accounting date,
            // process date and transaction accounting date are all moved to finicio. For example,
            // a request dated the 1st and a balance starting on the 10th is provisioned as of the
            // 10th.
            if (pFinancialRequest.getAccountingDate().compareTo(tbalance.getFinicio()) < 0)
            {
                freq.setAccountingDate(tbalance.getFinicio());
                freq.setProcessdate(tbalance.getFinicio());
                TransactionHelper.getTransactionData().setAccountingdate(tbalance.getFinicio());
            }

            // Provision is always valued from the balance's start date, whether or not the
            // accounting date was moved.
            freq.setValuedate(tbalance.getFinicio());

            // The constructor performs the calculation; saveProvisionBalances then stores what it
            // left in the transaction data.
            new GeneralProvision(lprovision, freq, true);

            TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();

            Helper.flushTransaction();
        }

        // Puts back the request's accounting date, which a moved finicio above may have replaced.
        TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());
    }

    private Integer firstQuota(List<SubAccountHelper> lsubaccount)
    {
        if (lsubaccount.isEmpty())
            return null;
        // Assumes the caller lists the lowest affected quota first, because everything from this
        // subaccount upward is deleted as future quotas.
        SubAccountHelper obj = lsubaccount.get(0);
        return obj.getsubAccount();
    }

    /*
     * Getters and Setters
     */

    /**
     * @return the consultationDate
     */
    public Date getConsultationDate()
    {
        return consultationDate;
    }

    /**
     * @param consultationDate the consultationDate to set
     */
    public void setConsultationDate(Date consultationDate)
    {
        this.consultationDate = consultationDate;
    }

    /**
     * @return the pTaccount
     */
    public Taccount getpTaccount()
    {
        return pTaccount;
    }

    /**
     * @param pTaccount the pTaccount to set
     */
    public void setpTaccount(Taccount pTaccount)
    {
        this.pTaccount = pTaccount;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }
    
}
