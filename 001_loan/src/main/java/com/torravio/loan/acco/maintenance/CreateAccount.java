package com.torravio.loan.acco.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.RecordUtil;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountdisbursement;
import com.torravio.hb.persistence.acco.Taccountfordisbursement;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.person.Tpersonaccount;
import com.torravio.hb.persistence.acco.view.Taccounttransferdraft;
import com.torravio.hb.persistence.acco.view.Tviewaccount;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Opens a loan account from a request: a new account number (sequence SCUENTA), answered in the field CCUENTA, and
 * the tables of the account that the request brings, each record a current row of the new account: the account
 * (TCUENTA, required), its loan data (TCUENTACOLOCACIONES, always written), its persons, view, rates, transfers and
 * disbursement and payment accounts. A record's fields are the columns of its table.
 */
public class CreateAccount extends MaintenanceCommand
{

	private static final Class<?>[] TABLES = { Taccount.class, Tloanaccount.class, Tpersonaccount.class,
			Tviewaccount.class, Tcategoriesratesaccount.class, Taccounttransferdraft.class, Taccountdisbursement.class,
			Taccountfordisbursement.class, Taccountforpayment.class };

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception
	{
		Table account = pDetail.findTableByName(this.tableName(Taccount.class));
		if (account == null || account.getRecords().isEmpty())
		{
			throw new TorravioException("COL053", "NO SE ENVIO LA TABLA {0} DE LA CUENTA", new Object[] { "TCUENTA" });
		}
		String number = StringUtils.leftPad(String.valueOf(Helper.nextValue("SCUENTA")), 10, '0');
		Timestamp now = ApplicationDates.getDBTimestamp();
		java.sql.Date opening = pDetail.getAccountingDate() != null ? pDetail.getAccountingDate()
				: ApplicationDates.getDBDate();
		Taccount taccount = null;
		for (Class<?> type : TABLES)
		{
			Table table = pDetail.findTableByName(this.tableName(type));
			List<Record> records = new ArrayList<Record>();
			if (table != null)
			{
				records.addAll(table.getRecords());
			}
			// a loan account always has its loan data
			if (records.isEmpty() && type == Tloanaccount.class)
			{
				records.add(new Record());
			}
			for (Record record : records)
			{
				Object bean = this.newRow(type, record, number, pDetail.getCompany(), now);
				if (bean instanceof Taccount)
				{
					taccount = (Taccount) bean;
					if (taccount.getCsubsistema() == null)
					{
						taccount.setCsubsistema(pDetail.getSubsystem());
					}
					if (taccount.getCsucursal() == null)
					{
						taccount.setCsucursal(pDetail.getOriginbranch());
					}
					if (taccount.getCoficina() == null)
					{
						taccount.setCoficina(pDetail.getOriginoffice());
					}
					if (taccount.getFapertura() == null)
					{
						taccount.setFapertura(opening);
					}
					taccount.setCusuario_modificacion(pDetail.getUser());
				}
				else if (bean instanceof Tloanaccount)
				{
					Tloanaccount loan = (Tloanaccount) bean;
					if (loan.getCmoneda() == null)
					{
						loan.setCmoneda(taccount.getCmoneda());
					}
					if (loan.getFapertura() == null)
					{
						loan.setFapertura(taccount.getFapertura());
					}
					loan.setCusuario_ingreso(pDetail.getUser());
				}
				Helper.save(bean);
			}
		}
		pDetail.findFieldByNameCreate("CCUENTA").setValue(number);
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

	private String tableName(Class<?> pType)
	{
		return pType.getAnnotation(javax.persistence.Table.class).name();
	}

	/**
	 * A row of the account: the record's fields set on the key or the row by column name, then the key's account,
	 * company and fhasta, and the row's fdesde.
	 */
	private Object newRow(Class<?> pType, Record pRecord, String pAccount, Integer pCompany, Timestamp pNow)
			throws Exception
	{
		Object bean = pType.getDeclaredConstructor().newInstance();
		Method getPk = pType.getMethod("getPk");
		Object pk = getPk.getReturnType().getDeclaredConstructor().newInstance();
		pType.getMethod("setPk", getPk.getReturnType()).invoke(bean, pk);
		for (Field field : pRecord.getFields())
		{
			if (!RecordUtil.setProperty(pk, field.getName(), field.getValue())
					&& !RecordUtil.setProperty(bean, field.getName(), field.getValue()))
			{
				throw new TorravioException("COL054", "EL CAMPO {0} NO ES DE LA TABLA {1}", new Object[] {
						field.getName(), this.tableName(pType) });
			}
		}
		RecordUtil.setProperty(pk, "CCUENTA", pAccount);
		RecordUtil.setProperty(pk, "CPERSONA_COMPANIA", pCompany);
		RecordUtil.setProperty(pk, "FHASTA", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		RecordUtil.setProperty(bean, "FDESDE", pNow);
		return bean;
	}

}
