package com.torravio.batch.helper;

import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.RequestData;
import com.torravio.common.MessageIdGenerator;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.ThreadLocalManager;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.ScrollableResults;

/**
 * The processor of a subsystem's end of day: prepare opens the accounts to process (rSet, the account number in
 * each row's first column); the account commands then run account by account; finish ends the run.
 */
public abstract class AbstractBatchProcessorCommand
{

	protected static final Logger LOG = TorravioLogger.getLogger();

	protected ScrollableResults rSet;

	public abstract void prepare(GeneralRequest pGeneralRequest, String... process) throws Exception;

	public abstract void finish() throws Exception;

	/**
	 * Logs how many accounts the run of the request processes.
	 */
	protected void registerlog(BatchRequest pBatchRequest, Number pCount, GeneralRequest pGeneralRequest)
	{
		LOG.info("FIN DE DIA " + pBatchRequest.getSubsystem() + " " + pBatchRequest.getAccountingdate() + " MENSAJE "
				+ pGeneralRequest.getMessageid() + ": " + pCount + " CUENTAS POR PROCESAR");
	}

	/**
	 * Prepares, then for each account sets it in a copy of the Detail (field CCUENTA, the batch request's account; what
	 * one account's commands add to it stays with that account) with a new message id (the account's postings are one
	 * message) that is the running request (RequestData) while its commands run, gives the thread new transaction data
	 * and calls every account command (a new one of its class) with the account's marked processes, then cleans the
	 * helpers; then finishes.
	 */
	public void process(Detail pDetail, List<ProcessorAccountBatchCommand> pCommands) throws Exception
	{
		this.prepare(pDetail);
		Detail outer = RequestData.getDetail();
		Detail origin = RequestData.getOrigin();
		try
		{
			while (this.rSet != null && this.rSet.next())
			{
				String account = (String) BeanManager.convertObject(this.rSet.get(0), String.class);
				Detail detail = pDetail.cloneMe();
				detail.findFieldByNameCreate("CCUENTA").setValue(account);
				detail.setMessageid(MessageIdGenerator.getInstance().generateId(detail.getChannel()));
				BatchRequest request = detail.getBatchrequest();
				Map<String, BatchActionBean> processes = new ProcessAccountHelper(request.getCompany(), account)
						.getProcesses(request);
				ThreadLocalManager.fillThreadLocal();
				RequestData.setRequest(detail, origin);
				try
				{
					for (ProcessorAccountBatchCommand command : pCommands)
					{
						// each account's command is a new one: a command keeps what it read of its account
						command.getClass().getDeclaredConstructor().newInstance().execute(detail, processes);
					}
				}
				finally
				{
					RequestData.setRequest(outer, origin);
				}
				ThreadLocalManager.cleanHelpers();
			}
		}
		finally
		{
			if (this.rSet != null)
			{
				this.rSet.close();
			}
		}
		this.finish();
	}

}
