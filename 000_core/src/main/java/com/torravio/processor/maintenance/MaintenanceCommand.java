package com.torravio.processor.maintenance;

import com.torravio.dto.management.Detail;

/**
 * A command of a maintenance transaction, with what it does and how it is undone.
 */
public abstract class MaintenanceCommand
{

	public abstract Detail executeNormal(Detail pDetail) throws Exception;

	public abstract Detail executeReverse(Detail pDetail) throws Exception;

}
