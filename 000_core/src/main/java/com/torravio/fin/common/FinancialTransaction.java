package com.torravio.fin.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;

import com.torravio.balance.Movement;
import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.FinancialResponse;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.ProcessTransactionCommand;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.fin.helper.ValidateItem;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.fin.TmovementKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;
import com.torravio.hb.persistence.gene.Tclassificationrange;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Transactionid;
import com.torravio.hb.persistence.trans.TransactionidKey;
import com.torravio.processor.helper.ProcessorHelper;

/**
 * Posts a FinancialRequest when it is built. Each item is looked up among the items of the request's transaction
 * (TTRANSACCIONRUBROSDEFINICION): its category and balance group are the account's balance that it moves (TSALDOS),
 * up when its side (D/C) is the side the balance group adds (TGRUPOBALANCEID.suma), down otherwise; the balance
 * keeps its history (the row as it was stays with fhasta = the posting's time), starts (fdesde) on the posting's
 * accounting date, as the loan code reads it, and each item writes a movement
 * (TMOVIMIENTOS) under the request's message, numbered after the message's last movement, with the accounting code of
 * the account's product for that category (TPRODUCTOCODIGOSCONTABLES, else its product group's).
 * Before an item is posted, the validations registered for it (ValidateItem) are called; an error refuses the posting.
 * A request with reverse "1" (and a mode other than "N", normal) undoes instead the movements of the message it
 * reverses: each balance moves back, each movement gets its reverse (reverso "1") and is marked as reversed.
 * Then the commands registered for the transaction (ProcessTransactionCommand) get the voucher of what was posted.
 */
public class FinancialTransaction
{

	private static final String HQL_LAST_SEQUENCE = "select max(t.pk.stransaccion) from Tmovement t"
			+ " where t.pk.numeromensaje = :message and t.pk.cpersona_compania = :company";

	private static final String HQL_ENDED = "from Tbalance t where t.pk.ccuenta = :account"
			+ " and t.pk.cpersona_compania = :company and t.pk.subcuenta = :subaccount and t.pk.ssubcuenta = :ssubaccount"
			+ " and t.pk.categoria = :category and t.pk.cgrupobalance = :group order by t.pk.fhasta desc";

	private static final String HQL_REVERSED = "select count(*) from Tmovement t where t.pk.numeromensaje = :message"
			+ " and t.pk.cpersona_compania = :company and t.numeromensaje_reverso = :reverse";

	private static final String HQL_MOVEMENTS = "from Tmovement t where t.pk.numeromensaje = :message"
			+ " and t.pk.cpersona_compania = :company and t.reverso = '0' and t.numeromensaje_reverso is null"
			+ " order by t.pk.stransaccion";

	private static final String HQL_PRODUCT_CODE = "select t.codigocontable from Tproductaccoutingcode t"
			+ " where t.pk.cpersona_compania = :company and t.pk.csubsistema = :subsystem"
			+ " and t.pk.cgrupoproducto = :productgroup and t.pk.cproducto = :product"
			+ " and t.pk.categoria = :category and t.pk.cgrupobalance = :balancegroup";

	private static final String HQL_GROUP_CODE = "select t.codigocontable from Tproductgroupsaccoutingcode t"
			+ " where t.pk.cpersona_compania = :company and t.pk.csubsistema = :subsystem"
			+ " and t.pk.cgrupoproducto = :productgroup"
			+ " and t.pk.categoria = :category and t.pk.cgrupobalance = :balancegroup";

	private static final String APPROVED = "002";

