/*
 * Defines the work a task performs: execute returns a result text, and three methods report record
 * counts.
 */
package com.torravio.server;

public interface ToDo
{

	public String execute() throws Exception;

	public Integer pendingRecords() throws Exception;

	public Integer processedRecords() throws Exception;

	public Integer totalRecords() throws Exception;
}
