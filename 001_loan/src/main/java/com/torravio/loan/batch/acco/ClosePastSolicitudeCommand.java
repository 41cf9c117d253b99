/*
 * Batch command whose two execute overloads are both empty, so running it leaves the request and
 * the account unchanged.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.dto.GeneralRequest;

import java.util.Map;

public class ClosePastSolicitudeCommand implements ProcessorAccountBatchCommand {

    public ClosePastSolicitudeCommand() {
        super();
    }

    /**
     * No action lookup happens here, so this overload is the same for any map.
     */
    public void execute(GeneralRequest pGeneralRequest, Map< String, BatchActionBean > mProcess) throws Exception {

    }

    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }
}
