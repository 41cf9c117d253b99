/*
 * When a loan account's status equals the canceled status, finds the guarantee accounts linked to
 * it and posts financial transactions. For every link it releases the stored guaranteed value. For
 * links whose guarantee record has an open flag of "0", it also releases any positive allowable
 * balance and marks the account raised. processNormal runs each link on a cloned request:
 * changeTransaction points that request at a loan event, and processByAccount with addItemRequest
 * builds one item and posts it. processReverse walks the same links and, for raised accounts with
 * open flag "0", copies back the status of the previous stored version. Both entry points fill the
 * instance fields, and fillWarrantyAccountReverse and addItemRequest read tguaranteeaccount from
 * them, so those helpers only work after the loop has loaded the current guarantee record.
 */
package com.torravio.loan.transaction;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tguaranteeaccount;
import com.torravio.hb.persistence.acco.loan.TguaranteeaccountKey;
import com.torravio.hb.persistence.acco.loan.Tguaranteeloanaccount;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.warranty.acco.AccountBalances;
import com.torravio.warranty.acco.AccountStatusTypesWarranty;

import java.math.BigDecimal;
import java.util.List;

/**
 * Transaccion que libera el Valor Garantizado y Valor Permitido de las cuentas
 * de garantia
 */
public class ReleaseGuaranteedAndAllowableValue {
      /**
       * Selects the guarantee-loan links of one loan account and company whose fhasta equals the
       * bound timestamp; both callers bind the default expiry timestamp.
       */
      private static final String HQL_ASSOCIATED_WARRANTIES = "from com.torravio.hb.persistence.acco.loan.Tguaranteeloanaccount tgla "
          + "where tgla.pk.ccuenta=:cuenta and "
          + "tgla.pk.cpersona_compania=:compania and "
          + "tgla.pk.fhasta=:fhasta";
      

      /**
       * Picks the account row whose versioncontrol is the highest among that account's rows with
       * fhasta before the bound timestamp. The same account and company are bound twice, under
       * plain names for the outer query and aux names for the subquery. If no earlier row exists,
       * the subquery gives no maximum and nothing matches.
       */
      public static final String HQL_WARRANTYACC_REVERSE = "from com.torravio.hb.persistence.acco.Taccount ta "
              + "where ta.pk.ccuenta=:cuenta "
              + "and ta.pk.cpersona_compania=:compania "
              + "and ta.versioncontrol=(select max(ta.versioncontrol) from com.torravio.hb.persistence.acco.Taccount ta "
              + "where ta.pk.ccuenta=:cuentaaux and ta.pk.cpersona_compania=:companiaaux and ta.pk.fhasta<:fhasta)";
      
        private AccountHelper acchelper;
        private Taccount loanAccount; 
        /**
         * Reassigned on each loop pass, so it always holds the guarantee record of the link being
         * processed.
         */
        private Tguaranteeaccount tguaranteeaccount;
        /**
         * Open flag of the current guarantee record; only "0" enables the allowable release and
         * the status reversal.
         */
        private String abierta;
        