	private static final String CURRENT_PARTITION = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);

	private final FinancialRequest financialRequest;

	private final TransactionData transactionData;

	private final BalanceData balanceData;

	private FinancialResponse financialResponse;

	private Date accountingDate;

	private Timestamp timestamp;

	private int sequence;

	private final List<ProvisionItem> provisionItems = new ArrayList<ProvisionItem>();

	private final List<Item> items = new ArrayList<Item>();

	/** The balances that this posting opened: they have no history of their own. */
	private final List<Tbalance> opened = new ArrayList<Tbalance>();

	/**
	 * Posts the request with the thread's transaction data and balances.
	 */
	public FinancialTransaction(FinancialRequest pFinancialRequest) throws Exception
	{
		this(pFinancialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
	}

	/**
	 * Posts the request; the transaction data (may be null) then hold this posting as their last one.
	 */
	public FinancialTransaction(FinancialRequest pFinancialRequest, TransactionData pTransactionData,
			BalanceData pBalanceData) throws Exception
	{
		this.financialRequest = pFinancialRequest;
		this.transactionData = pTransactionData;
		// Without balance data, the cached current balances belong to this posting alone.
		this.balanceData = pBalanceData == null ? new BalanceData() : pBalanceData;
		this.post();
	}

	public FinancialRequest getFinancialRequest()
	{
		return this.financialRequest;
	}

	/**
	 * The answer: the number of the last movement written under the message.
	 */
	public FinancialResponse getFinancialResponse()
	{
		return this.financialResponse;
	}

	private void post() throws Exception
	{
		FinancialRequest request = this.financialRequest;
		if (request.getMessageid() == null)
		{
			// A request without a message number cannot number its movements and is refused with
			// FIN063.
			throw new TorravioException("FIN063", "LA TRANSACCION {0} NO TIENE NUMERO DE MENSAJE",
					new Object[] { request.getTransaction() });
		}
		this.accountingDate = request.getAccountingDate();
		// The accounting date comes from the request first, then from the transaction data, then
		// from the company's current accounting date.
		if (this.accountingDate == null && this.transactionData != null)
		{
			this.accountingDate = this.transactionData.getAccountingdate();
		}
		if (this.accountingDate == null)
		{
			this.accountingDate = FinancialHelper.getInstance().getAccountingdate(request.getCompany(), 0)
					.getFcontable();
		}
		this.timestamp = ApplicationDates.getDBTimestamp();
		// A null sequence starts at 0.
		this.sequence = request.getSequencemovement() == null ? 0 : request.getSequencemovement();
		UtilHB utilHB = new UtilHB(HQL_LAST_SEQUENCE);
		utilHB.setString("message", request.getMessageid());
		utilHB.setInteger("company", request.getCompany());
		Integer last = (Integer) utilHB.getObject();
		// Numbering continues after the larger of the request's sequence and the last stored
		// movement number. For example, a request sequence of 3 with a stored maximum of 5 makes
		// the next movement 6, since movement increments first.
		if (last != null && last > this.sequence)
		{
			this.sequence = last;
		}
		if ("1".equals(request.getReverse()) && !"N".equals(request.getMode()))
		{
			this.reverse();
		}
		else
		{
			Transaction transaction = new Transaction(request.getSubsystem(), request.getTransaction(),
					request.getVersion());
			TransactionidKey key = new TransactionidKey(request.getSubsystem(), request.getTransaction(),
					request.getVersion());
			Transactionid transactionid = (Transactionid) Helper.getBean(Transactionid.class, key);
			boolean completes = transactionid != null && "1".equals(transactionid.getCompletarrubros());
			// The loop walks a copy taken here, so changes to the request's item list during
			// posting do not change what is posted.
			List<ItemRequest> requested = new ArrayList<ItemRequest>(request.getItems());
			for (ItemRequest item : requested)
			{
				this.post(transaction, item);
				if (completes)
				{
					this.postPair(transaction, item, requested);
				}
			}
		}
		// The request keeps the last number, so a later posting under the same message continues
		// after it.
		request.setSequencemovement(this.sequence);
		this.financialResponse = new FinancialResponse(this.sequence);
		if (this.transactionData != null)
		{
			this.transactionData.setFinancialTransaction(this);
		}
		// For a reverse, the voucher holds the reverse movements.
		Voucher voucher = new Voucher(request, this.items);
		for (ProcessTransactionCommand command : ProcessorHelper.getInstance().getProcessTransactionCommands(
				request.getSubsystem(), request.getTransaction(), request.getVersion()))
		{
			// This test must stay the same as the one at 183, so that commands reverse exactly
			// when the movements were reversed.
			if ("1".equals(request.getReverse()) && !"N".equals(request.getMode()))
			{
				command.executeReverse(voucher);
			}
			else
			{
				command.executeNormal(voucher);
			}
		}
	}

	private void post(Transaction pTransaction, ItemRequest pItem) throws Exception
	{
		Titemdefinition definition = pTransaction.getTitemdefinition(pItem.getCode());
		if (pItem.getAccount() == null)
		{
			this.ledger(definition, pItem);
			return;
		}
		Taccount taccount = this.getAccount(pItem.getCompany(), pItem.getAccount());
		// Validations run before anything moves for the item. An exception from one stops the
		// posting.
		for (ValidateItem validation : pTransaction.getValidateItems(definition.getPk().getRubro()))
		{
			validation.executeNormal(new Movement(taccount));
		}
		// Only an account in status "002" takes the item's status. Other accounts keep theirs,
		// though the balance still takes it at 260.
		if (definition.getCestatuscuenta() != null && APPROVED.equals(taccount.getCestatuscuenta()))
		{
			this.activate(taccount, definition.getCestatuscuenta());
		}
		// The item's side overrides its definition's side, and the change-debit-by-credit flag
		// then flips whichever side was chosen.
		String debitcredit = pItem.getDebitcredit() == null ? definition.getDebitocredito() : pItem.getDebitcredit();
		if (this.financialRequest.isChangedebitbycredit())
		{
			debitcredit = opposite(debitcredit);
		}
		BigDecimal amount = pItem.getAmount() == null ? BigDecimal.ZERO : pItem.getAmount();
		// Null subaccounts become 0, so they match the Integer keys of the current balances with
		// equals.
		Integer subaccount = pItem.getSubaccount() == null ? 0 : pItem.getSubaccount();
		Integer ssubaccount = pItem.getSSubaccount() == null ? 0 : pItem.getSSubaccount();
		String currency = pItem.getCurrency() == null ? taccount.getCmoneda() : pItem.getCurrency();
		if (pItem.isUpdateDailyProvisionToZero())
		{
			// The accrual is worked out before move, because move folds the accrual up to the
			// posting into the balance and resets its accounting start date. The provision is set
			// to zero only after the balance has moved, at 295.
			amount = amount.add(this.accrued(taccount, subaccount, ssubaccount, definition, debitcredit, pItem));
		}
		Tbalance balance = this.move(taccount, subaccount, ssubaccount, definition.getCategoria(),
				definition.getCgrupobalance(), currency, debitcredit, amount);
		if (definition.getCestatuscuenta() != null)
		{
			balance.setCestatuscuenta(definition.getCestatuscuenta());
		}
		else if (pItem.getAccountstatus() != null)
		{
			balance.setCestatuscuenta(pItem.getAccountstatus());
		}
		if (pItem.getBeginningdate() != null)
		{
			balance.setFinicio(pItem.getBeginningdate());
		}
		if (pItem.getExpirationdate() != null)
		{
			balance.setFvencimiento(pItem.getExpirationdate());
		}
		if (pItem.getTermcode() != null)
		{
			balance.setCodigoplazo(pItem.getTermcode());
		}
		else if ("SAL".equals(balance.getCtiposaldocategoria()) && "1".equals(balance.getPrincipal()))
		{
			this.termcode(balance);
		}
		if (pItem.getDailyRate() != null)
		{
			balance.setTasadia(pItem.getDailyRate());
		}
		if (pItem.getTransferDailyProvision() != null)
		{
			balance.setProvisiondia(pItem.getTransferDailyProvision());
			balance.setProvisiondiaoficial(pItem.getTransferDailyProvision());
		}
		if (pItem.getReducedCapital() != null)
		{
			balance.setCapitalreducido(pItem.getReducedCapital());
		}
		if (pItem.isUpdateDailyProvisionToZero())
		{
			balance.setProvisiondia(BigDecimal.ZERO);
			balance.setProvisiondiaoficial(BigDecimal.ZERO);
		}
		// A zero amount still updates the balance's amounts, dates and status, but writes no
		// movement.
		if (amount.signum() != 0)
		{
			Tmovement movement = this.movement(balance, debitcredit, amount, currency);
			movement.setCsubsistema_transaccion(this.financialRequest.getSubsystem());
			movement.setCtransaccion(this.financialRequest.getTransaction());
			movement.setVersiontransaccion(this.financialRequest.getVersion());
			movement.setRubro(definition.getPk().getRubro());
			Helper.save(movement);
			this.items.add(new Item(new Movement(taccount, movement)));
		}
		// The balance expires only after its movement is written from it.
		if (pItem.isExpirecategory())
		{
			this.expire(balance);
		}
	}

	/**
	 * An approved account that an item moves into a status of its own (a loan's disbursement) takes that status; a
	 * loan takes the posting's accounting date as its disbursement date.
	 */
	private void activate(Taccount pTaccount, String pStatus) throws Exception
	{
		pTaccount.setCestatuscuenta(pStatus);
		Helper.update(pTaccount);
		Tloanaccount loan = (Tloanaccount) Helper.getBean(Tloanaccount.class, new TloanaccountKey(pTaccount.getPk()
				.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pTaccount.getPk().getCpersona_compania()));
		if (loan != null)
		{
			loan.setFdesembolso(this.accountingDate);
			Helper.update(loan);
		}
	}

	/**
	 * A transaction that completes its items (TSUBSISTEMATRANSACCIONESID completarrubros "1") posts the pair of an
	 * item (its definition's rubro_par) for the same account, subaccount, amount, status and dates, unless the request
	 * holds the pair for the account already (as callers that complete their items themselves put it).
	 */
	private void postPair(Transaction pTransaction, ItemRequest pItem, List<ItemRequest> pRequested) throws Exception
	{
		Integer pair = pTransaction.getTitemdefinition(pItem.getCode()).getRubro_par();
		// Items without an account never get a pair.
		if (pair == null || pItem.getAccount() == null)
		{
			return;
		}
		// The pair is skipped when the request already holds it for the same account. A posted
		// pair does not post a pair of its own, since post never calls postPair.
		for (ItemRequest other : pRequested)
		{
			if (pair.equals(other.getCode()) && pItem.getAccount().equals(other.getAccount()))
			{
				return;
			}
		}
		ItemRequest item = new ItemRequest(pair, pItem.getCompany(), pItem.getAccount(), pItem.getSubaccount(),
				pItem.getAmount(), pItem.getCurrency());
		item.setSSubaccount(pItem.getSSubaccount());
		item.setAccountstatus(pItem.getAccountstatus());
		item.setBeginningdate(pItem.getBeginningdate());
		item.setExpirationdate(pItem.getExpirationdate());
		item.setExpirecategory(pItem.isExpirecategory());
		this.post(pTransaction, item);
	}

	/**
	 * What a balance that accrues (its daily provision) accrued from its last posting up to this posting's date (no
	 * further than its maturity when its category accrues up to it), in cents: a posting that moves it keeps it in the
	 * balance, as it starts counting anew from its date.
	 */
	private BigDecimal accruedUpToPosting(Tbalance pBalance) throws Exception
	{
		// There is nothing to accrue without a daily provision or a start date, or when the
		// balance already starts on the posting's date. A second move of the same balance in this
		// posting therefore adds no accrual.
		if (pBalance.getProvisiondia() == null || pBalance.getFcontabledesde() == null
				|| !pBalance.getFcontabledesde().before(this.accountingDate))
		{
			return BigDecimal.ZERO;
		}
		// The result is rounded to cents before the stored amount is subtracted. For example,
		// 1012.345 becomes 1012.35, and less a stored 1000.00 that is 12.35.
		return BalanceHelper.getAmountFromBalance(pBalance, this.accountingDate, false, this.accrualTo(pBalance))
				.setScale(2, RoundingMode.HALF_UP).subtract(nvl(pBalance.getSaldomonedacuenta()));
	}

	/**
	 * Up to when the balance's category accrues (TGRUPOCATEGORIASUBSISTEMA provisionahasta), else up to the payment.
	 */
	private String accrualTo(Tbalance pBalance) throws Exception
	{
		Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(
				pBalance.getPk().getCategoria(), pBalance.getPk().getCgrupobalance(), pBalance.getCsubsistema(),
				pBalance.getPk().getCpersona_compania());
		return group == null || group.getProvisionahasta() == null ? BalanceConstant.ACCRUAL_UP_PAYMENT : group
				.getProvisionahasta();
	}

	/**
	 * What a balance that stops accruing (its daily provision goes to zero) accrues beyond this posting's date (up to
	 * which the posting keeps it anyway), up to the request's process date and no further than its maturity when it
	 * accrues up to it, the total rounded to cents when the item asks: the amount, on the item's side, that fixes it.
	 */
	private BigDecimal accrued(Taccount pTaccount, Integer pSubaccount, Integer pSsubaccount, Titemdefinition pDefinition,
			String pDebitCredit, ItemRequest pItem) throws Exception
	{
		for (Tbalance balance : this.balanceData.getCurrentBalances(pTaccount.getPk().getCpersona_compania(), pTaccount
				.getPk().getCcuenta()))
		{
			TbalanceKey key = balance.getPk();
			if (key.getSubcuenta().equals(pSubaccount) && key.getSsubcuenta().equals(pSsubaccount)
					&& key.getCategoria().equals(pDefinition.getCategoria())
					&& key.getCgrupobalance().equals(pDefinition.getCgrupobalance()) && balance.getProvisiondia() != null)
			{
				// The process date comes first, else the posting's accounting date.
				Date date = this.financialRequest.getProcessdate() != null ? this.financialRequest.getProcessdate()
						: this.accountingDate;
				BigDecimal total = BalanceHelper.getAmountFromBalance(balance, date, false,
						pItem.getAccrualTo() == null ? BalanceConstant.ACCRUAL_UP_PAYMENT : pItem.getAccrualTo());
				if (pItem.isRoundbalance())
				{
					total = total.setScale(2, RoundingMode.HALF_UP);
				}
				// This is the amount that move will give the balance before the item's amount: the
				// stored amount plus what it accrued up to the posting.
				BigDecimal upToPosting = nvl(balance.getSaldomonedacuenta()).add(this.accruedUpToPosting(balance));
				// The result is never negative. For example, a total of 1020.00 against 1012.35 up
				// to the posting gives 7.65, and a total of 1000.00 gives 0. It is negated when
				// the item's side is not the adding side, and move negates it again, so the
				// balance always grows by the accrual.
				BigDecimal accrued = total.max(upToPosting).subtract(upToPosting);
				String adds = FinancialHelper.getInstance().getBalancegroup(key.getCgrupobalance()).getSuma();
				return pDebitCredit.equals(adds) ? accrued : accrued.negate();
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Keeps the accruals that GeneralProvision calculated with this posting, for saveProvisionBalances.
	 */
	public void addProvisionItems(List<ProvisionItem> pProvisionItems)
	{
		this.provisionItems.addAll(pProvisionItems);
	}

	/**
	 * Writes the accruals kept (addProvisionItems): each accrual balance (the category of the value date balance, in
	 * its subaccount) accrues from now on the item's daily interest at its daily rate, and each value date balance
	 * (TSALDOSFECHAVALOR) becomes the current one of its category, the one it replaces kept up to the day before.
	 */
	public void saveProvisionBalances() throws Exception
	{
		for (ProvisionItem item : this.provisionItems)
		{
			for (Tvaluedatebalance value : item.getTvaluedatebalances())
			{
				TvaluedatebalanceKey key = value.getPk();
				for (Tbalance balance : this.balanceData.getCurrentBalances(key.getCpersona_companiacuenta(),
						key.getCcuenta()))
				{
					if (balance.getPk().getCategoria().equals(key.getCategoria())
							&& balance.getPk().getCgrupobalance().equals(key.getCgrupobalance())
							&& balance.getPk().getSubcuenta().equals(key.getSubcuenta())
							&& balance.getPk().getSsubcuenta().equals(key.getSsubcuenta()))
					{
						// Only the current balance of the same category, balance group, subaccount
						// and subsubaccount takes the new daily interest and rate.
						balance.setProvisiondia(item.getInterest());
						balance.setProvisiondiaoficial(item.getInterest());
						balance.setTasadia(item.getDailyRate());
						Helper.update(balance);
					}
				}
				Tvaluedatebalance current = (Tvaluedatebalance) Helper.getBean(Tvaluedatebalance.class, key);
				if (current != null)
				{
					// The value date balance replacing it has the same key. The delete is flushed
					// so that the save at 470 does not meet the old row.
					Helper.delete(current);
					Helper.flushTransaction();
					if (current.getFvalordesde() != null && value.getFvalordesde() != null
							&& current.getFvalordesde().before(value.getFvalordesde()))
					{
						// The row is cloned, so the deleted row's key is not changed by the new
						// fvalorhasta.
						Tvaluedatebalance history = (Tvaluedatebalance) SerializationUtils.clone(current);
						// The replaced row is kept up to the day before the new one starts, for
						// example from day D−1 when the new one starts on day D. It is kept only
						// when it started earlier.
						history.getPk().setFvalorhasta(new Date(value.getFvalordesde().getTime() - 24L * 60 * 60 * 1000));
						Helper.save(history);
					}
				}
				Helper.save(value);
			}
		}
		// The list is cleared, so a second call does not write the same accruals again.
		this.provisionItems.clear();
	}

	/**
	 * A principal balance that an item moves without a term code takes the code of the range (TRANGOSCLASIFICACION of
	 * its subsystem, classification, status and operation state) that holds its days to expiry from the posting's
	 * date, negative when overdue; without such a range it keeps its code.
	 */
	private void termcode(Tbalance pBalance) throws Exception
	{
		if (pBalance.getFvencimiento() == null || pBalance.getCestadooperacion() == null)
		{
			return;
		}
		List<Tclassificationrange> ranges = FinancialHelper.getInstance().getTclassificationrange(
				pBalance.getCsubsistema(), pBalance.getCclasificacioncontable(), pBalance.getCestatuscuenta(),
				pBalance.getCestadooperacion());
		// The result is negative when the maturity is before the posting's date. A maturity nine
		// days after the posting gives 9.
		int days = new Dates(pBalance.getFvencimiento(), CalculationBase.B365365).substract(new Dates(
				this.accountingDate, CalculationBase.B365365));
		Tclassificationrange range = Wildcard.getInstance().getTclassificationrange(ranges, days, null);
		if (range != null)
		{
			pBalance.setCodigoplazo(range.getPk().getCodigoplazo());
		}
	}

	/**
	 * An item without account moves no balance: it writes its movement alone (the category and balance group of its
	 * item, under the request's document number), for the accounting of the transaction.
	 */
	private void ledger(Titemdefinition pDefinition, ItemRequest pItem) throws Exception
	{
		String debitcredit = pItem.getDebitcredit() == null ? pDefinition.getDebitocredito() : pItem.getDebitcredit();
		if (this.financialRequest.isChangedebitbycredit())
		{
			debitcredit = opposite(debitcredit);
		}
		// A ledger item of zero or no amount writes nothing.
		BigDecimal amount = nvl(pItem.getAmount());
		if (amount.signum() == 0)
		{
			return;
		}
		// The key gets no account, so the movement carries none, and reverse tells ledger
		// movements apart by that.
		TbalanceKey key = new TbalanceKey();
		key.setSubcuenta(pItem.getSubaccount() == null ? 0 : pItem.getSubaccount());
		key.setSsubcuenta(pItem.getSSubaccount() == null ? 0 : pItem.getSSubaccount());
		key.setCategoria(pDefinition.getCategoria());
		key.setCgrupobalance(pDefinition.getCgrupobalance());
		Tbalance entry = new Tbalance();
		entry.setPk(key);
		entry.setCsubsistema(this.financialRequest.getSubsystem());
		Tmovement movement = this.movement(entry, debitcredit, amount, pItem.getCurrency());
		movement.setCsubsistema_transaccion(this.financialRequest.getSubsystem());
		movement.setCtransaccion(this.financialRequest.getTransaction());
		movement.setVersiontransaccion(this.financialRequest.getVersion());
		movement.setRubro(pDefinition.getPk().getRubro());
		Helper.save(movement);
	}

	/**
	 * Whether the movements of the reversed message are marked as reversed by pMessage already.
	 */
	private boolean reversedBy(String pMessage) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_REVERSED);
		utilHB.setString("message", this.financialRequest.getMessageidreverse());
		utilHB.setInteger("company", this.financialRequest.getCompany());
		utilHB.setString("reverse", pMessage);
		return ((Number) utilHB.getObject()).intValue() > 0;
	}

	/**
	 * Undoes the movements of the reversed message, in order.
	 */
	@SuppressWarnings("unchecked")
	private void reverse() throws Exception
	{
		FinancialRequest request = this.financialRequest;
		UtilHB utilHB = new UtilHB(HQL_MOVEMENTS);
		utilHB.setString("message", request.getMessageidreverse());
		utilHB.setInteger("company", request.getCompany());
		List<Tmovement> movements = utilHB.getList(false);
		// The query skips movements already reversed. When it finds none and this message marked
		// them, the reverse was posted already, and it ends quietly. When it finds none otherwise,
		// FIN065 is thrown.
		if (movements.isEmpty() && this.reversedBy(request.getMessageid()))
		{
			// Reversed already by an earlier posting of the same reverse message (the processor's, before the commands).
			return;
		}
		if (movements.isEmpty())
		{
			throw new TorravioException("FIN065", "EL MENSAJE {0} NO TIENE MOVIMIENTOS POR REVERSAR",
					new Object[] { request.getMessageidreverse() });
		}
		for (Tmovement original : movements)
		{
			// Only movements written by ledger have no account.
			if (original.getCcuenta() == null)
			{
				this.reverseLedger(original);
				continue;
			}
			Taccount taccount = this.getAccount(original.getPk().getCpersona_compania(), original.getCcuenta());
			String debitcredit = opposite(original.getDebitocredito());
			// This runs before move, so that move finds the reopened row in the current balances
			// instead of opening a new one from the account's defaults.
			this.reopen(taccount, original);
			Tbalance balance = this.move(taccount, original.getSubcuenta(), original.getSsubcuenta(),
					original.getCategoria(), original.getCgrupobalance(), original.getCmoneda(), debitcredit,
					original.getValormonedacuenta());
			// The reversed posting wrote its history with fhasta equal to its movements' freal, so
			// this finds the row as it was just before that posting.
			Tbalance before = this.historyOf(balance, original.getFreal());
			if (before != null)
			{
				// the dates it had before the reversed posting (a consolidation moves a quota's maturity)
				balance.setFinicio(before.getFinicio());
				balance.setFvencimiento(before.getFvencimiento());
			}
			this.items.add(new Item(new Movement(taccount, this.reverse(original, balance))));
		}
	}

	/**
	 * A movement without account moved no balance: its reverse is written alone, as the ledger wrote it.
	 */
	private void reverseLedger(Tmovement pOriginal) throws Exception
	{
		TbalanceKey key = new TbalanceKey();
		key.setSubcuenta(pOriginal.getSubcuenta());
		key.setSsubcuenta(pOriginal.getSsubcuenta());
		key.setCategoria(pOriginal.getCategoria());
		key.setCgrupobalance(pOriginal.getCgrupobalance());
		Tbalance entry = new Tbalance();
		entry.setPk(key);
		// The entry takes the subsystem of the reversing request.
		entry.setCsubsistema(this.financialRequest.getSubsystem());
		this.reverse(pOriginal, entry);
	}

	/**
	 * Writes the reverse of the movement on the balance, and marks the movement as reversed by this message.
	 */
	private Tmovement reverse(Tmovement pOriginal, Tbalance pBalance) throws Exception
	{
		// The reverse keeps the original's currency, amount and accounting code, on the opposite
		// side.
		Tmovement movement = this.movement(pBalance, opposite(pOriginal.getDebitocredito()),
				pOriginal.getValormonedacuenta(), pOriginal.getCmoneda());
		movement.setCsubsistema_transaccion(pOriginal.getCsubsistema_transaccion());
		movement.setCtransaccion(pOriginal.getCtransaccion());
		movement.setVersiontransaccion(pOriginal.getVersiontransaccion());
		movement.setRubro(pOriginal.getRubro());
		movement.setCodigocontable(pOriginal.getCodigocontable());
		movement.setReverso("1");
		movement.setNumeromensaje_reverso(pOriginal.getPk().getNumeromensaje());
		Helper.save(movement);
		// Once marked, the original is no longer picked up by the movements query, so it is never
		// reversed twice. The reverse movement points back to the original's message, and the
		// original points to this one.
		pOriginal.setNumeromensaje_reverso(this.financialRequest.getMessageid());
		Helper.update(pOriginal);
		return movement;
	}

	/**
	 * Moves the current balance of the account's category (a new one when it has none) by the amount, up when the
	 * side is the one that its balance group adds; the row as it was stays as history.
	 */
	private Tbalance move(Taccount pTaccount, Integer pSubaccount, Integer pSsubaccount, String pCategory,
			String pBalanceGroup, String pCurrency, String pDebitCredit, BigDecimal pAmount) throws Exception
	{
		List<Tbalance> balances = this.balanceData.getCurrentBalances(pTaccount.getPk().getCpersona_compania(),
				pTaccount.getPk().getCcuenta());
		Tbalance balance = null;
		for (Tbalance current : balances)
		{
			TbalanceKey key = current.getPk();
			if (key.getSubcuenta().equals(pSubaccount) && key.getSsubcuenta().equals(pSsubaccount)
					&& key.getCategoria().equals(pCategory) && key.getCgrupobalance().equals(pBalanceGroup))
			{
				balance = current;
			}
		}
		if (balance == null)
		{
			balance = this.newBalance(pTaccount, pSubaccount, pSsubaccount, pCategory, pBalanceGroup, pCurrency);
			Helper.save(balance);
			// The new row joins the cached current balances, so later items of this posting move
			// it instead of opening another.
			balances.add(balance);
			this.opened.add(balance);
		}
		else if (!this.opened.contains(balance) && !this.historied(balance))
		{
			Helper.save(this.history(balance));
		}
		// The accrual up to the posting goes into both amounts before the item's amount, with no
		// sign change.
		BigDecimal accrued = this.accruedUpToPosting(balance);
		balance.setSaldomonedacuenta(nvl(balance.getSaldomonedacuenta()).add(accrued));
		balance.setSaldomonedaoficial(nvl(balance.getSaldomonedaoficial()).add(accrued));
		String adds = FinancialHelper.getInstance().getBalancegroup(pBalanceGroup).getSuma();
		// The amount is added when the side equals the group's adding side (suma) and subtracted
		// otherwise.
		BigDecimal amount = pDebitCredit.equals(adds) ? pAmount : pAmount.negate();
		balance.setSaldomonedacuenta(nvl(balance.getSaldomonedacuenta()).add(amount));
		balance.setSaldomonedaoficial(nvl(balance.getSaldomonedaoficial()).add(amount));
		// The balance is current from the posting's accounting date, while the history row written
		// for it ends at the posting's time.
		balance.setFdesde(new Timestamp(this.accountingDate.getTime()));
		balance.setFcontabledesde(this.accountingDate);
		Helper.update(balance);
		return balance;
	}

	private Tbalance newBalance(Taccount pTaccount, Integer pSubaccount, Integer pSsubaccount, String pCategory,
			String pBalanceGroup, String pCurrency) throws Exception
	{
		Integer company = pTaccount.getPk().getCpersona_compania();
		Tcategorydetail detail = (Tcategorydetail) Helper.getBean(Tcategorydetail.class, new TcategorydetailKey(
				pCategory, pBalanceGroup, company));
		if (detail == null)
		{
			throw new TorravioException("FIN066", "CATEGORIA {0} GRUPO BALANCE {1} NO DEFINIDA", new Object[] {
					pCategory, pBalanceGroup });
		}
		TbalanceKey key = new TbalanceKey();
		key.setCcuenta(pTaccount.getPk().getCcuenta());
		key.setSubcuenta(pSubaccount);
		key.setSsubcuenta(pSsubaccount);
		key.setCategoria(pCategory);
		key.setCgrupobalance(pBalanceGroup);
		key.setCsucursal(pTaccount.getCsucursal());
		key.setCoficina(pTaccount.getCoficina());
		key.setCmoneda_cuenta(pCurrency);
		key.setCpersona_compania(company);
		// The default expiry fhasta marks the current row, as the history rows carry the posting
		// time instead.
		key.setFhasta(ApplicationDates.getDefaultExpiryTimestamp());
		Tbalance balance = new Tbalance();
		balance.setPk(key);
		balance.setParticion(CURRENT_PARTITION);
		balance.setCsubsistema(pTaccount.getCsubsistema());
		balance.setCgrupoproducto(pTaccount.getCgrupoproducto());
		balance.setCproducto(pTaccount.getCproducto());
		balance.setCpersona_cliente(pTaccount.getCpersona_cliente());
		balance.setCestatuscuenta(pTaccount.getCestatuscuenta());
		balance.setCclasificacioncontable(pTaccount.getCclasificacioncontable());
		balance.setCodigocontable(this.accountingCode(pTaccount, pCategory, pBalanceGroup));
		balance.setCtiposaldocategoria(detail.getCtiposaldocategoria());
		balance.setPrincipal(detail.getPrincipal());
		balance.setProvisiona(detail.getProvisiona());
		balance.setFinicio(this.accountingDate);
		balance.setFcontablehasta(ApplicationDates.getDefaultExpiryDate());
		balance.setSaldomonedacuenta(BigDecimal.ZERO);
		balance.setSaldomonedaoficial(BigDecimal.ZERO);
		balance.setProvisiondia(BigDecimal.ZERO);
		balance.setProvisiondiaoficial(BigDecimal.ZERO);
		balance.setCmoneda_oficial(pCurrency);
		return balance;
	}

	/**
	 * Whether an earlier item of this posting's time moved the balance already (its history is written).
	 */
	private boolean historied(Tbalance pBalance)
	{
		return this.historyOf(pBalance, this.timestamp) != null;
	}

	/**
	 * The balance as it was until a posting's time (its history row), or null.
	 */
	private Tbalance historyOf(Tbalance pBalance, Timestamp pPosting)
	{
		// The key is cloned, so the balance's own key keeps its fhasta.
		TbalanceKey key = (TbalanceKey) SerializationUtils.clone(pBalance.getPk());
		key.setFhasta(pPosting);
		return (Tbalance) Helper.getBean(Tbalance.class, key);
	}

	/**
	 * The balance as it was until now: fhasta the posting's time, valid up to the day before the posting's date.
	 */
	private Tbalance history(Tbalance pBalance)
	{
		Tbalance history = (Tbalance) SerializationUtils.clone(pBalance);
		history.getPk().setFhasta(this.timestamp);
		history.setParticion(FormatDates.formatFPartition(this.timestamp));
		// The history is valid up to the day before the posting's date. A posting dated day D
		// keeps it up to D−1.
		history.setFcontablehasta(new Date(this.accountingDate.getTime() - 24L * 60 * 60 * 1000));
		return history;
	}

	/**
	 * A balance that a reversed movement left ended (expired at zero) is opened again as it was, at zero, so that the
	 * reverse gives it back its amount with its dates, status and term; one that accrues, from the reversed posting's
	 * date on (what it accrued up to then is in the amount that the reversed posting took).
	 */
	@SuppressWarnings("unchecked")
	private void reopen(Taccount pTaccount, Tmovement pMovement) throws Exception
	{
		List<Tbalance> balances = this.balanceData.getCurrentBalances(pTaccount.getPk().getCpersona_compania(),
				pTaccount.getPk().getCcuenta());
		for (Tbalance current : balances)
		{
			TbalanceKey key = current.getPk();
			if (key.getSubcuenta().equals(pMovement.getSubcuenta()) && key.getSsubcuenta().equals(pMovement.getSsubcuenta())
					&& key.getCategoria().equals(pMovement.getCategoria())
					&& key.getCgrupobalance().equals(pMovement.getCgrupobalance()))
			{
				// A current row exists, so there is nothing to reopen.
				return;
			}
		}
		UtilHB utilHB = new UtilHB(HQL_ENDED);
		utilHB.setString("account", pMovement.getCcuenta());
		utilHB.setInteger("company", pTaccount.getPk().getCpersona_compania());
		utilHB.setInteger("subaccount", pMovement.getSubcuenta());
		utilHB.setInteger("ssubaccount", pMovement.getSsubcuenta());
		utilHB.setString("category", pMovement.getCategoria());
		utilHB.setString("group", pMovement.getCgrupobalance());
		List<Tbalance> ended = utilHB.getList(false);
		if (!ended.isEmpty())
		{
			// The newest ended row is the first, as the query orders by fhasta descending. It is
			// cloned, so that history row stays as it was. The amounts start at zero because the
			// reverse move adds the amount back.
			Tbalance balance = (Tbalance) SerializationUtils.clone(ended.get(0));
			balance.getPk().setFhasta(ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			balance.setParticion(CURRENT_PARTITION);
			balance.setSaldomonedacuenta(BigDecimal.ZERO);
			balance.setSaldomonedaoficial(BigDecimal.ZERO);
			// Accrual counts from the reversed movement's accounting date, as its amount already
			// holds what accrued before.
			balance.setFcontabledesde(pMovement.getFcontable());
			Helper.save(balance);
			balances.add(balance);
		}
	}

	/**
	 * The category's balance ends with this posting: its current row goes (its history stays).
	 */
	private void expire(Tbalance pBalance) throws Exception
	{
		// The delete is flushed before the cached list drops the row by identity. A later item of
		// this posting for the same category then opens a new balance instead of moving the
		// deleted one.
		Helper.delete(pBalance);
		Helper.flushTransaction();
		List<Tbalance> balances = this.balanceData.getCurrentBalances(pBalance.getPk().getCpersona_compania(),
				pBalance.getPk().getCcuenta());
		for (Iterator<Tbalance> iterator = balances.iterator(); iterator.hasNext();)
		{
			if (iterator.next() == pBalance)
			{
				iterator.remove();
			}
		}
	}

	private Tmovement movement(Tbalance pBalance, String pDebitCredit, BigDecimal pAmount, String pCurrency)
	{
		FinancialRequest request = this.financialRequest;
		// The sequence is incremented before it is used, so a message with no movements starts at
		// 1.
		this.sequence++;
		Tmovement movement = new Tmovement();
		// Movements are partitioned by the accounting date, while history balances are partitioned
		// by the posting's time.
		movement.setPk(new TmovementKey(request.getMessageid(), this.sequence, FormatDates
				.formatFPartition(this.accountingDate), request.getCompany()));
		movement.setCcuenta(pBalance.getPk().getCcuenta());
		movement.setSubcuenta(pBalance.getPk().getSubcuenta());
		movement.setSsubcuenta(pBalance.getPk().getSsubcuenta());
		movement.setCategoria(pBalance.getPk().getCategoria());
		movement.setCgrupobalance(pBalance.getPk().getCgrupobalance());
		movement.setCtiposaldocategoria(pBalance.getCtiposaldocategoria());
		movement.setCsubsistema(pBalance.getCsubsistema());
		movement.setDebitocredito(pDebitCredit);
		movement.setCodigocontable(pBalance.getCodigocontable());
		movement.setCmoneda(pCurrency);
		movement.setValormonedacuenta(pAmount);
		movement.setValormonedamovimiento(pAmount);
		movement.setValormonedaoficial(pAmount);
		movement.setFcontable(this.accountingDate);
		movement.setFreal(this.timestamp);
		movement.setCusuario(request.getUser());
		Detail origin = RequestData.getDetail();
		// The origin comes from the request first, then from the request's detail, then from this
		// transaction.
		movement.setCsubsistema_origen(request.getOrigintransactionsubsystem() != null ? request
				.getOrigintransactionsubsystem() : origin != null ? origin.getSubsystem() : request.getSubsystem());
		movement.setCtransaccion_origen(request.getOrigintransactioncode() != null ? request
				.getOrigintransactioncode() : origin != null ? origin.getTransaction() : request.getTransaction());
		movement.setCsucursal_origen(request.getOriginbranch());
		movement.setCoficina_origen(request.getOriginoffice());
		movement.setNumerodocumento(request.getAccountinNumber());
		movement.setReverso("0");
		return movement;
	}

	private Taccount getAccount(Integer pCompany, String pAccount) throws Exception
	{
		// With transaction data, the account comes from it. Otherwise the current row (default
		// expiry) is read.
		Taccount taccount = this.transactionData != null ? this.transactionData.getAccount(pCompany, pAccount)
				: (Taccount) Helper.getBean(Taccount.class, new TaccountKey(pAccount,
						ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pCompany));
		if (taccount == null)
		{
			throw new TorravioException("FIN064", "CUENTA {0} NO EXISTE", new Object[] { pAccount });
		}
		return taccount;
	}

	private String accountingCode(Taccount pTaccount, String pCategory, String pBalanceGroup) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_PRODUCT_CODE);
		utilHB.setInteger("company", pTaccount.getPk().getCpersona_compania());
		utilHB.setString("subsystem", pTaccount.getCsubsistema());
		utilHB.setString("productgroup", pTaccount.getCgrupoproducto());
		utilHB.setString("product", pTaccount.getCproducto());
		utilHB.setString("category", pCategory);
		utilHB.setString("balancegroup", pBalanceGroup);
		String code = (String) utilHB.getObject();
		// Without a code for the product, the product group's code is used. The result may still
		// be null.
		if (code == null)
		{
			utilHB = new UtilHB(HQL_GROUP_CODE);
			utilHB.setInteger("company", pTaccount.getPk().getCpersona_compania());
			utilHB.setString("subsystem", pTaccount.getCsubsistema());
			utilHB.setString("productgroup", pTaccount.getCgrupoproducto());
			utilHB.setString("category", pCategory);
			utilHB.setString("balancegroup", pBalanceGroup);
			code = (String) utilHB.getObject();
		}
		return code;
	}

	private static BigDecimal nvl(BigDecimal pValue)
	{
		return pValue == null ? BigDecimal.ZERO : pValue;
	}

	private static String opposite(String pDebitCredit)
	{
		// Anything other than "D", null included, becomes "D".
		return "D".equals(pDebitCredit) ? "C" : "D";
	}

}
