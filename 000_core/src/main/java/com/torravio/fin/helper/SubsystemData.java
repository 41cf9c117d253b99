package com.torravio.fin.helper;

/**
 * The data that a subsystem keeps in the transaction data of the running thread (TransactionData.getSubsytemData):
 * created by the platform from the class that financial.properties names for the subsystem (subsystemdata.<code>),
 * and cleaned when the transaction data are.
 */
public interface SubsystemData
{

	/**
	 * Forgets what the data hold of the account in process.
	 */
	void clean();

}
