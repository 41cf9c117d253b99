package com.torravio.processor.maintenance;

import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.processor.helper.ProcessorHelper;

/**
 * Runs the maintenance commands of a Detail's transaction inside the running transaction: executeReverse when
 * the Detail's reverse is "1", executeNormal otherwise. A reverse of a message that moved balances first undoes its
 * movements (the financial engine's reverse), so that the commands find the balances as they were. The other commands
 * registered beside them (a loan payment's LoanPaymentCommand) are run by the command that calls their type. A Detail
 * run from inside another request is the running request (RequestData) while its commands run.
 */
public class MaintenanceProcessor
{

	private static final String HQL_MOVEMENTS = "select count(*) from Tmovement t where t.pk.numeromensaje = :message"
			+ " and t.pk.cpersona_compania = :company and t.reverso = '0' and t.numeromensaje_reverso is null";

	public Detail process(Detail pDetail) throws Exception
	{
		Detail outer = RequestData.getDetail();
		Detail origin = RequestData.getOrigin();
		boolean inner = outer != null && outer != pDetail;
		if (inner)
		{
			RequestData.setRequest(pDetail);
		}
		try
		{
			return this.run(pDetail);
		}
		finally
		{
			if (inner)
			{
				RequestData.setRequest(outer, origin);
			}
		}
	}

	private Detail run(Detail pDetail) throws Exception
	{
		Detail detail = pDetail;
		if ("1".equals(detail.getReverse()) && detail.getMessageidreverse() != null)
		{
			UtilHB utilHB = new UtilHB(HQL_MOVEMENTS);
			utilHB.setString("message", detail.getMessageidreverse());
			utilHB.setInteger("company", detail.getCompany());
			if (((Number) utilHB.getObject()).intValue() > 0)
			{
				new FinancialTransaction(detail.toFinancialRequest().cloneMe());
				Helper.flushTransaction();
			}
		}
		for (Object command : ProcessorHelper.getInstance().getCommands(detail))
		{
			if (!(command instanceof MaintenanceCommand))
			{
				continue;
			}
			MaintenanceCommand maintenance = (MaintenanceCommand) command;
			detail = "1".equals(detail.getReverse()) ? maintenance.executeReverse(detail)
					: maintenance.executeNormal(detail);
		}
		return detail;
	}

}
