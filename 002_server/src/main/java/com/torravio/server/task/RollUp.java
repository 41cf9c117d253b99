/*
 * Runs the accounting roll-up as a server task, creating a new roll-up process on every execute
 * call. None of the record counts are tracked, so all three count methods return null.
 */
package com.torravio.server.task;

import com.torravio.server.ToDo;

public class RollUp implements ToDo {

	public RollUp() {
	}

	public String execute() throws Exception {
		com.torravio.accounting.mis.process.RollUp ru = new com.torravio.accounting.mis.process.RollUp(2);
		ru.process();
		return null;

	}

	public Integer pendingRecords() throws Exception {

		return null;
	}

	public Integer processedRecords() throws Exception {

		return null;
	}

	public Integer totalRecords() throws Exception {

		return null;
	}

}
