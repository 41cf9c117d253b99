/*
 * Registers a rediscount association for a client loan by linking a newly created liabilities
 * account to the client's asset account and to a credit line. executeNormal reads the MANTENER
 * flag. When the flag is "1", the existing association found through CCUENTA_CLIENTE is expired
 * first, and a new one is built only when CORIGENFONDOS is "EXT"; otherwise creation always runs.
 * Creation delegates account setup to CreateAccount and then adds the operation and credit-line
 * rows in processRediscountInsertion. Every read and write uses the Hibernate session from Helper,
 * where current rows are those whose fhasta equals ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Taccountdisbursement;
import com.torravio.hb.persistence.acco.Taccountfordisbursement;
import com.torravio.hb.persistence.acco.TaccountfordisbursementKey;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.hb.persistence.acco.TaccountforpaymentKey;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccountoperation;
import com.torravio.hb.persistence.acco.loan.TloanaccountoperationKey;
import com.torravio.hb.persistence.acco.loan.Toperationcreditline;
import com.torravio.hb.persistence.acco.loan.ToperationcreditlineKey;
import com.torravio.hb.persistence.acco.person.Tpersonaccount;
import com.torravio.hb.persistence.acco.person.TpersonaccountKey;
import com.torravio.hb.persistence.acco.view.Taccounttransferdraft;
import com.torravio.hb.persistence.acco.view.Tviewaccount;
import com.torravio.hb.persistence.acco.view.TviewaccountKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.maintenance.CreateAccount;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Holds no per-call instance state: everything flows through the Detail argument and the shared
 * session, so each call depends only on its input fields and current database rows.
 */
