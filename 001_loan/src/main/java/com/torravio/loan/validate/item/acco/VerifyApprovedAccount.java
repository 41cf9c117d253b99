/*
 * Rejects a movement whose attached account is not in approved status, throwing COL017 with the
 * account number.
 */
package com.torravio.loan.validate.item.acco;

import com.torravio.balance.Movement;
import com.torravio.common.exception.TorravioException;
import com.torravio.fin.helper.ValidateItem;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.acco.AccountStatusTypes;

/**
 * Verificar si una cuenta tiene el estatus de aprobada
 * (loan.acco.AccountStatusTypes.APPROVED)
 * 
 * 
 */
public class VerifyApprovedAccount implements ValidateItem
{

    /**
     * @see com.torravio.fin.helper.ValidateItem#executeNormal(com.torravio.balance.Movement)
     */
    @Override
    public void executeNormal(Movement pMovement) throws Exception
    {
        Taccount taccount = pMovement.getTaccount();

        // compareTo is nonzero for any other status, so only an exact match to the approved code
        // passes.
        if (taccount.getCestatuscuenta().compareTo(AccountStatusTypes.APPROVED.getStatus()) != 0)
            throw new TorravioException("COL017", "CUENTA {0} NO SE ENCUENTRA APROBADA", taccount.getPk().getCcuenta());
    }

}
