/*
 * Applies a requested forgiveness amount against the installments listed in the detail, and posts
 * one financial transaction per installment until the amount runs out. executeNormal reads the
 * total from VALORCONDONAR and walks the E-CUOTAS records in their given order. For each
 * installment it looks up the item code for that installment's status among the item definitions
 * of the FORGIVENDEBT event's transaction, caps the installment's MORA value by what is left, and
 * posts it against the NROCTA account in that account's currency. Transaction and balance data sit
 * in thread-local holders that are set before the loop and recreated if found empty;
 * executeReverse returns the detail unchanged.
 */
package com.torravio.loan.moratorium;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.Iterator;

public class DebtForgiveness extends MaintenanceCommand
{
   
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the item code (rubro) defined for one subsystem, transaction, transaction version
	 * and account status; executeNormal binds all four parameters and reads a single result as an
	 * Integer.
	 */
	final private String HQL_ITEM_BY_ACCOUNT_STATUS = "select tid.rubro "
        + " from Titemdefinition tid "
        + " where tid.pk.csubsistema = :csubsistem "
        + " and tid.pk.ctransaccion = :ctransaction "
        + " and tid.pk.versiontransaccion = :versiontransaction "
        + " and tid.cestatuscuenta = :accountstatus ";

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeNormal(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception
    {
        Tsubsystemtransactionevent event;
        Integer vAccountRubro;
        String vMoneda;
        BigDecimal vValor;
        BigDecimal pendentbalance;
        String msg;
        String acountstatus;
        // The message id is saved here and written back onto the caller's detail after the loop,
        // because the requests are built from a clone and the method returns pDetail rather than
        // the copy.
        msg = pDetail.getMessageid();
        Detail det = pDetail.cloneMe();
        // Every request in the loop is posted under the subsystem and transaction taken from this
        // event for the detail's subsystem and company.
        event = FinancialHelper.getInstance().getTsubsystemtransactionevent(det.getSubsystem(),
                "FORGIVENDEBT", det.getCompany());
        TransactionData transactionData = new TransactionData();
        BalanceData balanceData = new BalanceData();
        TransactionHelper.setTransactionData(transactionData);
        TransactionBalance.setBalanceData(balanceData);
        Table tabla = det.findTableByAlias("E-CUOTAS");
        Iterator fee = tabla.getRecords().iterator();
        pendentbalance = (BigDecimal) BeanManager.convertObject(det.findFieldByName("VALORCONDONAR").getValue(),
                BigDecimal.class);
        // With 100 to forgive and installments carrying 60 and 70, the first posts 60 and the
        // second posts 40; later installments are then skipped because nothing remains.
        while (fee.hasNext() && pendentbalance.compareTo(Constant.BD_ZERO) > 0)
        {
            Record registro = (Record) fee.next();
            FinancialRequest freq = det.toFinancialRequest();
            // The sequence number below is read from the thread-local data, so the holders are
            // recreated first if they have been cleared.
            if (TransactionHelper.getTransactionData() == null)
                this.fillThreadLocal();
            freq.setSequencemovement(this.returSecuenceMovement());
            // The request is built from the whole detail, so any items it carries are dropped and
            // only this installment's item is posted.
            freq.cleanItems();
            freq.setMode("N");
            freq.setSubsystem(event.getCsubsistema_transaccion());
            freq.setTransaction(event.getCtransaccion());
            acountstatus = (String) registro.findFieldByName("ESTATUS").getValue();
            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(HQL_ITEM_BY_ACCOUNT_STATUS);
            utilHB.setString("csubsistem", event.getCsubsistema_transaccion());
            utilHB.setString("ctransaction", event.getCtransaccion());
            utilHB.setString("versiontransaction", event.getVersiontransaccion());
            // The item code depends on the installment's ESTATUS, so installments in different
            // statuses post to different items.
            utilHB.setString("accountstatus", acountstatus);
            vAccountRubro = (Integer) utilHB.getObject();
            String vAccount = (String) BeanManager.convertObject(det.findFieldByName("NROCTA").getValue(),
                    String.class);
            // Every forgiveness item posts to subaccount zero.
            Integer vSubAccount = Constant.BD_ZERO_INTEGER;

            vValor = (BigDecimal) BeanManager.convertObject(registro.findFieldByName("MORA").getValue(), BigDecimal.class);
            // Caps the installment at the remaining amount, so the last installment touched may be
            // forgiven only in part.
            if (vValor.compareTo(pendentbalance) > 0)
            {
                vValor = pendentbalance;
            }
            TaccountKey loaningaccountkey = new TaccountKey(vAccount,
                    ApplicationDates.getDefaultExpiryTimestamp(),
                    det.getCompany());

            // The account is loaded only to take its currency for the item.
            Taccount loaningaccount = (Taccount) Helper.getBean(Taccount.class, loaningaccountkey);
            vMoneda = loaningaccount.getCmoneda();
            ItemRequest item = new ItemRequest(vAccountRubro, det.getCompany(), vAccount, vSubAccount, vValor,
                    vMoneda);
            freq.addItem(item);

            // Constructing the transaction is what processes the request here; the object itself
            // is not kept.
            new FinancialTransaction(freq, transactionData, balanceData);
            pendentbalance = pendentbalance.subtract(vValor);
        }
        pDetail.setMessageid(msg);

        return pDetail;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeReverse(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception
    {
        return pDetail;
    }

    /**
     * Devuelve el numero de secuencia del movimiento
     * 
     * @return
     * @throws Exception
     */
    private Integer returSecuenceMovement() throws Exception
    {
        Integer sequenceMovement = 0;
        if (TransactionHelper.getTransactionData().getFinancialTransaction() == null)
        {
            sequenceMovement = 0;
        }
        else
        {
            sequenceMovement = TransactionHelper.getTransactionData().getFinancialTransaction().getFinancialResponse().getSequencemovement();
        }

        return sequenceMovement;
    }

    /**
     * Asigna al ThreadLocal los datos de transaccion y de saldos
     * 
     * @throws Exception
     */
    private void fillThreadLocal() throws Exception
    {
        TransactionData transactionData = new TransactionData();
        BalanceData balanceData = new BalanceData();
        TransactionHelper.setTransactionData(transactionData);
        TransactionBalance.setBalanceData(balanceData);
    }
}
