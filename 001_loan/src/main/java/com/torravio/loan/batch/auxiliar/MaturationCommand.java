/*
 * Selects loan balances whose maturity code differs from the range code picked by the
 * trangosclasificacion subquery, and registers each account under the MATURATION process. The SQL
 * held in the class is only the start of the statement. getAccounts appends a dialect-specific
 * ending read from the batch parameters, then opens a forward-only cursor. execute walks that
 * cursor row by row and closes it in a finally block.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.BatchParameters;
import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.internal.SessionFactoryImpl;

public class MaturationCommand implements TemporalBatchCommand {

    /**
     * Holds the open cursor between getAccounts and the finally block in execute, which closes it
     * even when saving an account fails.
     */
    private ScrollableResults rSet;
    
    /**
     * The text ends inside the trangosclasificacion subquery, so the configured ending must
     * complete its conditions and close the parenthesis.
     */
    private final static String SQL_MATURATION = "select sal.ccuenta,sal.cpersona_compania from tsaldos sal,tcategoriamaduracion cat\n"
            + "where sal.fhasta = :v_timestamp\n"
            + "  and sal.particion = :partition\n"
            + "  and sal.saldomonedacuenta > 0\n"
            + "  and sal.ctiposaldocategoria = 'SAL'\n"
            + "  and cat.cpersona_compania = sal.cpersona_compania\n"
            + "  and cat.categoria = sal.categoria\n"
            + "  and cat.cgrupobalance = sal.cgrupobalance\n"
            + "  and cat.csubsistema = sal.csubsistema\n"
            + "  and cat.cestatuscuenta = sal.cestatuscuenta\n"
            + "  and sal.subcuenta > 0 \n"
			+ "  and sal.csubsistema = '06'\n"
            + "  and '005' != (select cestatuscuenta from tcuenta where fhasta= fncfhasta() and ccuenta = sal.ccuenta) "
            + "  and sal.codigoplazo != (\n"
            + "  select r.codigoplazo from trangosclasificacion r\n"
            + "   where r.csubsistema = sal.csubsistema\n"
            + "     and r.cclasificacioncontable = sal.cclasificacioncontable\n"
            + "     and r.cestatuscuenta = sal.cestatuscuenta\n"
            + "     and r.cestadooperacion = sal.cestadooperacion ";

    public void execute(BatchRequest pBatchRequest) throws Exception {
        try {                                       
            rSet = getAccounts(pBatchRequest);
            while (rSet.next()) {
                Object[] obj = rSet.get();

                Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
                ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);
                pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                        ProcessTypes.MATURATION.getProcess(), null,
                        SubsystemTypes.LOAN, pBatchRequest.getTransactionSubsystem(),
                        pBatchRequest.getTransactionCode(), pBatchRequest.getTransactionversion());

            }
        } finally {
            if (rSet != null)
                rSet.close();
        }
    }

    private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {

    	SessionFactoryImpl imp = (SessionFactoryImpl)Helper.getSession().getSessionFactory();
		// El final de la consulta depende del dialecto y se lee de los parametros del batch
		String key = imp.getDialect().getClass().getName() + ".MaturationLoan";
		String sql = BatchParameters.getInstance().getStringValue(key);
    	SQLQuery sqlq = Helper.getSession().createSQLQuery(SQL_MATURATION + sql);
    
        ScrollableResults rs = null;

        // The fixed text never uses :dateto, so the ending read from the parameters is the only
        // place the accounting date can enter the query.
        sqlq.setDate("dateto", pBatchRequest.getAccountingdate());
        // Only balances in this fixed partition are read.
        sqlq.setString("partition", "299912");
        sqlq.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());

        // A forward-only scroll lets execute read rows one at a time instead of building the full
        // result list in memory.
        rs = sqlq.scroll(ScrollMode.FORWARD_ONLY);

        return rs;
    }

    public String executeAction(BatchRequest pBatchRequest) throws Exception {
        // Returns null; all work happens in execute.
        return null;
    }

}
