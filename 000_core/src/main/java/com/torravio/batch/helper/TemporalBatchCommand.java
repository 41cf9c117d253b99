package com.torravio.batch.helper;

import com.torravio.dto.batch.BatchRequest;

/**
 * A command of the end of day that runs once, before the accounts are processed: it marks in TCUENTAPROCESOSBATCH
 * the accounts that need its process (or does its work on all accounts at once).
 */
public interface TemporalBatchCommand
{

	void execute(BatchRequest pBatchRequest) throws Exception;

	/**
	 * Not called by the end of day (every command answers null).
	 */
	String executeAction(BatchRequest pBatchRequest) throws Exception;

}
