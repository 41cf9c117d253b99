package com.torravio.processor.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.processor.helper.ProcessorHelper;

/**
 * Runs the maintenance commands of a Detail's transaction inside the running transaction: executeReverse when
 * the Detail's reverse is "1", executeNormal otherwise. The other commands registered beside them (a loan payment's
 * LoanPaymentCommand) are run by the command that calls their type.
 */
public class MaintenanceProcessor
{

	public Detail process(Detail pDetail) throws Exception
	{
		Detail detail = pDetail;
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
