/*
 * Blocks closing a client account while a loan account that pays from it is still active.
 * executeNormal queries the payment links whose debit account is the movement's account, for the
 * movement's company. It then loads each linked account and throws COL079 on the first one that is
 * a loan account in active status.
 */
package com.torravio.loan.validate.item.acco;

import com.torravio.balance.Movement;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ValidateItem;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.loan.acco.AccountStatusTypes;

import java.util.List;

/**
 * Verifica si una cuenta del cliente (cuenta por cobrar) se puede cerrar, es
 * decir si no tiene credito vigentes
 * 
 * 
 */
public class VerifyActiveLoanAccount implements ValidateItem
{

    /**
     * Selects payment links by company, validity end date and debit account; executeNormal binds
     * all three named parameters.
     */
    private final String HQL_PERSONS_ACCOUNT = " from Taccountforpayment tpa where tpa.pk.cpersona_compania =:company and tpa.pk.fhasta=:fhasta and tpa.ccuenta_debito=:ccuenta";

    /**
     * @see com.torravio.fin.helper.ValidateItem#executeNormal(com.torravio.balance.Movement)
     */
    @Override
    public void executeNormal(Movement pMovement) throws Exception
    {
        UtilHB uhb = new UtilHB(HQL_PERSONS_ACCOUNT);
        uhb.setString("ccuenta", pMovement.getCcuenta());
        uhb.setInteger("company", pMovement.getCpersona_compania());
        // Limits the query to links whose fhasta equals the default expiry timestamp.
        uhb.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Taccountforpayment> tafp = uhb.getList();

        for (Taccountforpayment taccountforpayment : tafp)
        {
            // Each link's own key account is loaded for the same company, so the check reads that
            // account's subsystem and status rather than the debit account's.
            Taccount taccount = GeneralHelper.getInstance().getTaccount(taccountforpayment.getPk().getCcuenta(),
                    pMovement.getCpersona_compania());

            // Accounts of other subsystems or statuses are skipped, and an empty result list lets
            // the validation pass without error.
            if (taccount.getCsubsistema().equals(SubsystemTypes.LOAN.getCode())
                    && taccount.getCestatuscuenta().equals(AccountStatusTypes.ACTIVE.getStatus()))
                throw new TorravioException("COL079",
                        "NO SE PUEDE CERRAR LA CUENTA PORQUE TIENE PRÉSTAMOS VIGENTES ASOCIADOS {0}",
                        taccount.getPk().getCcuenta());
        }

    }

}
