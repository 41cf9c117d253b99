package com.torravio.solicitude.common;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * The approval of a product, as a maintenance command. A request that names no account yet (field CCUENTA) approves
 * its solicitude into a new account (AbstractApproval) and the product does its part (process); then, for the
 * account that the request names or that the approval opened, the product's work on the account (processAcount), so
 * that the commands of one approval after the first work on the account that it opened.
 */
public abstract class AbstractProductApproval extends MaintenanceCommand
{

	public abstract void process(AbstractApproval pAbstractApproval) throws Exception;

	/** The product's work on an approved account; none by default. */
	public void processAcount(Taccount pTaccount, Detail pDetail) throws Exception
	{
	}

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception
	{
		Field account = pDetail.findFieldByName("CCUENTA");
		if (account == null || account.getValue() == null || account.getStringValue().length() == 0)
		{
			this.process(new AbstractApproval(pDetail));
			account = pDetail.findFieldByName("CCUENTA");
		}
		Taccount taccount = GeneralHelper.getInstance().getTaccount(account.getStringValue(), pDetail.getCompany());
		if (taccount == null)
		{
			throw new TorravioException("SOL014", "NO EXISTE LA CUENTA {0}", new Object[] { account.getStringValue() });
		}
		this.processAcount(taccount, pDetail);
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

}
