package com.torravio.common;

/**
 * The groups that a subsystem puts its categories in (TGRUPOCATEGORIASUBSISTEMA.GRUPOCATEGORIA holds the name).
 */
public enum CategoryGroupTypes
{
	CAPITAL, INTEREST, DEFAULT_INTEREST, COMMISSION, INSURANCE, CHARGE, RECEIVABLE, SHARES, TAXES
}
