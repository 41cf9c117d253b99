/*
 * Holds one task's status for display: its name, counters of pending and processed records,
 * timestamps of the current and last run, and running/started flags. A run is opened with
 * setLastBegining, which sets running to true. It is closed with setLastExecution, which rolls the
 * current counters over and increments executions. setLastResult also clears running, so recording
 * a result ends the running state even if setLastExecution is never called.
 */
package com.torravio.server;

import java.sql.Timestamp;

public class TaskInfo
{

	private String name;

	private Timestamp lastExecution;

	private Timestamp lastBegining;

	private Integer pendingRecords;

	private Integer processedRecords;

	private Integer lastProcessedRecords;

	private boolean started;

	private boolean running;

	private String lastResult;

	public TaskInfo()
	{

	}

	/**
	 * Leaves started and running false, lastResult null and executions at 0.
	 */
	public TaskInfo(String name, Timestamp lastExecution, Timestamp lastBegining, Integer pendingRecords,
			Integer processedRecords, Integer lastProcessedRecords)
	{
		super();
		this.name = name;
		this.lastExecution = lastExecution;
		this.lastBegining = lastBegining;
		this.pendingRecords = pendingRecords;
		this.processedRecords = processedRecords;
		this.lastProcessedRecords = lastProcessedRecords;
	}

	private int executions = 0;

	public int getExecutions()
	{
		return this.executions;
	}

	public Timestamp getLastBegining()
	{
		return this.lastBegining;
	}

	public Timestamp getLastExecution()
	{
		return this.lastExecution;
	}

	public Integer getLastProcessedRecords()
	{
		return this.lastProcessedRecords;
	}

	public String getLastResult()
	{
		return this.lastResult;
	}

	public String getName()
	{
		return this.name;
	}

	public Integer getPendingRecords()
	{
		return this.pendingRecords;
	}

	public Integer getProcessedRecords()
	{
		return this.processedRecords;
	}

	public boolean isRunning()
	{
		return this.running;
	}

	public boolean isStarted()
	{
		return this.started;
	}

	public void setLastBegining(Timestamp lastBegining)
	{
		this.lastBegining = lastBegining;
		this.running = true;
	}

	/**
	 * Closes a run. For example, with processedRecords 120 and executions 3, afterwards
	 * lastProcessedRecords is 120, pending and processed are 0, lastBegining is null and
	 * executions is 4. running is set to false last because setLastBegining(null) sets it back to
	 * true.
	 */
	public void setLastExecution(Timestamp lastExecution)
	{
		this.lastExecution = lastExecution;
		this.setLastProcessedRecords(this.getProcessedRecords());
		this.setPendingRecords(0);
		this.setProcessedRecords(0);
		this.setLastBegining(null);
		this.running = false;
		this.executions++;
	}

	public void setLastProcessedRecords(Integer lastProcessedRecords)
	{
		this.lastProcessedRecords = lastProcessedRecords;
	}

	public void setLastResult(String lastResult)
	{
		this.lastResult = lastResult;
		this.running = false;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPendingRecords(Integer pendingRecords)
	{
		this.pendingRecords = pendingRecords;
	}

	public void setProcessedRecords(Integer processedRecords)
	{
		this.processedRecords = processedRecords;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public void setStarted(boolean started)
	{
		this.started = started;
	}

}
