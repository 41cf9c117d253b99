package com.torravio.processor.query;

import com.torravio.dto.management.Detail;

/**
 * A command of a query transaction: fills the Detail's fields and tables.
 */
public abstract class QueryCommand
{

	public abstract Detail execute(Detail pDetail) throws Exception;

}
