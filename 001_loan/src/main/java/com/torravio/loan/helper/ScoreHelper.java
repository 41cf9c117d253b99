package com.torravio.loan.helper;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountratings;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.prod.Treservepercentproduct;
import com.torravio.hb.persistence.prod.TreservepercentproductKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

/**
 * The provision that a loan's credit rating requires (category PRVICB, balance group 1, subaccount 0): the capital
 * that the rating covers (reducecapital) times the reserve percentage of the product for the rating
 * (TPRODUCTOPORCENTAJERESERVA), posted through the event SCORE_PROVISION; and the dates of a loan's rating.
 */
public class ScoreHelper
{

	public static final String PROVISION_CATEGORY = "PRVICB";

	private static final String SCORE_PROVISION = "SCORE_PROVISION";

	private static final String HQL_OVERDUE = "select min(t.fvencimiento) from Tquotasaccount t where t.pk.ccuenta = :account"
			+ " and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta and t.fpago is null"
			+ " and t.fvencimiento <= :date";

	protected Taccount taccount;

	protected AccountBalances accountbalances;

	protected Taccountratings taccountratings;

	protected Date oldAccountingDate;

	protected BigDecimal reducecapital;

	private Date fcontable;

	public void setFcontable(Date pFcontable)
	{
		this.fcontable = pFcontable;
	}

	/**
	 * Reverses the account's rating provision: each current PRVICB balance of group 1 goes back to zero and ends.
	 */
	public void reverseProvision(FinancialRequest pFinancialRequest) throws Exception
	{
		FinancialRequest request = this.eventRequest(pFinancialRequest, SCORE_PROVISION);
		Tsubsystemtransactionevent event = this.event(SCORE_PROVISION, pFinancialRequest.getCompany());
		for (Tbalance balance : this.accountbalances.getTbalances().getBalanceByCategory(PROVISION_CATEGORY, "1"))
		{
			ItemRequest item = new ItemRequest(event.getRubro(), this.taccount.getPk().getCpersona_compania(),
					this.taccount.getPk().getCcuenta(), balance.getPk().getSubcuenta(), balance.getSaldomonedacuenta(),
					balance.getPk().getCmoneda_cuenta());
			item.setSSubaccount(balance.getPk().getSsubcuenta());
			item.setExpirecategory(true);
			request.addItem(item);
		}
		if (!request.getItems().isEmpty())
		{
			request.setChangedebitbycredit(true);
			new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
			this.accountbalances = new AccountBalances(this.taccount);
		}
	}

	/**
	 * Posts through the event the provision that the rating requires on the capital it covers (reducecapital), due
	 * on the date given, and keeps in the rating that capital and the percentage.
	 */
	public void registerProvision(FinancialRequest pFinancialRequest, String pEvent, Date pDate, List<Tbalance> pBalances)
			throws Exception
	{
		BigDecimal capital = this.reducecapital == null ? BigDecimal.ZERO : this.reducecapital;
		BigDecimal percentage = this.getReservePercentage();
		BigDecimal provision = capital.multiply(percentage).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
		if (provision.signum() > 0)
		{
			FinancialRequest request = this.eventRequest(pFinancialRequest, pEvent);
			ItemRequest item = new ItemRequest(this.event(pEvent, pFinancialRequest.getCompany()).getRubro(), this.taccount
					.getPk().getCpersona_compania(), this.taccount.getPk().getCcuenta(), 0, provision, this.taccount
					.getCmoneda());
			item.setExpirationdate(pDate);
			request.addItem(item);
			request.setCalculateprovision(false);
			new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
		}
		this.taccountratings.setValorprovisionrequerida(capital);
		this.taccountratings.setPorcentajecalificacion(percentage);
	}

	/**
	 * The date up to which the account's rating holds: the expiry of its oldest unpaid quota (the quota into which a
	 * write-off consolidates the loan), or the accounting date when it has none.
	 */
	public Date getScoreOverdueDate(String pAccount, Integer pCompany)
	{
		Date oldest = this.getMaxDateOverdueDate(pAccount, pCompany, ApplicationDates.DEFAULT_EXPIRY_DATE);
		return ApplicationDates.DEFAULT_EXPIRY_DATE.equals(oldest) ? this.fcontable : oldest;
	}

	/**
	 * The expiry of the account's oldest quota unpaid on the date (the start of its longest overdue), or the date
	 * itself when none is overdue.
	 */
	public Date getMaxDateOverdueDate(String pAccount, Integer pCompany, Date pDate)
	{
		UtilHB utilHB = new UtilHB(HQL_OVERDUE);
		utilHB.setString("account", pAccount);
		utilHB.setInteger("company", pCompany);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setDate("date", pDate);
		Date overdue = (Date) utilHB.getObject();
		return overdue == null ? pDate : new Date(overdue.getTime());
	}

	private BigDecimal getReservePercentage() throws Exception
	{
		TreservepercentproductKey key = new TreservepercentproductKey();
		key.setCpersona_compania(this.taccount.getPk().getCpersona_compania());
		key.setCsubsistema(this.taccount.getCsubsistema());
		key.setCgrupoproducto(this.taccount.getCgrupoproducto());
		key.setCproducto(this.taccount.getCproducto());
		key.setCcalificacioncredito(this.taccountratings.getCcalificacioncredito());
		key.setFhasta(ApplicationDates.getDefaultExpiryTimestamp());
		Treservepercentproduct reserve = (Treservepercentproduct) Helper.getBean(Treservepercentproduct.class, key);
		return reserve == null || reserve.getPorcentaje() == null ? BigDecimal.ZERO : reserve.getPorcentaje();
	}

	private Tsubsystemtransactionevent event(String pEvent, Integer pCompany) throws Exception
	{
		return FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), pEvent, pCompany);
	}

	private FinancialRequest eventRequest(FinancialRequest pFinancialRequest, String pEvent) throws Exception
	{
		Tsubsystemtransactionevent event = this.event(pEvent, pFinancialRequest.getCompany());
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		request.setSubsystem(event.getCsubsistema_transaccion());
		request.setTransaction(event.getCtransaccion());
		request.setVersion(event.getVersiontransaccion());
		return request;
	}

}
