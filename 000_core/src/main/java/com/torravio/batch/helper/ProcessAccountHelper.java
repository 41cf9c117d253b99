package com.torravio.batch.helper;

import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.hb.persistence.acco.Tprocessbatchaccount;
import com.torravio.hb.persistence.acco.TprocessbatchaccountKey;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The end-of-day marks of one account of a company (TCUENTAPROCESOSBATCH): which processes it needs on an
 * accounting date.
 */
public class ProcessAccountHelper
{

	private static final String HQL_PROCESSES = "from com.torravio.hb.persistence.acco.Tprocessbatchaccount t "
			+ "where t.pk.ccuenta = :cuenta and t.pk.cpersona_compania = :compania and t.pk.fcontable = :fcontable "
			+ "and t.pk.csubsistema = :subsistema";

	private final Integer company;

	private final String account;

	public ProcessAccountHelper(Integer pCompany, String pAccount)
	{
		this.company = pCompany;
		this.account = pAccount;
	}

	/**
	 * The processes marked for the account on the run's accounting date and subsystem, by process code.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, BatchActionBean> getProcesses(BatchRequest pBatchRequest) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_PROCESSES);
		utilHB.setString("cuenta", this.account);
		utilHB.setInteger("compania", this.company);
		utilHB.setDate("fcontable", pBatchRequest.getAccountingdate());
		utilHB.setString("subsistema", pBatchRequest.getSubsystem());
		Map<String, BatchActionBean> processes = new HashMap<String, BatchActionBean>();
		for (Tprocessbatchaccount mark : (List<Tprocessbatchaccount>) utilHB.getList(false))
		{
			processes.put(mark.getPk().getCproceso(), mark);
		}
		return processes;
	}

	/**
	 * Marks that the account needs the process in the end of day of the accounting date, with the batch transaction
	 * that marks it; a mark already there (the account found twice) takes the transaction anew. No caller gives
	 * data (the table keeps none).
	 */
	public void saveTprocessviewaccount(Date pAccountingdate, String pProcess, String pData, SubsystemTypes pSubsystem,
			String pTransactionSubsystem, String pTransaction, String pVersion) throws Exception
	{
		TprocessbatchaccountKey key = new TprocessbatchaccountKey(this.account, this.company, pAccountingdate, pProcess,
				pSubsystem.getCode());
		Tprocessbatchaccount mark = (Tprocessbatchaccount) Helper.getBean(Tprocessbatchaccount.class, key);
		if (mark == null)
		{
			mark = new Tprocessbatchaccount(key);
		}
		mark.setCsubsistema_transaccion(pTransactionSubsystem);
		mark.setCtransaccion(pTransaction);
		mark.setVersiontransaccion(pVersion);
		Helper.saveOrUpdate(mark);
	}

}
