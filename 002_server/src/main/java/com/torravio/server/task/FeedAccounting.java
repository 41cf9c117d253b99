/*
 * Sends operations to accounting as a server task: execute logs a start message at warn level and
 * runs the account process built in the constructor. Pending and processed counts come from that
 * same process, and totalRecords returns null.
 */
package com.torravio.server.task;

import com.torravio.accounting.mis.process.AccountProcess;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.server.ToDo;

/**
 * The task that sends operations to accounting.
 *
 */
public class FeedAccounting implements ToDo {

	private AccountProcess process = null;

	public FeedAccounting() throws Exception {
		process = new AccountProcess(2);

	}

	public String execute() throws Exception {
		TorravioLogger.getLogger().warn("Iniciado el paso a contabilidad");
		process.process();
		return null;
	}

	public Integer pendingRecords() throws Exception {
		return process.getPendingCount();
	}

	public Integer processedRecords() throws Exception {
		return process.getProcessedCount();
	}

	public Integer totalRecords() throws Exception {
		return null;
	}

}
