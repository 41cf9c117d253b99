package com.torravio.loan.acco.payment;

import com.torravio.common.RequestData;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * A payment of a loan, as a maintenance command: the payment commands (NormalPayment ...) say what it does; process()
 * runs it on the request in course.
 */
public class LoanPayment extends MaintenanceCommand
{

	protected LoanData loanData;

	protected Tloanproduct loanProduct;

	protected AccountBalances accountBalances;

	public void process() throws Exception
	{
		this.executeNormal(RequestData.getDetail());
	}

	/**
	 * The loan of the payment in course (online or in the end of day): the thread's LoanData, its product and its
	 * balances.
	 */
	protected void init(boolean pBatch) throws Exception
	{
		this.loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
		Taccount taccount = this.loanData.getTaccount();
		this.loanProduct = LoanHelper.getInstance().getTloanproduct(taccount.getPk().getCpersona_compania(),
				taccount.getCsubsistema(), taccount.getCgrupoproducto(), taccount.getCproducto());
		this.accountBalances = new AccountBalances(taccount);
	}

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception
	{
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

}
