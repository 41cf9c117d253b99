/*
 * Runs the voucher sequence numbering process as a server task: the constructor builds one
 * process, execute runs it, and the pending and processed counts are read back from that same
 * process, while totalRecords returns null.
 */
package com.torravio.server.task;

import com.torravio.accounting.mis.process.VoucherSequenceProcess;
import com.torravio.server.ToDo;

/**
 * Task that assigns sequence numbers to vouchers.
 * 
 */
public class AssignNumber implements ToDo {
	private VoucherSequenceProcess process = null;
	public AssignNumber() throws Exception {
		process = new VoucherSequenceProcess(2);
	}
	public String execute() throws Exception {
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
