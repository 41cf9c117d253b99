/*
 * Reschedules a loan's installment table around its payment day, for loans that have a payment day
 * and interest frequency code 5. It finds the earliest unpaid quota, works out the next payment
 * date and the new final maturity, and saves that maturity on the loan account. It then posts a
 * provision-closing transaction for that quota and regenerates the table from the previous quota's
 * due date. Finally it writes the interest balance read before regeneration back onto the quota.
 * Reversal changes nothing.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.acco.regeneration.InstallmentTableRegeneration;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.loan.helper.LoanThreadLocalManager;
import com.torravio.loan.validate.VerifyControlField;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;

public class ChangeofDayPayLoan extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		// Thread-local state, the accounting date and the account are filled first, because
		// process and the helpers it calls run after this.
		LoanThreadLocalManager th = new LoanThreadLocalManager();
		ThreadLocalManager.fillThreadLocal();
		th.fillAccountingDate(pDetail);
		th.fillTaccount(pDetail);
		// A cloned request is used because fillProvision clears and refills its items; the Detail
		// passed in is what gets returned.
		FinancialRequest financialRequest = pDetail.toFinancialRequest().cloneMe();
		process(financialRequest,pDetail);
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
	
	private void process(FinancialRequest pFinancialRequest, Detail pdetail) throws Exception {
		InstallmentTableRegeneration itg=new InstallmentTableRegeneration();
		itg.setReadjustmentRate(true);
		// The COMPANIA field is created if absent and then set from the detail's company.
		pdetail.findFieldByNameCreate("COMPANIA").setValue(pdetail.getCompany().toString());
		VerifyControlField verifyControlField = new VerifyControlField();
		// Checks that CCUENTA is present before its value is read on the next line.
		verifyControlField.existField(pdetail, "CCUENTA");	
		//obtener cuenta
	        Taccount taccount = new AccountHelper().getAccount(pdetail.getCompany(),pdetail.findFieldByName("CCUENTA").getStringValue());  
		//valida si es un dia de pagar cuota
	        TloanaccountKey loanAccoKey=new TloanaccountKey(taccount.getPk().getCcuenta(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,pdetail.getCompany());
	        // The key uses the default expiry timestamp, so this loads the account's current loan
	        // record.
	        Tloanaccount loanAccount=(Tloanaccount)Helper.getBean(Tloanaccount.class,loanAccoKey);
	        
	        // Only loans with a payment day and interest frequency code 5 go on; all others leave
	        // with no changes saved.
	        if(loanAccount.getDiadepago()==null||loanAccount.getCfrecuencia_interes().intValue()!=5){
	            	return;
	        }
		boolean KeepQuota = true;
		Date generationDate=null;
		LoanHelper loanHelper=LoanHelper.getInstance();
		// Both values come from the earliest unpaid installment: its due date and its quota
		// number.
		generationDate=new Date(loanHelper.getMinDateNotPayment(taccount.getPk().getCcuenta(),pdetail.getCompany()).getTime());		
		Integer readjustmentQuota=loanHelper.getMinQuotaNotPayment(taccount.getPk().getCcuenta(),pdetail.getCompany());
		
		// Keeps the earliest unpaid quota number, because readjustmentQuota may be replaced below
		// by the previous quota's number.
		Integer cuotaActual = readjustmentQuota;
		//obtener la fecha de pago
		Dates firstPaymentdate = new Dates(generationDate,CalculationBase.B365365);
		Dates accontingDate=new Dates(pdetail.getAccountingDate());	
		
		// If the first unpaid month is not after the accounting month and the payment day has
		// already been reached, the first payment moves one month ahead and the current quota is
		// not kept. Example: payment day 10, unpaid due date 5 March, accounting date 12 March
		// gives April.
		if ((firstPaymentdate.getMonthOfYear().compareTo(accontingDate.getMonthOfYear()) <= 0)
				&& accontingDate.getGregorianCalendar().get(Calendar.DAY_OF_MONTH)>=loanAccount.getDiadepago().intValue()) {
			firstPaymentdate.addField(Calendar.MONTH,Constant.BD_ONE_INTEGER);
			KeepQuota = false;
		}	
		// Clamps the payment day to the month's length, so a payment day of 31 in a 30-day month
		// becomes 30.
		int lastDayMonth = firstPaymentdate.getGregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
				firstPaymentdate.setField(Calendar.DAY_OF_MONTH,loanAccount.getDiadepago().intValue()>lastDayMonth?lastDayMonth:loanAccount.getDiadepago().intValue());
		// obtener la fecha maxima de pago
		Dates dateEnd = new Dates(getDate(firstPaymentdate.getDate(), loanAccount.getNumerocuotas().intValue()
				- readjustmentQuota.intValue()));
		// The end date is the first payment date plus (numerocuotas - earliest unpaid quota)
		// months, e.g. 12 quotas, quota 4, 15 March gives 15 November. It is clamped again because
		// the month may be shorter.
		int lastDayMonthEnd = dateEnd.getGregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
		dateEnd.setField(Calendar.DAY_OF_MONTH,loanAccount.getDiadepago().intValue()>lastDayMonthEnd?lastDayMonthEnd:loanAccount.getDiadepago().intValue());
		// actualiza la fecha maxima de financiamiento
		loanAccount.setFvencimiento(dateEnd.getDate());
		// The new maturity is saved before the table is regenerated.
		Helper.saveOrUpdate(loanAccount);
		
		Tquotasaccount tquotasaccount = null;
		TquotasaccountKey tcuentacuotaskey = null;

		//Obtencion de la ultima fecha de vencimiento
		if(readjustmentQuota.intValue()>1) {
			// The previous quota's subaccount-0 current record supplies the start date and quota
			// number for regeneration; when the first quota is unpaid, the disbursement date is
			// used instead.
			tcuentacuotaskey = new TquotasaccountKey(taccount.getPk().getCcuenta(), readjustmentQuota.intValue()-1, Constant.BD_ZERO_INTEGER,
					"299912", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, taccount.getPk().getCpersona_compania());
			tquotasaccount = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, tcuentacuotaskey);	
			generationDate = tquotasaccount.getFvencimiento();
			readjustmentQuota = tquotasaccount.getPk().getSubcuenta();
		} else {
			generationDate = loanAccount.getFdesembolso();
		}
		
		// firstPaymentdate was assigned above, so this block always runs.
		if (firstPaymentdate != null) {
			itg.setNextExpire(firstPaymentdate.getDate());
			itg.setFirstPaymentdate(firstPaymentdate.getDate());
			itg.setKeepQuota(KeepQuota);
		}
		//creacion de la provision
		fillProvision(pFinancialRequest, taccount,cuotaActual,FinancialHelper.getInstance().getAccountingdate(pdetail.getCompany(), Constant.BD_ZERO_INTEGER).getFcontable());
		//obtener los saldo para el calculo de la amortizacion
		AccountBalances accountbalances=new AccountBalances(taccount);
		// Balances of the earliest unpaid quota, read after the provision posting and before
		// regeneration.
		BalanceList<Tbalance> lTbalance =accountbalances.getTbalances().getBalanceBySubAccount(cuotaActual).getBalanceBySubAccount(cuotaActual);
		//obtener el saldo de intereses 
		BigDecimal interesActual = getAmountFromBalance(lTbalance, taccount, BalanceTypes.OWN_INTEREST.getCategory(),
				pFinancialRequest.getAccountingDate());
		// Regeneration runs after interesActual is captured, so the interest held before
		// rescheduling can be restored below.
		itg.process(pFinancialRequest,taccount,loanAccount,generationDate,readjustmentQuota,LoanProcessTypes.TABLE_REGENERATION.getProcess());
		//actualizando la tabla de amortizacion
		updatetable(interesActual,taccount,cuotaActual,BalanceTypes.OWN_INTEREST.getCategory());
	}
	/**
	 * Adds term months to the date, e.g. 15 March plus 8 gives 15 November; a term of 0 returns
	 * the same date.
	 */
	public Date getDate(Date firstPaymentdate,
			               int term) throws Exception{
		
	        Date dateEnd=null;
	        Dates paymentdate = new Dates(firstPaymentdate);
	        paymentdate.addField(Calendar.MONTH,term);
	        dateEnd = paymentdate.getDate();
		return dateEnd;
	}
	/**
	 * Builds and posts the provision-closing transaction for one quota, using the event configured
	 * for the account's subsystem.
	 */
	private void fillProvision(FinancialRequest pFinancialRequest, Taccount pTaccount,Integer cuota,Date consultationDate)
			throws Exception {
		Transaction transaction;

		AccountBalances accountbalances=new AccountBalances(pTaccount);
		
		String process=ProcessTypes.CLOSE_PROVISION.getProcess();
		Tsubsystemtransactionevent event=FinancialHelper.getInstance().getTsubsystemtransactionevent(pTaccount.getCsubsistema(),process,pTaccount.getPk().getCpersona_compania());
		transaction = new Transaction(event.getCsubsistema_transaccion(),event.getCtransaccion(), event.getVersiontransaccion());

		// Old items are cleared so that only provision items are posted, under the event's
		// subsystem, transaction and version.
		pFinancialRequest.cleanItems();
		pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(event.getCtransaccion());
		pFinancialRequest.setVersion(event.getVersiontransaccion());

		// Balances of the quota for subaccount 0 only.
		BalanceList<Tbalance> lTbalance =accountbalances.getTbalances().getBalanceBySubAccount(cuota,Constant.BD_ZERO_INTEGER);
		
		for (Tbalance tbalance :lTbalance){
			pFinancialRequest.setProcessdate(consultationDate);
			addItemRequest(pFinancialRequest, tbalance, transaction,pTaccount,cuota,consultationDate);
		}
		// When no balance qualifies, nothing is posted or flushed.
		if (!pFinancialRequest.getItems().isEmpty()) {
			new FinancialTransaction(pFinancialRequest,TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
			Helper.flushTransaction();
		}
	}
	
	/**
	 * Adds a zero-amount item only for balances of category type ACC with principal "1" whose
	 * group provisions up to FVE; all others are skipped.
	 */
	private void addItemRequest(FinancialRequest pFinancialRequest, Tbalance pTbalance, Transaction pTransaction,Taccount pTaccount,Integer cuota,Date consultationDate)
			throws Exception {
		Tsubsystemcategorygroup group;
		Titemdefinition titemdefinition;
		ItemRequest itemdeb;

		if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0) {
			return;
		}
		if (pTbalance.getPrincipal().compareTo("1") != 0) {
			return;
		}

		group = FinancialHelper.getInstance().getTsubsystemcategorygroup(pTbalance.getPk().getCategoria(),
				pTbalance.getPk().getCgrupobalance(), pTbalance.getCsubsistema(),
				pTbalance.getPk().getCpersona_compania());

		if (group.getProvisionahasta().compareTo("FVE") != 0) {
			return;
		}
		
		// Obtiene la Definicion del Item de este Estatus para la Transaccion
		titemdefinition = pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(),
				pTbalance.getPk().getCgrupobalance(),pTbalance.getCestatuscuenta());
		// Crea el Objeto Principal con el Item Actual y el Monto cero.
		itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(),
				pTaccount.getPk().getCpersona_compania(),pTaccount.getPk().getCcuenta(), cuota, Constant.BD_ZERO,
				pTaccount.getCmoneda());
		// Asigna el Status actual para el item detalle.
		itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
		// The expiration is the earlier of the balance due date and the consultation date.
		if(pTbalance.getFvencimiento().compareTo(consultationDate)>0){
			itemdeb.setExpirationdate(consultationDate);
		}else{
			itemdeb.setExpirationdate(pTbalance.getFvencimiento());
		}
		// Accrual runs up to maturity with rounding, and the daily provision is set to zero.
		itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);
		itemdeb.setRoundbalance(true);
		itemdeb.setUpdateDailyProvisionToZero(true);
		// Los incluye al numero de Item
		pFinancialRequest.addItem(itemdeb);
	}	
	/**
	 * Reloads the quota's balances after regeneration and overwrites those of the given category
	 * with the stored interest.
	 */
	public void updatetable(BigDecimal interes,Taccount pTaccount,Integer cuota,String Categoria) throws Exception {
		AccountBalances accountbalances=new AccountBalances(pTaccount);
		BalanceList<Tbalance> lTbalance =accountbalances.getTbalances().getBalanceBySubAccount(cuota);
		updateTsaldo(interes,lTbalance,pTaccount,Categoria);
	}
	
	/**
	 * Sums saldomonedacuenta + ajusteinteres - montodescargaprovision over principal balances of
	 * the category, with a null adjustment or discharge counted as zero. Example: 100 + 5 - 20 =
	 * 85. An empty list gives zero.
	 */
	private BigDecimal getAmountFromBalance(BalanceList<Tbalance> lTbalance, Taccount ptaccount, String Categoria,
			Date consultationDate) throws Exception {
		BigDecimal interes = BigDecimal.ZERO;
		BigDecimal ajusteInteres;
		BigDecimal montodescargaprovision;
		for (Tbalance tbalance : lTbalance) {
			
			if (tbalance.getPk().getCategoria().compareTo(Categoria) != 0 || tbalance.getPrincipal().compareTo("1") != 0) {
				continue;
			} 
			ajusteInteres = tbalance.getAjusteinteres() == null ? BigDecimal.ZERO : tbalance.getAjusteinteres();
			montodescargaprovision =tbalance.getMontodescargaprovision()==null?BigDecimal.ZERO:tbalance.getMontodescargaprovision();
			interes = interes.add(tbalance.getSaldomonedacuenta()).add(ajusteInteres).subtract(montodescargaprovision);
		}
		return interes;
	}
	/**
	 * Each balance of the category gets the same amount in both account and official currency;
	 * every row, matching or not, is saved and flushed one by one.
	 */
	private void updateTsaldo(BigDecimal interes,BalanceList<Tbalance> lTbalance,Taccount ptaccount,String Categoria) throws Exception {
		
		for (Tbalance tbalance : lTbalance) {
			if (tbalance.getPk().getCategoria().compareTo(Categoria) == 0) {
				
				tbalance.setSaldomonedacuenta(interes);
				tbalance.setSaldomonedaoficial(interes);
			}
			Helper.getSession().saveOrUpdate(tbalance);
			Helper.flushTransaction();
		}
	}

}
