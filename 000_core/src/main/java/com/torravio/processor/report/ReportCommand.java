package com.torravio.processor.report;

import com.torravio.dto.management.Detail;

/**
 * A command of a report transaction: prepares the Detail before the report is produced and completes it after.
 */
public abstract class ReportCommand
{

	public abstract Detail preReport(Detail pDetail) throws Exception;

	public abstract Detail postReport(Detail pDetail) throws Exception;

}
