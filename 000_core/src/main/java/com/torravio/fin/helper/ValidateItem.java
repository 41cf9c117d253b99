package com.torravio.fin.helper;

import com.torravio.balance.Movement;

/**
 * A validation of an item of a financial transaction, registered for the item in TTRANSACCIONRUBROSVALIDACION:
 * FinancialTransaction calls it with the movement before it posts the item, and an exception refuses the posting.
 */
public interface ValidateItem
{

	void executeNormal(Movement pMovement) throws Exception;

}
