package com.torravio.fin.common;

import com.torravio.balance.Movement;

/**
 * An item that a financial transaction posted: the movement it wrote on its account.
 */
public class Item
{

	private final Movement movement;

	public Item(Movement pMovement)
	{
		this.movement = pMovement;
	}

	public Movement getMovement()
	{
		return this.movement;
	}

}
