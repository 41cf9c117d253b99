package com.torravio.loan.acco;

/**
 * The balance categories of a loan, by their code (categoria): its own capital and interest, the default interest
 * (interes de mora) and the capital written off (castigado), which the write-off keeps in the order accounts.
 */
public enum BalanceTypes
{
	OWN_CAPITAL("CAPPRO"), OWN_INTEREST("INTPRO"), DWELLS_INTEREST("INTMOR"), PENALIZE_CAPITAL("CAPCAS"),
	WRITEOFF_CAPITAL("CAPCAS");

	private final String category;

	private BalanceTypes(String pCategory)
	{
		this.category = pCategory;
	}

	public String getCategory()
	{
		return this.category;
	}

}