public class RegisterRediscountOperation extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    /** Código del origen de fondos externos */
    private static final String CORIGEN_FONDOS_EXTERNOS = "EXT";

    /**
     * Operative condition stamped on the cloned liabilities account when a previous association is
     * annulled in revertPreviousAssociation.
     */
    private static final String COND_OP_ANULADO = "ANL";

    @Override
    public Detail executeNormal(Detail detail) throws Exception {

        Field maintainCtl = detail.findFieldByName("MANTENER");

        // Maintenance is chosen only when MANTENER exists and its value is exactly "1"; a missing
        // field, blank value, "0" or any other text falls through to plain creation.
        boolean maintain = (maintainCtl != null && StringUtils.isNotBlank(maintainCtl.getStringValue()) && "1".equals(maintainCtl.getStringValue()));

        // Si se va a mantener debemos primero caducar todo lo referente a la
        // entrada anterior
        if (maintain) {
            // Expiring must come first because revertPreviousAssociation looks up current
            // operations by the client's asset account; if the new operation were inserted before
            // it, that lookup would find two rows and throw COL050.
            this.revertPreviousAssociation(detail);

            // By this point checkChanges has already validated CORIGENFONDOS, since
            // revertPreviousAssociation throws before reaching it when no operation exists, so
            // this call only re-reads the value.
            Field fundOriginField = this.checkFieldIsPresent("CORIGENFONDOS", detail);

            // Si la nueva asociación es con un fondo externo procedemos a hacer
            // lo respectivo, de otro modo no.
            if (CORIGEN_FONDOS_EXTERNOS.equals(fundOriginField.getStringValue())) {
                // The returned detail replaces the local one because processRediscountInsertion
                // reads the new liabilities account number from its CCUENTA field and throws
                // COL048 when that field is blank.
                detail = new CreateAccount().executeNormal(detail);
                this.processRediscountInsertion(detail);
            }

        } else {
            // Without maintenance the fund origin is not checked, so the association is created
            // whatever CORIGENFONDOS holds or even when it is absent.
            detail = new CreateAccount().executeNormal(detail);
            this.processRediscountInsertion(detail);
        }

        return detail;
    }

    /**
     * Esta función asocia la entidad de redescuento con lo seleccionado del cliente.
     * 
     * @param detail
     */
    private void processRediscountInsertion(Detail detail) throws Exception {

        // CCUENTA is read directly rather than through checkFieldIsPresent so a missing account
        // reports the specific COL048 error instead of the generic COL039 one.
        Field accountField = detail.findFieldByName("CCUENTA");
        Field assetAccountField = this.checkFieldIsPresent("CCUENTA_CLIENTE", detail);
        Field creditlineAccountField = this.checkFieldIsPresent("CCUENTA_LINEA_CREDITO", detail);
        Field amountField = this.checkFieldIsPresent("MONTO", detail);

        if (accountField == null || StringUtils.isBlank(accountField.getStringValue()))
            throw new TorravioException("COL048", "NO SE CREÓ LA CUENTA DEL PASIVO", new Object[0]);

        String accountNumber = accountField.getStringValue();

        TaccountKey liabilitiesAccountKey = new TaccountKey(accountNumber, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                detail.getCompany());

        Taccount liabilitiesAccount = (Taccount) Helper.getBean(Taccount.class, liabilitiesAccountKey);

        // Finds the highest operation sequence among current rows of this liabilities account; MAX
        // yields null when none exist. For example, existing sequences 1 and 3 give a new sequence
        // of 4, and no rows give 1.
        UtilHB util = new UtilHB(
                "select max(t.pk.scuentaoperacion) from " + "Tloanaccountoperation t where t.pk.ccuenta = :cuenta "
                        + "and t.pk.cpersona_compania = :cia and t.pk.fhasta = :fhasta");

        util.setString("cuenta", accountNumber);
        util.setInteger("cia", detail.getCompany());
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Object res = util.getObject();

        Integer maxSeq = new Integer(1);
        if (res != null) {
            // The aggregate result is converted to Integer through BeanManager before being
            // incremented by one.
            maxSeq = (Integer) BeanManager.convertObject(res, Integer.class);
            maxSeq = new Integer(maxSeq.intValue() + 1);
        }

        Session session = Helper.getSession();

        TloanaccountoperationKey operationKey = new TloanaccountoperationKey(accountNumber,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, maxSeq, detail.getCompany());

        // The operation row is keyed by the liabilities account and the new sequence, and it
        // records the client's asset account together with the database timestamp.
        Tloanaccountoperation operation = new Tloanaccountoperation(operationKey, ApplicationDates.getDBTimestamp(),
                assetAccountField.getStringValue());

        operation.setCusuario_ingreso(detail.getUser());

        // The credit-line link is keyed by the credit line account, the expiry timestamp, the
        // company from the liabilities key (the same value as detail.getCompany()) and the
        // liabilities account number, and it carries MONTO as its amount.
        ToperationcreditlineKey creditlineOpKey = new ToperationcreditlineKey(creditlineAccountField.getStringValue(),
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, liabilitiesAccountKey.getCpersona_compania(), accountNumber);

        Toperationcreditline creditlineOp = new Toperationcreditline(creditlineOpKey, ApplicationDates.getDBTimestamp(),
                amountField.getBigDecimalValue());

        // The account's sequence is set to the same number as the new operation, and the account
        // is marked approved before it is saved.
        liabilitiesAccount.setSecuencia(maxSeq);
        liabilitiesAccount.setCestatuscuenta(AccountStatusTypes.APPROVED.getStatus());

        // Grabo el monto a redescontar en la tabla de prestamos
        TloanaccountKey loanAccoKey = new TloanaccountKey(accountNumber, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                detail.getCompany());

        // No explicit save follows for this row: the amount set on this session-managed entity is
        // written at flush by Hibernate dirty checking.
        Tloanaccount loanAccount = (Tloanaccount) session.get(Tloanaccount.class, loanAccoKey);

        loanAccount.setMontoaredescontar(amountField.getBigDecimalValue());

        // The two new rows are inserted and the liabilities account is saved or updated in the
        // same session, so they are committed or rolled back together with the rest of the
        // command.
        session.save(operation);
        session.save(creditlineOp);

        session.saveOrUpdate(liabilitiesAccount);
    }

    /**
     * Esta función caduca todo lo referente a la asociación anterior con la entidad de redescuento.
     * 
     * @param detail
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void revertPreviousAssociation(Detail detail) throws Exception {

        Field assetAccountField = this.checkFieldIsPresent("CCUENTA_CLIENTE", detail);

        // Looks for the current operation whose ccuenta_operacion is the client's asset account;
        // exactly one must exist, with COL049 raised for none and COL050 for several.
        UtilHB util = new UtilHB("from Tloanaccountoperation t where t.pk.cpersona_compania = :cia "
                + "and t.pk.fhasta = :fhasta and t.ccuenta_operacion = :operation");

        util.setInteger("cia", detail.getCompany());
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        util.setString("operation", assetAccountField.getStringValue());

        List<Tloanaccountoperation> operations = util.getList(false);

        util = null;

        if (operations.isEmpty())
            throw new TorravioException("COL049", "NO SE ENCONTRÓ UN PRÉSTAMO DEL PASIVO RELACIONADO CON LA CUENTA DEL CLIENTE No. {0}",
                    new Object[] { assetAccountField.getStringValue() });

        if (operations.size() > 1)
            throw new TorravioException("COL050", "SE ENCONTRÓ MÁS DE UNA OPERACIÓN RELACIONADA AL "
                    + "PRÉSTAMO DEL CLIENTE No. {0}", new Object[] { assetAccountField.getStringValue() });

        Tloanaccountoperation loanOperation = operations.get(0);
        // The liabilities account number comes from the key of the operation found, not from the
        // request, so the old association is located purely through the client's account.
        String liabilitiesAccount = loanOperation.getPk().getCcuenta();

        // This check runs before anything is expired, so an unchanged rediscount entity (COL052)
        // aborts the command before any row has been modified.
        Toperationcreditline creditlineOperation = this.checkChanges(liabilitiesAccount, detail);

        // Caducamos todo lo clonado que tiene relación con el pasivo, a
        // excepción de la cuenta en si.
        this.expireRelatedRecords(liabilitiesAccount, detail);

        Helper.expire(loanOperation);
        Helper.expire(creditlineOperation);

        Session session = Helper.getSession();

        TaccountKey liabilitiesAccoKey = new TaccountKey(liabilitiesAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                detail.getCompany());

        // The account is not only expired: a clone becomes the new current version with annulled
        // status, the ANL condition and the modifying user, so the history keeps the prior state.
        // The clone is taken before the original is expired so it copies the current values.
        Taccount liabilitiesAcco = (Taccount) session.get(Taccount.class, liabilitiesAccoKey);
        Taccount updatedAccount = (Taccount) liabilitiesAcco.cloneMe();

        updatedAccount.setCestatuscuenta(AccountStatusTypes.ANULLED.getStatus());
        updatedAccount.setCcondicionoperativa(COND_OP_ANULADO);
        updatedAccount.setCusuario_modificacion(detail.getUser());

        Helper.expire(liabilitiesAcco);

        session.save(updatedAccount);
    }

    @Override
    public Detail executeReverse(Detail detail) throws Exception {
        // No reversal logic exists; the detail is returned unchanged and no rows are touched.
        return detail;
    }

    /**
     * Returns the field only when it exists and holds non-blank text; otherwise throws COL039
     * naming the missing field, which is the shared validation used for every required control
     * field.
     */
    private Field checkFieldIsPresent(String ctlFieldName, Detail detail) {

        Field field = detail.findFieldByName(ctlFieldName);

        if (field == null || StringUtils.isBlank(field.getStringValue()))
            throw new TorravioException("COL039", "NO SE ENVIÓ EL CAMPO DE CONTROL {0}", new Object[] { ctlFieldName });

        return field;
    }

    /**
     * Obtiene la línea de crédito asociada a la operación; retorna nulo si no existe y falla si no se cambió la
     * entidad de redescuento.
     * 
     * @param account
     * @param detail
     * @return la línea de crédito asociada o nulo
     */
    private Toperationcreditline checkChanges(String account, Detail detail) {

        Field newCreditlineAccountFld = this.checkFieldIsPresent("CCUENTA_LINEA_CREDITO", detail);
        Field fundOriginField = this.checkFieldIsPresent("CORIGENFONDOS", detail);

        UtilHB util = new UtilHB("from Toperationcreditline t where t.pk.ccuenta_operacion = :operation "
                + "and t.pk.cpersona_compania = :cia and t.pk.fhasta = :fhasta");

        util.setString("operation", account);
        util.setInteger("cia", detail.getCompany());
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        // The credit-line link is matched by the liabilities account stored in the key's
        // ccuenta_operacion, restricted to the company and to current rows.
        List<Toperationcreditline> creditlineOperations = util.getList(false);

        if (creditlineOperations.isEmpty())
            return null;

        if (creditlineOperations.size() > 1)
            throw new TorravioException("COL051", "SE ENCONTRÓ VARIAS LÍNEAS DE CRÉDITO ASOCIADAS AL PRÉSTAMO DEL PASIVO No. {0}",
                    new Object[] { account });

        Toperationcreditline creditlineAccount = creditlineOperations.get(0);

        // COL052 fires only when the credit line is unchanged and the origin is still "EXT". For
        // example, an existing line A, a requested line A and origin "EXT" fail, while line A with
        // any other origin returns the link so executeNormal can expire it without recreating
        // anything.
        if (newCreditlineAccountFld.getStringValue().equals(creditlineAccount.getPk().getCcuenta())
                && CORIGEN_FONDOS_EXTERNOS.equals(fundOriginField.getStringValue()))
            throw new TorravioException("COL052", "NO SE CAMBIÓ LA ENTIDAD DE REDESCUENTO PARA ESTE PRÉSTAMO.", new Object[0]);

        return creditlineAccount;
    }

    /**
     * Esta función caduca los registros pertenecientes a una cuenta que fueron generados al momento de insertar la
     * cuenta.
     * 
     * @param account
     * @param detail
     */
    @SuppressWarnings("unchecked")
    private void expireRelatedRecords(String account, Detail detail) throws Exception {

        // Each keyed lookup below expires its row only when one is found; missing rows are skipped
        // without error, so the method also works on partially created accounts.
        Session session = Helper.getSession();
        Logger logger = TorravioLogger.getLogger();

        TviewaccountKey viewAccoKey = new TviewaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                detail.getCompany());

        Tviewaccount viewAccount = (Tviewaccount) session.get(Tviewaccount.class, viewAccoKey);

        if (viewAccount != null)
            Helper.expire(viewAccount);

        // The person-account key uses the person that SolicitudeHelper returns for the company,
        // not the client, because that is the person whose link to the liabilities account is
        // expired here.
        Tperson person = new SolicitudeHelper().getPerson(detail.getCompany());

        TpersonaccountKey personAccoKey = new TpersonaccountKey(person.getPk().getCpersona(), account,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany());

        Tpersonaccount personAccount = (Tpersonaccount) session.get(Tpersonaccount.class, personAccoKey);

        if (personAccount != null)
            Helper.expire(personAccount);

        TloanaccountKey loanAccoKey = new TloanaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                detail.getCompany());

        Tloanaccount loanAccount = (Tloanaccount) session.get(Tloanaccount.class, loanAccoKey);

        if (loanAccount != null)
            Helper.expire(loanAccount);

        // Tablas requeridas por el motor de cuentas al igresar que deben ser
        // caducadas
        UtilHB util = new UtilHB("from Tcategoriesratesaccount t where t.pk.ccuenta = :account "
                + "and t.pk.cpersona_compania = :cia and t.pk.fhasta = :fhasta");

        util.setString("account", account);
        util.setInteger("cia", detail.getCompany());
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        List<Tcategoriesratesaccount> categoryRates = util.getList(false);

        // Query-based tables are expired only when exactly one current row matches; zero or
        // several rows are left untouched and only produce a warning naming the count and account.
        if (categoryRates.size() == 1) {
            Helper.expire(categoryRates.get(0));
        } else {
            logger.warn("No se caducó registro de TCUENTACATEGORIATASAS. Encontrados " + categoryRates.size()
                    + " registros relacionados con la cuenta del pasivo " + account);
        }

        // Transfer drafts are matched through their ccuenta_credito column rather than their key,
        // that is, drafts that credit the liabilities account.
        util = new UtilHB("from Taccounttransferdraft t where t.pk.cpersona_compania = :cia "
                + "and t.pk.fhasta = :fhasta and t.ccuenta_credito = :account");

        util.setInteger("cia", detail.getCompany());
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        util.setString("account", account);

        List<Taccounttransferdraft> transferAccounts = util.getList(false);

        if (transferAccounts.size() == 1) {
            Helper.expire(transferAccounts.get(0));
        } else {
            logger.warn("No se caducó registro de TCUENTASGIROSTRANSFERENCIAS. Encontrados " + transferAccounts.size()
                    + " registros relacionados con la cuenta del pasivo " + account);
        }

        util = new UtilHB("from Taccountdisbursement t where t.pk.ccuenta = :account and "
                + "t.pk.cpersona_compania = :cia and t.pk.fhasta = :fhasta");

        util.setString("account", account);
        util.setInteger("cia", detail.getCompany());
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        List<Taccountdisbursement> disbursementAccounts = util.getList(false);

        if (disbursementAccounts.size() == 1) {
            Helper.expire(disbursementAccounts.get(0));
        } else {
            logger.warn("No se caducó registro de TCUENTADESEMBOLSO. Encontrados " + disbursementAccounts.size()
                    + " registros relacionados con la cuenta del pasivo " + account);
        }

        // Only sequence 1 is looked up for the disbursement-account and payment-account rows, so
        // rows with higher sequences for this account stay current.
        Integer sequence = new Integer(1);

        TaccountfordisbursementKey forDisbursementAccoKey = new TaccountfordisbursementKey(account,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(), sequence);

        Taccountfordisbursement forDisbursementAcco = (Taccountfordisbursement) session.get(Taccountfordisbursement.class,
                forDisbursementAccoKey);

        if (forDisbursementAcco != null)
            Helper.expire(forDisbursementAcco);

        TaccountforpaymentKey forPaymentAccoKey = new TaccountforpaymentKey(account,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(), sequence);

        Taccountforpayment forPaymentAccount = (Taccountforpayment) session.get(Taccountforpayment.class, forPaymentAccoKey);

        if (forPaymentAccount != null)
            Helper.expire(forPaymentAccount);
    }

}
