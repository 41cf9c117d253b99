package com.torravio.loan.acco.payment;

import com.torravio.common.RequestData;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * A payment of a loan, as a maintenance command: the payment commands (NormalPayment ...) say what it does; process()
 * runs it on the request in course.
 */
public class LoanPayment extends MaintenanceCommand
{

	public void process() throws Exception
	{
		this.executeNormal(RequestData.getDetail());
	}

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception
	{
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

}
