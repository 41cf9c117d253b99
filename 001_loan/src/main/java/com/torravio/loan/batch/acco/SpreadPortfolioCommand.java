/*
 * Posts a loan's deferred-spread commission in the batch run, one financial transaction per
 * calendar day from the current accounting date up to the next one. execute reads the daily
 * spread, disbursement date and maturity date from the loan account. For each day it takes the
 * difference between cumulative provisions and passes it to process. process picks a charge or
 * income event by the sign of the amount and posts a debit/credit pair. On maturity day the SQL
 * query sums the debits already amortized and the posting becomes the remaining spread; once past
 * maturity the loop stops.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.MessageIdGenerator;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.maintenance.SpreadPortafolio;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class SpreadPortfolioCommand implements ProcessorAccountBatchCommand  {
    /**
     * Scroll over the amortized-spread query; it is opened and closed inside the maturity-day
     * branch of execute, so it holds nothing between calls.
     */
    private ScrollableResults rSet;


    /**
     * Sums the account-currency value of debit movements in category SPRECO whose document number
     * is the loan account; NVL turns an empty sum into 0, so the aggregate yields one row even
     * when there are no movements.
     */
    private static final String SQL_AMORTIZED_SPREAD = "select NVL(SUM(VALORMONEDACUENTA),0)" +
									                    " FROM TMOVIMIENTOS" +
									                    " WHERE CATEGORIA = 'SPRECO'" +
									                    " AND NUMERODOCUMENTO = :ccuenta" +
        													" AND DEBITOCREDITO = 'D'";

    /**
	 * Obtiene el valor amortizado del spread diferido
	 * @param ccuenta numero de cuenta
	 */
	private ScrollableResults getAmortizedSpreadValue(String ccuenta) throws Exception{
		// Binds the account number and returns a forward-only scroll that the caller has to close.
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_AMORTIZED_SPREAD);
		sql.setString("ccuenta", ccuenta);
		return sql.scroll(ScrollMode.FORWARD_ONLY);
	}

	public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception {
    	// Runs only when the batch has the spread-portfolio process enabled; otherwise it returns
    	// without reading the account.
    	BatchActionBean action = mProcess.get(ProcessTypes.SPREAD_PORFOLIO.getProcess());
    	if(action==null){
    		return;
    	}
    	Detail detail = (Detail)pGeneralRequest;
        BatchRequest batchRequest = detail.getBatchrequest();
        SpreadPortafolio spreadPortfolio = new SpreadPortafolio(detail);
        // The number of decimals of this currency sets the scale of every rounded amount below.
        Tcurrencyid currencyId = FinancialHelper.getInstance().getTcurrencyid(spreadPortfolio.getSpreadCurrency(batchRequest.getCompany()));
        Dates nextDate = new Dates(batchRequest.getNextaccountingdate(),CalculationBase.B365365);
        Dates actualDate = new Dates(batchRequest.getAccountingdate(),CalculationBase.B365365);
        // Number of days to post, e.g. accounting date the 10th and next accounting date the 13th
        // gives 3 iterations; zero or a negative value gives none.
        int dias = nextDate.substract(actualDate);

        // Reads the current version of the loan, keyed by the default expiry timestamp.
        TloanaccountKey loanaccountKey = new TloanaccountKey(batchRequest.getAccount(),ApplicationDates.getDefaultExpiryTimestamp(),batchRequest.getCompany());

        Tloanaccount loanaccount = (Tloanaccount)Helper.getSession().get(Tloanaccount.class,loanaccountKey);
        // DOCUMENTO carries the account number into every financial request built from this
        // detail.
        detail.findFieldByNameCreate("DOCUMENTO").setValue(loanaccount.getPk().getCcuenta());
        // Total spread to amortize; on maturity day its sign decides whether the amortized sum is
        // subtracted or added.
        BigDecimal spread = loanaccount.getMontoacciones();
        BigDecimal plazo = new BigDecimal(loanaccount.getPlazo().intValue());
        BigDecimal spread_diario = loanaccount.getPorcentajeacciones();
        // Rounding mode 4 is ROUND_HALF_UP; the first iteration overwrites this starting value.
        BigDecimal amount = spread_diario.divide(Constant.BD_ONE,currencyId.getNumerodecimales().intValue(),4);
        BigDecimal provision_actual = BigDecimal.ZERO;
        BigDecimal provision_anterior = BigDecimal.ZERO;

        Dates fvencimiento = new Dates(loanaccount.getFvencimiento(),CalculationBase.B365365);
        Dates fdesembolso =  new Dates(loanaccount.getFdesembolso(),CalculationBase.B365365);

        int dias_transcurridos = 0;
        int dia_final = 0;

        BigDecimal spread_amortizado = BigDecimal.ZERO;

        for(int i=0;i<dias;i++){
            //CALCULO DE DIAS TRANSCURRIDOS
            dias_transcurridos = actualDate.substract(fdesembolso)+1;
            // Zero on maturity day, negative after it.
            dia_final = fvencimiento.substract(actualDate);
            provision_actual=spread_diario.multiply(new BigDecimal(dias_transcurridos));
            provision_anterior=spread_diario.multiply(new BigDecimal(dias_transcurridos-1));

            // Only the previous cumulative provision is rounded here; e.g. daily spread 1.2345, 2
            // decimals, day 10: 12.3450 - 11.11 = 1.2350, which the later rounding turns into
            // 1.24.
            amount = provision_actual.subtract(provision_anterior.divide(Constant.BD_ONE,currencyId.getNumerodecimales().intValue(),4));

            // On maturity day the daily amount is replaced by what is left of the total spread, so
            // rounding differences from earlier days end up in the last posting.
            if(dia_final == 0){
                try{
                    rSet = this.getAmortizedSpreadValue(loanaccount.getPk().getCcuenta());
                    while(rSet.next()){
                        Object[] obj = (Object[])rSet.get();
                        spread_amortizado = (BigDecimal)BeanManager.convertObject(obj[0], BigDecimal.class);
                        // For a positive spread the remainder is the spread minus the amortized
                        // debits; otherwise the amortized sum is added to the spread.
                        if(spread.compareTo(Constant.BD_ZERO)>0){
                            amount = spread.subtract(spread_amortizado);
                        }else{
                            amount = spread.add(spread_amortizado);
                        }
                    }
                }finally{
                    // Closing in finally releases the scroll even when the query or the conversion
                    // fails.
                    if(rSet !=null){
                        rSet.close();
                    }
                }
            }
            // After maturity nothing is posted and the remaining days of the range are skipped.
            if(dia_final<0){
                return;
            }
            // Rounds to the currency's decimals before posting.
            amount = amount.divide(Constant.BD_ONE,currencyId.getNumerodecimales().intValue(),4);
            process(detail,amount,currencyId.getPk());
            // Moves to the next day; the bound dias was fixed before the loop started.
            actualDate.addField(Calendar.DATE,1);

        }

	}

	public void process(Detail detail, BigDecimal amount, String currency) throws Exception {
        // A null or zero amount produces no transaction.
        if (amount == null || amount.compareTo(Constant.BD_ZERO) == 0 ) {
            return;
        }
        String event_name = "";
        // Positive amounts use the COMISION_SPREAD event and negative ones COMISION_SPREAD_INCOME;
        // both items carry the absolute value.
        if(amount.compareTo(Constant.BD_ZERO)>0){
            event_name = "COMISION_SPREAD";
        }else{
            event_name = "COMISION_SPREAD_INCOME";
        }
        // The event is looked up for the loan subsystem and the request's company at the default
        // expiry timestamp; a missing definition aborts with FIN038.
        TsubsystemtransactioneventKey key = new TsubsystemtransactioneventKey(event_name, SubsystemTypes.LOAN.getCode(), detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
        Tsubsystemtransactionevent event = (Tsubsystemtransactionevent) Helper.getBean(Tsubsystemtransactionevent.class, key);
        if (event == null) {
            throw new TorravioException("FIN038", "EVENTO {0} NO DEFINIDO PARA EL SUBSISTEMA {1}", new Object[] { "COMISION_PORTAFOLIO", SubsystemTypes.LOAN.getCode() });
        }
        // A new message id is assigned to the detail on each call before the request is built from
        // it, so consecutive days do not share an id.
        detail.setMessageid(MessageIdGenerator.getInstance().generateId(detail.getChannel()));
        FinancialRequest fr = detail.toFinancialRequest();
        // Items carried over from the detail are cleared so only the two items added below are
        // posted.
        fr.cleanItems();
        fr.setSubsystem(event.getCsubsistema_transaccion());
        fr.setTransaction(event.getCtransaccion());
        fr.setVersion(event.getVersiontransaccion());
        Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(), event.getVersiontransaccion());
        // The event's rubro gives the first item and its paired rubro_par the second; both use the
        // same amount, subaccount and currency.
        Titemdefinition titemdef = transaction.getTitemdefinition(event.getRubro());
        ItemRequest itemdeb = new ItemRequest(titemdef.getPk().getRubro(), detail.getCompany(), /* reference */ null, Constant.BD_SUBACCOUNT, amount.abs(), currency);
        ItemRequest itemcre = new ItemRequest(titemdef.getRubro_par(), detail.getCompany(), /* reference */null, Constant.BD_SUBACCOUNT, amount.abs(), currency);
        fr.addItem(itemdeb);
        fr.addItem(itemcre);
        //######## TRANSACCION FINANCIERA #########
        new FinancialTransaction(fr, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
    }


    /**
     * Left empty: this command does its work only through the overload that takes the process map.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account)
            throws Exception {
    }

}
