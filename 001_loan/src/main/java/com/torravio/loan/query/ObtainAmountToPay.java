/*
 * Computes the amount owed on a loan account by reading the account number from the request
 * detail, loading the account for the request's company, and adding its overdue and outstanding
 * own-capital balances as of the accounting date. The sum is written back into the same detail,
 * which is returned.
 */
package com.torravio.loan.query;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

/**
 * 
 * Consulta para obtener el saldo teorico adeudado para liquidar un prestamo.
 *
 */
public class ObtainAmountToPay extends QueryCommand {

	private static final long serialVersionUID = 1L;

	public Detail execute(Detail detail) throws Exception {

		// The account number is required, so a missing CCUENTA field stops the query before any
		// lookup.
		Field accountField = detail.findFieldByName("CCUENTA");
		if (accountField == null) {
			throw new TorravioException("COL039", "NO SE ENVIÓ EL CAMPO DE CONTROL '{0}'", new Object[] { "CCUENTA" });
		}
		String accountNumber = accountField.getStringValue();

		Taccount account = GeneralHelper.getInstance().getTaccount(accountNumber, detail.getCompany());
		if (account == null)
			throw new TorravioException(
					"COL040",
					"NO SE ENCONTRÓ LA CUENTA '{0}' DE LA COMPAÑÍA '{1}'. REVISE QUE LA CUENTA EXISTA Y QUE LOS COMANDOS ThreadLocalStart Y ThreadLocalClose ESTÉN ACTIVADOS PARA LA TRANSACCIÓN ACTUAL.",
					new Object[] { accountNumber, detail.getCompany() });

		AccountBalances balances = new AccountBalances(account);

		// Despite its name, this variable holds the overdue own-capital balance.
		BigDecimal OutstandingCapital = balances.getOverdueCategoryBalance(BalanceTypes.OWN_CAPITAL.getCategory(), detail.getAccountingDate());

		// A null balance counts as zero so the sum below never fails, e.g. null overdue plus 150
		// outstanding gives 150.
		if (OutstandingCapital == null) OutstandingCapital = new BigDecimal(0);

		BigDecimal reducedCapital  = balances.getOutstandingCategoryBalance(BalanceTypes.OWN_CAPITAL.getCategory(), detail.getAccountingDate());

		if (reducedCapital == null) reducedCapital = new BigDecimal(0);

		// MONTO is created if the request did not send it, so the result always has a field to
		// land in.
		Field amount = detail.findFieldByNameCreate("MONTO");
		amount.setValue(OutstandingCapital.add(reducedCapital));

		return detail;
	}

}
