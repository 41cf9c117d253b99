/*
 * Rebuilds the work table interes_cobrado_exceso1, which holds per-quota interest figures, and
 * registers each account with a positive VALOR_CXP_PAGAR for the APPORTION_QUOTAS process. execute
 * must first drop and recreate the table, then open the cursor, because SQL_ACCOUNTS reads that
 * table. The cursor is stored in a static field shared by every instance: getAccounts fills it and
 * execute reads and closes it. executeAction returns null.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class RefundForExcessCharges implements TemporalBatchCommand
{
    /**
     * getAccounts writes the cursor here instead of returning it, so execute has to call
     * getAccounts before its loop reads this field.
     */
    private static ScrollableResults rSet = null;
    /**
     * The company column is the constant 2 rather than a stored value. Grouping by CCUENTA returns
     * one row per account, however many of its quotas have a positive VALOR_CXP_PAGAR.
     */
    private static final String SQL_ACCOUNTS = " select CCUENTA,"+
    "2 CPERSONA_COMPANIA from interes_cobrado_exceso1 where "+
  " VALOR_CXP_PAGAR>0 GROUP BY CCUENTA ";
            
    
     /**
      * The table is dropped first so the create-as-select can reuse its name.
      */
     private static final String SQL_DROP_TABLE=" drop table interes_cobrado_exceso1 ";
    
    /**
     * The innermost select takes current INTPRO principal tsaldos rows for accounts in
     * TABLACORRECCIONSALDOS and gathers pago, the previous and current quota FPAGO,
     * CAPITALREDUCIDO, saldoActual and PAGOVAVGP. The middle layer sets provisionDia to
     * TASADIA*CAPITALREDUCIDO rounded to 6 places. dias runs from FPAGOANTERIOR if it is present
     * and before FINICIO, otherwise from FINICIO, to FPAGOActual if it is present and before
     * fvencimiento, otherwise to fvencimiento. The outer layer computes VALOR_CXP as
     * round(PAGO-provisionDia*dias,2)+saldoActual and subtracts PAGOVAVGP to get VALOR_CXP_PAGAR.
     */
    private static final String SQL_CREATE_TABLE_INTE_EXCS=" create table interes_cobrado_exceso1 as  (select CCUENTA,SUBCUENTA,TASADIA,PAGO,FPAGOANTERIOR,CAPITALREDUCIDO, " +
    				" FPAGOActual,fvencimiento,FINICIO,dias,provisionDia,saldoActual, " +
    				" (provisionDia*dias) Intereses, " +
    				" (round(PAGO-(provisionDia*dias),2)+saldoActual)-PAGOVAVGP VALOR_CXP_PAGAR,PAGOVAVGP, " +
    				" (round(PAGO-(provisionDia*dias),2)+saldoActual) VALOR_CXP " +
    				" from( select CCUENTA,SUBCUENTA,TASADIA,PAGO,FPAGOANTERIOR,CAPITALREDUCIDO,FPAGOActual,fvencimiento,FINICIO,saldoActual," +
    				" round( case when FPAGOANTERIOR is not null " +
    				" and FPAGOANTERIOR<FINICIO " +
    				"  and FPAGOActual is not null " +
    				" and FPAGOActual <fvencimiento then cast(FPAGOActual-FPAGOANTERIOR as integer) " +
    				"   when FPAGOANTERIOR is not null and FPAGOANTERIOR<FINICIO" +
    				"   and (FPAGOActual is  null or  FPAGOActual >=fvencimiento)" +
    				" then cast(fvencimiento-FPAGOANTERIOR as integer) when (FPAGOANTERIOR is null or FPAGOANTERIOR>=FINICIO )  " +
    				" and FPAGOActual is not null and FPAGOActual <fvencimiento   " +
    				" then cast(FPAGOActual-FINICIO as integer) " +
    				"   when (FPAGOANTERIOR is null or FPAGOANTERIOR>=FINICIO )  " +
    				" and (FPAGOActual is null or  FPAGOActual >=fvencimiento)   " +
    				" then cast(fvencimiento-FINICIO as integer) " +
    				"else 0 end,2 ) as dias,  " +
    				"round((TASADIA*CAPITALREDUCIDO),6) provisionDia,PAGOVAVGP " +
    				" from( select Ts.CCUENTA,Ts.SUBCUENTA,ts.TASADIA ,ts.fvencimiento,ts.FINICIO," +
    				" NVL((SELECT SUM(VALORMONEDAMOVIMIENTO) " +
    				" FROM tmovimientos TM " +
    				" WHERE TM.CCUENTA=Ts.CCUENTA " +
    				" AND TM.SUBCUENTA=Ts.SUBCUENTA " +
    				" AND TM.CATEGORIA='INTPRO' " +
    				" AND TM.CTRANSACCION IN ('6014','7018') " +
    				" AND TM.CGRUPOBALANCE IN ('5','1')    " +
    				" AND TM.REVERSO='0'  " +
    				" AND TM.NUMEROMENSAJE_REVERSO IS NULL " +
    				" and tm.CPERSONA_COMPANIA=2 " +
    				" and TM.CTIPOSALDOCATEGORIA='ACC'),0)pago,  " +
    				" (select FPAGO from tcuentacuotas tco  "+
    				" where tco.ccuenta=ts.ccuenta  " +
    				" and tco.SUBCUENTA=Ts.SUBCUENTA-1 " +
    				" and tco.fhasta=fncfhasta()) fpagoAnterior,   " +
    				" (select CAPITALREDUCIDO from tcuentacuotas tco  " +
    				" where tco.ccuenta=ts.ccuenta " +
    				" and tco.SUBCUENTA=Ts.SUBCUENTA " +
    				" and tco.fhasta=fncfhasta()) CAPITALREDUCIDO,  " +
    				" (select FPAGO from tcuentacuotas tco  " +
    				" where tco.ccuenta=ts.ccuenta  " +
    				" and tco.SUBCUENTA=Ts.SUBCUENTA  " +
    				" and tco.fhasta=fncfhasta()) fpagoActual,  " +
    				" round( nvl((select ( COALESCE " +
    				"(SUM( ROUND(    " +
    				" COALESCE(ts1.AJUSTEINTERES, 0)" +
    				" + COALESCE(ts1.saldomonedacuenta, 0)" +
    				"- COALESCE(ts1.MONTODESCARGAPROVISION, 0), 2)), 0) )" +
    				" from tsaldos ts1  " +
    				" where ts1.categoria='INTPRO'  " +
    				" AND ts1.PRINCIPAL='1'  " +
    				" AND ts1.FHASTA=FNCFHASTA()  " +
    				" AND ts1.ccuenta=ts.ccuenta  " +
    				" and ts1.SUBCUENTA=Ts.SUBCUENTA )," +
    				"0) ,2) saldoActual,  " +
    				" (select INTERES  " +
    				" from tcuentacuotas tco  " +
    				" where tco.ccuenta=ts.ccuenta  " +
    				" and tco.SUBCUENTA=Ts.SUBCUENTA "+
    				" and tco.fhasta=fncfhasta()) INTERES,  " +
    				" nvl ((select SUM(VALORMONEDACUENTA)  " +
    				" from TMOVIMIENTOS tm1  " +
    				" where tm1.ccuenta=ts.ccuenta  " +
    				" and tm1.SUBCUENTA=Ts.SUBCUENTA  " +
    				" and tm1.CATEGORIA='INTPRO'  " +
    				" and tm1.DEBITOCREDITO='D'  " +
    				" and tm1.CTRANSACCION='7011'  " +
    				" and tm1.CSUBSISTEMA_TRANSACCION='06'  " +
    				" and tm1.NUMEROMENSAJE_REVERSO IS NULL   " +
    				" and tm1.CPERSONA_COMPANIA=2 "+
    				" and tm1.REVERSO='0'),0 ) PAGOVAVGP  " +
    				" from tsaldos ts" +
    				" where ts.ccuenta in(select tb.ccuenta " +
    				"   from TABLACORRECCIONSALDOS tb, tcuenta tc1" +
    				"   where tc1.cestatuscuenta <>'006'  " +
    				"  and tc1.ccuenta=tb.ccuenta   " +
    				"  and tc1.CPERSONA_COMPANIA=2   " +
    				" and tc1.fhasta=to_date('2999-12-31','yyyy-mm-dd') " +
    				"  and tc1.csubsistema='06' ) " +
    				"  and ts.SUBCUENTA in ( select tco.SUBCUENTA  "+
    				" from tcuentacuotas tco   " +
    				" where tco.fvencimiento>=to_date('2016-08-01','yyyy-mm-dd')"+
    				"	  and tco.fhasta=fncfhasta() and tco.ccuenta=ts.ccuenta "+ 
    				"  and  tco.fvencimiento= ts.fvencimiento )   " +
    				" and ts.fvencimiento>=to_date('2016-08-01','yyyy-mm-dd')    " +
    				" and ts.principal='1' and ts.categoria='INTPRO' "+
    				"  and ts.TASADIA is not null) x    where PAGO is not null "+
    				" group by CCUENTA,SUBCUENTA,TASADIA,PAGO,FPAGOANTERIOR,CAPITALREDUCIDO, "+
    				" FPAGOActual,fvencimiento,FINICIO,saldoActual,PAGOVAVGP)) with data ";
    				
    				
    
    public void execute(BatchRequest pBatchRequest)
                 throws Exception
    {
        
        try
        {
         // The table has to be rebuilt and flushed before getAccounts runs its query against it.
         CreateExcessInterestTable();
         this.getAccounts(pBatchRequest);

            while (rSet.next())
            {  
            	Object [] obj = rSet.get();
                // Writes each account number to standard output as it is processed.
                System.out.println("cuenta "+obj[0] );
                // The value is always 2 because SQL_ACCOUNTS selects a constant in that column.
                Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
                ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);
        
                

                // Each account is recorded under the APPORTION_QUOTAS process type.
                pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                                            ProcessTypes.APPORTION_QUOTAS.getProcess(),
                                            null,
                                            SubsystemTypes.LOAN,
                                            pBatchRequest.getTransactionSubsystem(),
                                            pBatchRequest.getTransactionCode(),
                                            pBatchRequest.getTransactionversion());
            }
        }
        finally
        {
            // Closing in finally frees the cursor even if a save inside the loop throws.
            if (rSet!=null)
            {
                rSet.close();
            }
        }

         }

    private void getAccounts(BatchRequest pBatchRequest) throws Exception
    {
        // Goes through Helper.createSQLQuery and binds no parameters, since SQL_ACCOUNTS has none.
        SQLQuery sql = Helper.createSQLQuery(SQL_ACCOUNTS);
        // The forward-only cursor goes into the static field for execute to walk and close.
        rSet = sql.scroll(ScrollMode.FORWARD_ONLY);

    }
    
    
    // Drops and rebuilds the work table with the interest charged in excess per account and quota
    private void CreateExcessInterestTable() throws Exception
    {
        // Prints a marker line to standard output before the table is rebuilt.
        System.out.println("Ingreso consulta ");
        SQLQuery sql = Helper.createSQLQuery(SQL_DROP_TABLE);
    	// executeUpdate runs the DDL statement; its row count is ignored.
    	sql.executeUpdate();
    	// Worked case: with TASADIA 0.001 and CAPITALREDUCIDO 1000, provisionDia is 1. With
    	// FPAGOANTERIOR null and FPAGOActual 30 days after FINICIO, dias is 30. With PAGO 40,
    	// saldoActual 0 and PAGOVAVGP 5, VALOR_CXP is 10 and VALOR_CXP_PAGAR is 5, so the account
    	// is later selected.
    	sql = Helper.createSQLQuery(SQL_CREATE_TABLE_INTE_EXCS);
    	sql.executeUpdate();
    	// Called after both statements and before getAccounts queries the new table.
    	Helper.flushTransaction();
       
    }

    /**
     * Returns null; all processing happens in execute.
     */
    public String executeAction(BatchRequest pBatchRequest) throws Exception
    {
        return null;
    }
}