        /**
         * Does nothing unless the loan account is canceled, and returns early when it has no
         * links.
         */
        public void processNormal(FinancialRequest pfinancialRequest, Taccount pTaccount) throws Exception {
            acchelper = new AccountHelper();
            loanAccount = pTaccount;
            
            // compareTo returning zero means the status strings are equal, so any other status
            // leaves every account untouched.
            if (AccountStatusTypes.CANCELED.getStatus().compareTo(loanAccount.getCestatuscuenta()) == 0) {
                UtilHB utilHB = new UtilHB();
                utilHB.setSentence(HQL_ASSOCIATED_WARRANTIES);
                utilHB.setString("cuenta", loanAccount.getPk().getCcuenta());
                utilHB.setInteger("compania", pfinancialRequest.getCompany());
                utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                List <Tguaranteeloanaccount> warranties = utilHB.getResults();
                if (warranties.isEmpty()) {
                    return;
                }
                // Overwritten on each pass with the link's own guaranteed value, so the initial
                // zero is never posted.
                BigDecimal guaranteedamount = BigDecimal.ZERO;
                for (Tguaranteeloanaccount warranty : warranties) {
                    // Later steps change freq, not pfinancialRequest, so every link starts from
                    // the caller's request.
                    FinancialRequest freq = pfinancialRequest.cloneMe();
                    String warrantyaccount = warranty.getCcuenta_garantia();
                    guaranteedamount = warranty.getValorgarantizado();
                    Taccount taccount = acchelper.getAccount(pfinancialRequest.getCompany(), warrantyaccount);
                    
                    // The guarantee record is read with the default expiry timestamp and
                    // Constant.BD_ONE_INTEGER as part of its key.
                    TguaranteeaccountKey tgak = new TguaranteeaccountKey(warrantyaccount,
                                                                             ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                                                                             Constant.BD_ONE_INTEGER,
                                                                             pfinancialRequest.getCompany());
                    tguaranteeaccount = (Tguaranteeaccount) Helper.getBean(Tguaranteeaccount.class, tgak);
                    abierta = tguaranteeaccount.getAbierta();
                    
                    // The guaranteed release runs for every link, whatever its open flag.
                    // addItemRequest always adds the item, so a zero guaranteed value is posted as
                    // well.
                    Titemdefinition titemdefinitiong = changeTransaction(freq,"RELEASE_GUARANTEED",pfinancialRequest.getCompany()); 
                    processByAccount(freq, taccount,titemdefinitiong , guaranteedamount);    
                    
                    if(abierta.compareTo("0") == 0){
                        
                        // Reuses the same freq and switches it to the allowable event;
                        // processByAccount clears the guaranteed item before adding the new one.
                        Titemdefinition titemdefinitiona = changeTransaction(freq,"RELEASE_ALLOWABLE",pfinancialRequest.getCompany());
                        AccountBalances accountBalances = new AccountBalances(taccount);
                        BigDecimal allowableAmount = accountBalances.getAllowable();
                        // Only a positive allowable balance is posted. With an allowable of 0 no
                        // transaction runs, but the account is still marked raised below.
                        if (allowableAmount.compareTo(Constant.BD_ZERO) > 0) {
                           processByAccount(freq, taccount,titemdefinitiona , allowableAmount);
                        }    
                        // The status change is saved only in the open flag "0" branch, and it is
                        // the state that processReverse checks for.
                        taccount.setCestatuscuenta(AccountStatusTypesWarranty.RAISED.getStatus());
                        taccount.setCusuario_modificacion(pfinancialRequest.getUser());
                        Helper.update(taccount);
                    } 
                 }  
            }
        }
        
        /**
         * Restores account status only and posts no financial items; it skips work under the same
         * canceled and no-link conditions as processNormal.
         */
        public void processReverse(Detail pDetail, Taccount pTaccount) throws Exception{
            acchelper = new AccountHelper();
            loanAccount = pTaccount;
            if (AccountStatusTypes.CANCELED.getStatus().compareTo(loanAccount.getCestatuscuenta()) == 0) {
                UtilHB utilHB = new UtilHB();
                utilHB.setSentence(HQL_ASSOCIATED_WARRANTIES);
                utilHB.setString("cuenta", loanAccount.getPk().getCcuenta());
                utilHB.setInteger("compania", pDetail.getCompany());
                utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                List <Tguaranteeloanaccount> warranties = utilHB.getResults();
                
                if (warranties.isEmpty()) {
                    return;
                }
                for (Tguaranteeloanaccount warranty : warranties) {
                    String warrantyaccount = warranty.getCcuenta_garantia();
                    Taccount taccount = acchelper.getAccount(pDetail.getCompany(), warrantyaccount);
                    TguaranteeaccountKey tgak = new TguaranteeaccountKey(warrantyaccount,
                                                                         ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                                                                         Constant.BD_ONE_INTEGER,
                                                                         pDetail.getCompany());
                    tguaranteeaccount = (Tguaranteeaccount) Helper.getBean(Tguaranteeaccount.class, tgak);
                    abierta = tguaranteeaccount.getAbierta();
                    // Acts only on accounts that processNormal could have changed: open flag "0"
                    // and current status raised.
                    if(abierta.compareTo("0") == 0
                       && taccount.getCestatuscuenta().compareTo(AccountStatusTypesWarranty.RAISED.getStatus())==0){                        
                            // The lookup reads the company from tguaranteeaccount, which is why it
                            // is assigned before this call.
                            Taccount taccountreverse = fillWarrantyAccountReverse(taccount.getPk().getCcuenta());
                            // When no earlier version is found, the account keeps its raised
                            // status.
                            if(taccountreverse!=null){
                                taccount.setCestatuscuenta(taccountreverse.getCestatuscuenta());                    
                                taccount.setCusuario_modificacion(pDetail.getUser());
                                Helper.update(taccount);
                            }
                    }
                }   
            }
        }
        
