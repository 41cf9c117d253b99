/*
 * Regenerates a loan account's installment table during product approval and, when needed, sends
 * the resulting financial movements. processAcount loads the loan data and its rate categories,
 * then configures a RegenerateInstallment from the loan and from the request detail: the FECI
 * flag, special values from the account's solicitude, reschedule charges, the portfolio-purchase
 * flag and an optional opening-date override. It runs the regeneration into a financial request
 * built from the current RequestData detail. That request is sent only if it gained items, the
 * detail has no financial table, and no TTransactionsByDay row already exists for the detail's
 * message id. process(AbstractApproval) is empty.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.RegenerateInstallment;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.common.DetailSenderFinantial;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.uci.TTransactionsByDay;
import com.torravio.helper.InstallmentHelper;
import com.torravio.solicitude.common.AbstractApproval;
import com.torravio.solicitude.common.AbstractProductApproval;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;

public class RegenerationTableLoan extends AbstractProductApproval {
	
    private String	vCalculoBase;
    /**
     * Selects the TTransactionsByDay row whose primary key equals the message id bound as
     * vMensaje.
     */
    private static final String HQL_REGISTER = "from com.torravio.hb.persistence.uci.TTransactionsByDay T where T.pk=:vMensaje ";

	
	@Override
	public void processAcount(Taccount taccount,Detail pDetail) throws Exception {
        // Built from the thread's current RequestData detail, not from pDetail; regeneration adds
        // its items to this request.
        FinancialRequest finantialRequest = RequestData.getDetail().toFinancialRequest();
        Tloanaccount loanaccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
        		taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(),
                SubsystemTypes.LOAN.getCode());
        List<Tcategoriesratesaccount> lTcategoriesratesaccount=FinancialHelper.getInstance().getListTcategoriesratesaccount(taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta());   
        RegenerateInstallment regenerateInstallment = new RegenerateInstallment(taccount, loanaccount.getMontoprestamo(),lTcategoriesratesaccount,
                loanaccount.getCbasecalculo(), loanaccount.getCtipocuota(), loanaccount.getCalculavalorpresente());
        regenerateInstallment.setCalculafeci(false);
        // FECI is calculated only when gravafeci is exactly "1"; a null value or any other value
        // keeps it false.
        if (loanaccount.getGravafeci() != null && loanaccount.getGravafeci().compareTo("1") == 0) {
        	regenerateInstallment.setCalculafeci(true);
        }
        // Null when the account has no solicitude; the regenerator then keeps its own special
        // data.
        Map<Integer,Map<String,Object>> m = getSpecialData(taccount);
        if(m != null)
        	regenerateInstallment.setMspecial(m);
        Object reschedulecharges=pDetail.get("__TLIQUIDATIONACCOUNT");
        // findFieldByNameCreate is used, so the value may be null; only "1" turns portfolio
        // purchase on.
        String portafolioPurchase=pDetail.findFieldByNameCreate("_compracartera").getStringValue();
        if(portafolioPurchase!=null && portafolioPurchase.equals("1"))
        	regenerateInstallment.setCompracartera(true);
        Dates loanFapertura=new Dates(loanaccount.getFapertura());
        // A non-empty FAPERTURA in the detail replaces the loan's stored opening date as the date
        // passed to regeneration.
        String fapertura=pDetail.findFieldByNameCreate("FAPERTURA").getStringValue();
        if(fapertura!=null && fapertura.compareTo("")!=0)
        	loanFapertura=new Dates(fapertura);
        
        // Unchecked cast of the raw "__TLIQUIDATIONACCOUNT" entry; if the detail has no such
        // entry, null is passed on.
        List<Tliquidationaccount> lreschedulecharges=(List<Tliquidationaccount>)reschedulecharges;
        regenerateInstallment.setLreschedulecharges(lreschedulecharges);
        regenerateInstallment.setCapitalGracePeriods(loanaccount.getPeriodosgracia());
        regenerateInstallment.process(finantialRequest,
                loanaccount.getPlazo(),
                loanaccount.getNumerocuotas(),
                loanaccount.getCfrecuencia_capital(),
                loanaccount.getCfrecuencia_interes(),
                loanFapertura.getDate(),
                loanaccount.getDiadepago(),
                1,
                loanaccount.getFiniciopagos(),loanaccount.getValorcuotafija());


        // Nothing is sent when regeneration produced no items.
        if (finantialRequest.getItems().size() > 0) {
        	if(!this.isFinantialDetail(pDetail)){
        		// A message already registered in TTransactionsByDay is not sent a second time.
        		if(!existUciTransaction(pDetail.getMessageid())){
        		DetailSenderFinantial senderFinantial = new DetailSenderFinantial();
                senderFinantial.process(pDetail, finantialRequest, "");
        		}
        	}
        }
    	
	}

	/**
	 * Returns true when the HQL query finds a row keyed by the given message id, false otherwise.
	 */
	private boolean existUciTransaction(String vMessaje)throws HibernateException, Exception {
		boolean vExist=false;
        UtilHB utilHB = new UtilHB(HQL_REGISTER);
        utilHB.setString("vMensaje", vMessaje);
        TTransactionsByDay tTransactionsByDay = (TTransactionsByDay)utilHB.getObject();
        if(tTransactionsByDay!=null)
        vExist=true;
        return vExist;
	}
	
    /**
     * Scans every table without stopping early; the result is true if at least one is marked
     * financial.
     */
    private Boolean isFinantialDetail(Detail pDetail){
    	boolean isFinantial=false;
    	for (Table table : pDetail.getTables()) {
    		if(table.isFinancial())
    			isFinantial=true;
    	}
    	
    	return isFinantial;
    }
	
    /**
     * Finds the solicitude for the account's company and account number, and returns its special
     * installment values as InstallmentHelper supplies them, or null when no solicitude exists.
     */
    private Map<Integer,Map<String,Object>> getSpecialData(Taccount pTaccount) throws Exception {
    	
    	Map<Integer,Map<String,Object>> mdata = null;		
    	Tsolicitude tsolicitude = 
    			SolicitudeHelper.getInstance().getSolicitude(pTaccount.getPk().getCpersona_compania(),
    					pTaccount.getPk().getCcuenta());

		if(tsolicitude == null)
			return mdata;
		
		mdata = InstallmentHelper.getInstance().getSpecialValues(tsolicitude.getPk().getCsolicitud(),
				tsolicitude.getPk().getCpersona_compania());
		
		return mdata;
	}
		
	/**
	 * No work is done at the approval level; all processing is per account in processAcount.
	 */
	@Override
	public void process(AbstractApproval approval) throws Exception {
	}

	public String getVCalculoBase() {
		return vCalculoBase;
	}
}
