/*
 * Sends a guarantee notification for a batch account to that account's officer. execute runs only
 * when the process map has an entry for the appraiser-data notification process. It looks up the
 * officer's user code and legal name by account, then stores them and the account in static
 * fields. process reads those fields, so it depends on execute having set them first. It fills a
 * clone of the request as a maintenance transaction and runs it through the embedded request
 * processor.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.processor.RequestProcessorEmbedded;
import com.torravio.processor.RequestTypes;

import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class ApraisserNoDataNotification implements ProcessorAccountBatchCommand {

    /**
     * Shared by every instance and written on each execute call, then read by process.
     */
    private static String account;
    private static Object[] officer;
    private static final String SQL_OFFICER =
            "select tu.cusuario, tp.nombrelegal "
            + "from tcuenta tc, tusuarios tu, tpersona tp "
            + "where tc.cusuario_oficialcuenta=tu.cusuario and tu.cpersona=tp.cpersona "
            + "and tc.fhasta = :expire and tu.fhasta = :expire and tp.fhasta = :expire and tc.ccuenta = :account";

    public ApraisserNoDataNotification() {
        super();
    }

    @Override
    public void execute(GeneralRequest request, Map< String, BatchActionBean > mProcess) throws Exception {
        BatchActionBean action = mProcess.get(ProcessTypes.APPRAISERDATA_NOTIF.getProcess());

        // Without a configured action for this process, the account is skipped silently.
        if (action == null) return;

        Detail detail = ((Detail) request).cloneMe();
        officer = this.getOfficer(((Detail) request).getBatchrequest());
        // An account with no matching officer row sends no notification.
        if (officer == null) return;
        ApraisserNoDataNotification.account = ((Detail) request).getBatchrequest().getAccount();

        this.process(detail);
    }

    public void process(Detail pDetail) throws Exception {

        // The event found by this code, process and company supplies the subsystem, transaction
        // and version set below.
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent("06",
                ProcessTypes.APPRAISERDATA_NOTIF.getProcess(), pDetail.getCompany());

        pDetail.setSubsystem(event.getCsubsistema_transaccion());
        pDetail.setTransaction(event.getCtransaccion());
        pDetail.setVersion(event.getVersiontransaccion());
        pDetail.setType(RequestTypes.MAINTENANCE.getType());
        pDetail.setBatch(false);

        pDetail.addField(new Field("_NOTIFICATION_", "NOTIFICACION GARANTIA"));
        // Index 0 is tu.cusuario and index 1 is tp.nombrelegal, following the select's column
        // order.
        pDetail.addField(new Field("OFICIALORIGEN", ApraisserNoDataNotification.officer[0]));
        pDetail.addField(new Field("NOMBREOFICIALORIGEN", ApraisserNoDataNotification.officer[1]));
        pDetail.addField(new Field("CCUENTA", ApraisserNoDataNotification.account));

        new RequestProcessorEmbedded(pDetail).process();
    }

    private Object[] getOfficer(BatchRequest pBatchRequest) throws Exception {
        SQLQuery sqlq = Helper.getSession().createSQLQuery(ApraisserNoDataNotification.SQL_OFFICER);
        // Matches only rows whose fhasta equals the default expiry timestamp in all three tables.
        sqlq.setTimestamp("expire", ApplicationDates.getDefaultExpiryTimestamp());
        sqlq.setString("account", pBatchRequest.getAccount());
        ScrollableResults rs = sqlq.scroll();
        // Only the first matching row is used; any further rows are ignored.
        if (!rs.next()) return null;
        return rs.get();
    }

    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }
}