        /**
         * Retorna la version anterior de la cuenta de garantia
         * 
         * @param pAccount Cuenta a consultar
         * @return Cuenta encontrada, null si no se
         *         encontr&oacute;
         * @throws Exception If session can't be established or query failed
         */
        private Taccount fillWarrantyAccountReverse(String pAccount) throws Exception {
                UtilHB utilHB = new UtilHB();
                utilHB.setSentence(HQL_WARRANTYACC_REVERSE);
                utilHB.setString("cuenta", pAccount);
                utilHB.setString("cuentaaux", pAccount);
                // The company comes from the guarantee record loaded in the caller's current loop
                // pass, not from a parameter.
                utilHB.setInteger("compania", tguaranteeaccount.getPk().getCpersona_compania());
                utilHB.setInteger("companiaaux", tguaranteeaccount.getPk().getCpersona_compania());
                // Limits the subquery to versions whose fhasta is earlier than the default expiry
                // timestamp.
                utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                return (Taccount) utilHB.getObject();
        }
        
        /**
         * Cambio la transaccion por la definida
         * 
         * @param pFinancialRequest request original
         * @param pEvent evento definido
         * @param pCompany compania de trabajo
         * @return Titemdefinition
         * @throws Exception
         */
        private Titemdefinition changeTransaction(FinancialRequest pFinancialRequest, String pEvent, Integer pCompany) throws Exception{
            
            // Resolves the event for the loan subsystem by event name and company, e.g.
            // "RELEASE_GUARANTEED" or "RELEASE_ALLOWABLE".
            Tsubsystemtransactionevent tsubsystemtransactionevent = FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), pEvent,pCompany);
            Transaction transaction = new Transaction(tsubsystemtransactionevent.getCsubsistema_transaccion(),tsubsystemtransactionevent.getCtransaccion(), tsubsystemtransactionevent.getVersiontransaccion());
            // The item definition comes from the event's rubro within the resolved transaction and
            // version.
            Titemdefinition titemdefinition=transaction.getTitemdefinition(tsubsystemtransactionevent.getRubro());

            // set parameters needed for request
            pFinancialRequest.setSubsystem(tsubsystemtransactionevent.getCsubsistema_transaccion());
            // These setters change the request passed in, so they must target the cloned request
            // and not the caller's original.
            pFinancialRequest.setTransaction(tsubsystemtransactionevent.getCtransaccion());
            pFinancialRequest.setVersion(tsubsystemtransactionevent.getVersiontransaccion());
            
            return titemdefinition;
        }

        private void processByAccount(FinancialRequest pFinancialRequest,
                                      Taccount taccount,
                                      Titemdefinition pTitemdefinition,
                                      BigDecimal pAmount) throws Exception {
            // Clearing first keeps the allowable pass, which reuses the request, from also
            // carrying the guaranteed item.
            pFinancialRequest.cleanItems();
                addItemRequest(pFinancialRequest, pAmount,taccount,pTitemdefinition);
            // The FinancialTransaction is built only to perform the posting; the object itself is
            // not kept.
            if (!pFinancialRequest.getItems().isEmpty()) {
                new FinancialTransaction(pFinancialRequest);
            }
        }
    
        
        /**
         * Agrega el item para la transaccion
         * 
         * @param pFinancialRequest Request financiero
         * @param pAmount Monto a aplicar
         * @param pTaccount Cuenta de garantia
         * @param pTitemdefinition Concepto
         * @throws Exception
         */
        private void addItemRequest(FinancialRequest pFinancialRequest,
                                    BigDecimal pAmount,
                                    Taccount pTaccount,
                                    Titemdefinition pTitemdefinition) throws Exception {
            // The item uses the account's own company, account number and currency, with the
            // event's rubro as concept.
            ItemRequest item = new ItemRequest(pTitemdefinition.getPk().getRubro(),
                                               pTaccount.getPk().getCpersona_compania(),
                                               pTaccount.getPk().getCcuenta(), 0,pAmount, 
                                               pTaccount.getCmoneda());
            item.setAccount(pTaccount.getPk().getCcuenta());
            // Warranty type and property type are taken from the guarantee record of the current
            // loop pass.
            item.setWarrantytype(tguaranteeaccount.getCtipogarantia());
            item.setPropertytype(tguaranteeaccount.getCtipobien());
            
            pFinancialRequest.addItem(item);
        }
}
