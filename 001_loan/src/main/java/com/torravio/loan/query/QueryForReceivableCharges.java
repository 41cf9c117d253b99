/*
 * Builds the receivable-charges rows for one page of a loan account's quotas, using HQL queries
 * run through UtilHB. execute reads the account number and the PAYMENTS flag, checks for a '6020'
 * movement, and collects the RECEIVABLE categories and balance groups. It then writes the quota
 * query text into an instance field that getReceivableAmmounts reads, so that field must be set
 * before either amount query runs. One paged amount query fills TRECEIVABLECHARGES in step with
 * the TCUENTACUOTAS page, and an unpaged query supplies the total stored in SUMAVALORCATEGORIA.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class QueryForReceivableCharges extends QueryCommand {
    /**
     * Counts the account's movements whose origin transaction is '6020'; execute treats any count
     * above zero as pre-cancelled.
     */
    private static final String HQL_LASTMOVEMENT = "select count(tm.pk.numeromensaje) from Tmovement tm where tm.ctransaccion_origen='6020' and tm.ccuenta=:tmAccountNumber";
    /**
     * Selects the category and balance-group pairs of group RECEIVABLE for the request's subsystem
     * and company whose fhasta equals the default expiry timestamp.
     */
    private static final String HQL_RECEIVABLECATEGORIES = " from Tsubsystemcategorygroup tscg where tscg.pk.csubsistema=:tscgSubsystem and tscg.pk.cpersona_compania=:tscgCompanyPerson and tscg.pk.fhasta=:tscgFhasta and tscg.grupocategoria='RECEIVABLE'";
    /**
     * Ends at 'in ' so execute can append the quoted category list and the balance-group clause.
     */
    private static final String HQL_QUOTASCATEGORIES = "from Tquotascategoriesaccount tqca where tqca.pk.ccuenta=:tqcaAccountNumber and tqca.pk.cpersona_compania=:tqcaCompanyPerson and tqca.pk.fparticion=:tqcaPartition and tqca.pk.categoria in ";
    /**
     * Same as the plain query, but keeps only subaccounts up to the highest quota that has a
     * payment or credit date; max+1 with a strict less-than includes that quota itself.
     */
    private static final String HQL_QUOTASCATEGORIESINPAYMENT = "from Tquotascategoriesaccount tqca where tqca.pk.ccuenta=:tqcaAccountNumber and tqca.pk.cpersona_compania=:tqcaCompanyPerson and tqca.pk.fparticion=:tqcaPartition and tqca.pk.subcuenta<(select max(tqa.pk.subcuenta)+1 from Tquotasaccount tqa where tqa.pk.ccuenta=tqca.pk.ccuenta and tqa.pk.fparticion=tqca.pk.fparticion and (tqa.fpago is not null or tqa.fabono is not null)) and tqca.pk.categoria in ";
    /**
     * Written by execute and read by getReceivableAmmounts, so it is per-instance state that holds
     * whatever the last call of execute built.
     */
    private String HQL_RECEIVABLEQUOTAS = null;

    @Override
    public Detail execute(Detail pDetail) throws Exception {
        String categories = null;
        String balanceGroups = null;
        String paymentsInProcess = null;
        Boolean isPreCancelled = false;
        Integer quotasNumber = 0;
        BigDecimal receivableAmount = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        Table tquotasAccount = pDetail.findTableByName("TCUENTACUOTAS");
        Table treceivablecharges = pDetail.findTableByName("TRECEIVABLECHARGES");

        List<String> receivableCategories = new ArrayList<String>();
        List<String> receivableBalanceGroups = new ArrayList<String>();
        List<Tsubsystemcategorygroup> receivableObjectsList = new ArrayList<Tsubsystemcategorygroup>();

        List<Tquotascategoriesaccount> amountList = new ArrayList<Tquotascategoriesaccount>();
        List<Tquotascategoriesaccount> totalAmountList = new ArrayList<Tquotascategoriesaccount>();

        // Se obtienen todos los datos obligatorios para la consulta
        String accountNumber = pDetail.findFieldByNameCreate("CCUENTA").getStringValue();
        paymentsInProcess = pDetail.findFieldByNameCreate("PAYMENTS").getStringValue();
        // Any '6020' movement at all counts; the Long count is compared to zero.
        isPreCancelled = getCancellationMovement(accountNumber) > 0;
        receivableObjectsList = getReceivableObjects(pDetail);
        for (Tsubsystemcategorygroup receivableObject : receivableObjectsList) {
            // Each value is wrapped in single quotes because it is spliced as a literal into the
            // HQL IN lists.
            receivableCategories.add("'" + receivableObject.getPk().getCategoria() + "'");
            receivableBalanceGroups.add("'" + receivableObject.getPk().getCgrupobalance() + "'");
        }

        // Se almacena y filtran las categorias y grupos de balance para posteriormente usarlos en la consulta
        HashSet<String> categoriesHashSet = new HashSet<String>(receivableCategories);
        HashSet<String> balanceGroupsHashSet = new HashSet<String>(receivableBalanceGroups);
        receivableCategories.clear();
        receivableCategories.addAll(categoriesHashSet);
        receivableBalanceGroups.clear();
        receivableBalanceGroups.addAll(balanceGroupsHashSet);
        categories = StringUtils.join(receivableCategories, ",");
        balanceGroups = StringUtils.join(receivableBalanceGroups, ",");

        // Se obtiene el numero de cuotas en dependencia del numero de registros/pagina especificado, asi tambien se setean valores importantes para la paginacion
        quotasNumber = tquotasAccount.getRecordCount();
        treceivablecharges.setPageNumber(tquotasAccount.getPageNumber());
        treceivablecharges.setSpecial(true);
        treceivablecharges.setRequestedRecords(quotasNumber);
        treceivablecharges.setHasMorePages(tquotasAccount.getRecordCount() < tquotasAccount.getRequestedRecords() ? "0" : "1");
        treceivablecharges.clearRecords();

        // Se define la consulta en dependencia si existen pagos por aprobar o no
        if (StringUtils.isNotBlank(paymentsInProcess) && paymentsInProcess.equals("INPROCESS")) {
            HQL_RECEIVABLEQUOTAS = HQL_QUOTASCATEGORIESINPAYMENT.concat("(").concat(categories).concat(") and tqca.pk.cgrupobalance in (")
                                                                .concat(balanceGroups).concat(") order by tqca.pk.subcuenta asc");
        } else {
            HQL_RECEIVABLEQUOTAS = HQL_QUOTASCATEGORIES.concat("(").concat(categories).concat(") and tqca.pk.cgrupobalance in (")
                                                       .concat(balanceGroups).concat(") order by tqca.pk.subcuenta asc");
        }
        // "YES" gives the paged rows shown in the table; "NO" returns every matching row for the
        // sums.
        amountList = getReceivableAmmounts(accountNumber, pDetail, tquotasAccount, "YES");
        totalAmountList = getReceivableAmmounts(accountNumber, pDetail, tquotasAccount, "NO");

        // Se agregan los rubros a la tabla
        if (isPreCancelled) {
            for (Tquotascategoriesaccount amountRecord : totalAmountList) {
                if (amountRecord.getPk().getSubcuenta().intValue() >= quotasNumber) {
                    receivableAmount = receivableAmount.add(amountRecord.getValorcategoria());
                }
            }

            for (Tquotascategoriesaccount amountRecord : amountList) {
                Record tableRecord = new Record();
                // Rows below quotasNumber keep their own value; rows above it still add a record,
                // but with no VALORCATEGORIA field.
                if (amountRecord.getPk().getSubcuenta().intValue() < quotasNumber) {
                    tableRecord.findFieldByNameCreate("VALORCATEGORIA").setValue(amountRecord.getValorcategoria());
                }
                if (amountRecord.getPk().getSubcuenta().intValue() == quotasNumber.intValue()) {
                    tableRecord.findFieldByNameCreate("VALORCATEGORIA").setValue(receivableAmount);
                }
                treceivablecharges.addRecord(tableRecord);
            }
        } else {
            for (Tquotascategoriesaccount amountRecord : amountList) {
                Record tableRecord = new Record();
                tableRecord.findFieldByNameCreate("VALORCATEGORIA").setValue(amountRecord.getValorcategoria());
                treceivablecharges.addRecord(tableRecord);
            }
        }

        // Se guarda la suma de los rubros para la consulta general
        for (Tquotascategoriesaccount amountRecord : totalAmountList) {
            totalAmount = totalAmount.add(amountRecord.getValorcategoria());
        }
        pDetail.findFieldByNameCreate("SUMAVALORCATEGORIA").setValue(totalAmount);
        
        return pDetail;
    }

    /**
     * Returns the raw count from HQL_LASTMOVEMENT, cast to Long as an HQL count yields.
     */
    private Long getCancellationMovement(String accountNumber) {

        UtilHB utilhb = new UtilHB();
        utilhb.setSentence(HQL_LASTMOVEMENT);
        utilhb.setString("tmAccountNumber", accountNumber);

        return (Long) utilhb.getObject();
    }

    /**
     * Binding fhasta to the default expiry timestamp limits the read to rows carrying that end
     * date.
     */
    private List<Tsubsystemcategorygroup> getReceivableObjects(Detail pDetail) {

        UtilHB utilhb = new UtilHB();
        utilhb.setSentence(HQL_RECEIVABLECATEGORIES);
        utilhb.setString("tscgSubsystem", pDetail.getSubsystem());
        utilhb.setInteger("tscgCompanyPerson", pDetail.getCompany());
        utilhb.setTimestamp("tscgFhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return utilhb.getList(false);
    }

    /**
     * Runs whatever HQL_RECEIVABLEQUOTAS execute built last, bound to the account, the company and
     * the fixed partition '299912'; only "YES" applies paging.
     */
    private List<Tquotascategoriesaccount> getReceivableAmmounts(String accountNumber, Detail pDetail, Table tquotasAccount,
                                                                 String isRecordPerPage) {

        UtilHB utilhb = new UtilHB();
        utilhb.setSentence(HQL_RECEIVABLEQUOTAS);
        utilhb.setString("tqcaAccountNumber", accountNumber);
        utilhb.setTimestamp("tqaFhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilhb.setInteger("tqcaCompanyPerson", pDetail.getCompany());
        utilhb.setString("tqcaPartition", "299912");
        if (isRecordPerPage.equals("YES")) {
            utilhb.setPage(tquotasAccount.getPageNumber());
            // A short page asks for the requested size and a full one asks for one less; for
            // example, 11 requested and 11 returned gives 10 rows per page.
            if (tquotasAccount.getRecordCount() < tquotasAccount.getRequestedRecords()) {
                utilhb.setRecordperpage(tquotasAccount.getRequestedRecords());
            } else {
                utilhb.setRecordperpage(tquotasAccount.getRequestedRecords().intValue() - 1);
            }
        }
        return utilhb.getList(false);
    }
}
