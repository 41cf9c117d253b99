package com.torravio.batch.helper;

import com.torravio.common.BatchActionBean;
import com.torravio.dto.GeneralRequest;

import java.util.Map;

/**
 * A command of the end of day called for each account of the run. The request is the batch Detail, whose
 * getBatchrequest().getAccount() is the account in process; the map holds the account's marked processes by code.
 */
public interface ProcessorAccountBatchCommand
{

	void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess) throws Exception;

	/**
	 * Not called by the end of day (every command leaves it empty).
	 */
	void execute(GeneralRequest pGeneralRequest, String account) throws Exception;

}
