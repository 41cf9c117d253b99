package com.torravio.processor.maintenance;

import com.torravio.common.RequestData;
import com.torravio.dto.management.Detail;
import com.torravio.processor.helper.ProcessorHelper;

/**
 * Runs the maintenance commands of a Detail's transaction inside the running transaction: executeReverse when
 * the Detail's reverse is "1", executeNormal otherwise. A Detail run from inside another request is the running
 * request (RequestData) while its commands run.
 */
public class MaintenanceProcessor
{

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
			Detail detail = pDetail;
			for (Object command : ProcessorHelper.getInstance().getCommands(detail))
			{
				MaintenanceCommand maintenance = (MaintenanceCommand) command;
				detail = "1".equals(detail.getReverse()) ? maintenance.executeReverse(detail)
						: maintenance.executeNormal(detail);
			}
			return detail;
		}
		finally
		{
			if (inner)
			{
				RequestData.setRequest(outer, origin);
			}
		}
	}

}
