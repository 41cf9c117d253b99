/*
 * Builds the solicitude of a request from the first record of its TSOLICITUD table and prepares it
 * for saving. The constructor checks that the table and the product fields are there, then fills
 * defaults into the record so that the entity built from it carries them. It also writes the
 * number back to the record and to the request. The row and complete helpers turn any record into
 * an entity and fill the key fields it lacks by reflection. save merges the solicitude first and
 * then each record of the related tables.
 */
package com.torravio.solicitude.common;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.RecordUtil;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.lang.reflect.Method;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A solicitude as a request brings it (table TSOLICITUD, its first record): its number (given, or a new one of the
 * sequence SSOLICITUD), sequence (SECUENCIA, 1 by default), company, product, currency, client, opening at the
 * accounting date, status 001 (entered) when it has none; and the rates and liquidation items that the product's
 * solicitude works out. save() writes the solicitude and every record of the request's TSOLICITUD... tables, each a
 * current row of the solicitude.
 */
public class AbstractSolicitude
{

	/**
	 * Used as the status only when the record brings none.
	 */
	private static final String ENTERED = "001";

	private final Detail request;

	private final Record record;

	private final Integer company;

	private final String subsystem;

	private final String productGroup;

	private final String product;

	private final String currency;

	private final String destinyFunds;

	private final Date accountingDate;

	private final Long solicitudenumber;

	private final Tsolicitude tsolicitude;

	private final Tperson tperson;

	/**
	 * Starts empty; callers add to the returned list itself, so what they add becomes this
	 * object's state.
	 */
	private final List<Tsolicitudeliquidation> lTsolicitudeLiquidation = new ArrayList<Tsolicitudeliquidation>();

	/**
	 * Starts empty; the setter can replace it with another list.
	 */
	private ArrayList<Tcategoryratesolicitude> tCategoryRateSolicitude = new ArrayList<Tcategoryratesolicitude>();

	private final Logger log = TorravioLogger.getLogger();

	/**
	 * The fields must be written into the record before row builds the entity, since the entity is
	 * made from those fields.
	 */
	public AbstractSolicitude(Detail pRequest) throws Exception
	{
		this.request = pRequest;
		Table table = pRequest.findTableByName("TSOLICITUD");
		// A request without TSOLICITUD, or with an empty one, fails with SOL010.
		if (table == null || table.getRecords().isEmpty())
		{
			throw new TorravioException("SOL010", "NO SE ENVIO LA SOLICITUD (TABLA {0})", new Object[] { "TSOLICITUD" });
		}
		this.record = table.getRecords().get(0);
		this.company = pRequest.getCompany();
		// Filled in on the request once, so later commands of the request use the same accounting
		// date.
		if (pRequest.getAccountingDate() == null)
		{
			pRequest.setAccountingDate(FinancialHelper.getInstance().getAccountingdate(this.company, Integer.valueOf(0))
					.getFcontable());
		}
		this.accountingDate = pRequest.getAccountingDate();
		// The record's subsystem wins; the request's subsystem is used only when the record has
		// none.
		this.subsystem = this.value("CSUBSISTEMA", pRequest.getSubsystem());
		this.productGroup = this.value("CGRUPOPRODUCTO", null);
		this.product = this.value("CPRODUCTO", null);
		this.currency = this.value("CMONEDA", null);
		this.destinyFunds = this.value("CDESTINOFONDOS", null);
		// Checked after value turns empty strings into null, so a blank product group, product or
		// currency also fails with SOL011.
		if (this.productGroup == null || this.product == null || this.currency == null)
		{
			throw new TorravioException("SOL011", "LA SOLICITUD NO TIENE GRUPO DE PRODUCTO, PRODUCTO O MONEDA", new Object[0]);
		}
		Long number = (Long) BeanManager.convertObject(this.record.findFieldByNameCreate("CSOLICITUD").getValue(), Long.class);
		// A number the record already brings is kept; only a missing one draws a new value from
		// SSOLICITUD.
		this.solicitudenumber = number == null ? Helper.nextValue("SSOLICITUD") : number;
		this.record.findFieldByNameCreate("CSOLICITUD").setValue(this.solicitudenumber);
		this.record.findFieldByNameCreate("SECUENCIA").setValue(this.value("SECUENCIA", "1"));
		this.record.findFieldByNameCreate("CPERSONA_COMPANIA").setValue(this.company);
		this.record.findFieldByNameCreate("CSUBSISTEMA").setValue(this.subsystem);
		// Without FAPERTURA, the accounting date goes in as text in the yyyy-mm-dd form of
		// java.sql.Date.toString.
		this.record.findFieldByNameCreate("FAPERTURA").setValue(this.value("FAPERTURA", this.accountingDate.toString()));
		this.record.findFieldByNameCreate("CESTATUSSOLICITUD").setValue(this.value("CESTATUSSOLICITUD", ENTERED));
		this.record.findFieldByNameCreate("COFICINA_APERTURA").setValue(pRequest.getOriginoffice());
		// The tsolicitude field is still null while this runs, so row takes the sequence from the
		// record's SECUENCIA.
		this.tsolicitude = (Tsolicitude) this.row(this.record, "TSOLICITUD");
		this.tsolicitude.setNumeromensaje(pRequest.getMessageid());
		Integer client = this.tsolicitude.getCpersona_cliente();
		this.tperson = client == null ? null : SolicitudeHelper.getInstance().getPerson(client);
		// A solicitude without a client is accepted with no person. A client code with no current
		// person fails with SOL020.
		if (client != null && this.tperson == null)
		{
			throw new TorravioException("SOL020", "NO EXISTE LA PERSONA {0}", new Object[] { String.valueOf(client) });
		}
		// AbstractApproval falls back to this request-level field when its record has no number.
		pRequest.findFieldByNameCreate("CSOLICITUD").setValue(this.solicitudenumber);
	}

	/**
	 * Reads a record field as a String, creating the field when absent. Null or empty gives the
	 * default, so an empty CMONEDA with a null default yields null.
	 */
	private String value(String pField, String pDefault)
	{
		String value = (String) BeanManager.convertObject(this.record.findFieldByNameCreate(pField).getValue(), String.class);
		return value == null || value.length() == 0 ? pDefault : value;
	}

	/**
	 * The row of a record of a solicitude's table: a current row (fhasta) from now (fdesde) of this solicitude, its
	 * sequence and company where the record does not say them.
	 */
	private Object row(Record pRecord, String pTable) throws Exception
	{
		// Builds the entity of the named table from the record's fields, then completes its key
		// and its fdesde.
		Object bean = new RecordUtil(pRecord, pTable).getBean();
		Object pk = bean.getClass().getMethod("getPk").invoke(bean);
		this.complete(pk, "csolicitud", this.solicitudenumber);
		// During the constructor the sequence comes from the record (1 when missing). Afterwards
		// it comes from the solicitude's key, so every related row shares it.
		this.complete(pk, "secuencia", this.tsolicitude == null ? Integer.valueOf(this.value("SECUENCIA", "1"))
				: this.tsolicitude.getPk().getSecuencia());
		this.complete(pk, "cpersona_compania", this.company);
		this.complete(pk, "fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		this.complete(bean, "fdesde", ApplicationDates.getDBTimestamp());
		return bean;
	}

	/**
	 * Derives the getter from the property, so "fhasta" looks for getFhasta. It sets the value
	 * only when the getter answers null, and silently skips a bean without that getter.
	 */
	private void complete(Object pBean, String pProperty, Object pValue) throws Exception
	{
		String suffix = Character.toUpperCase(pProperty.charAt(0)) + pProperty.substring(1);
		Method getter;
		try
		{
			getter = pBean.getClass().getMethod("get" + suffix);
		}
		catch (NoSuchMethodException e)
		{
			return;
		}
		if (getter.invoke(pBean) == null)
		{
			RecordUtil.setProperty(pBean, pProperty, pValue);
		}
	}

	/** Writes the solicitude and the records of the request's solicitude tables (TSOLICITUD...) that are mapped. */
	public void save() throws Exception
	{
		// The solicitude goes first; the related rows follow it.
		Helper.getSession().merge(this.tsolicitude);
		for (Table table : this.request.getTables())
		{
			// Keeps tables named TSOLICITUD followed by more text, such as TSOLICITUDPARAPAGOS. It
			// skips TSOLICITUD itself, already merged as the solicitude, and any table that no
			// entity maps.
			if (!table.getName().startsWith("TSOLICITUD") || table.getName().equals("TSOLICITUD")
					|| RecordUtil.entity(table.getName()) == null)
			{
				continue;
			}
			for (Record each : table.getRecords())
			{
				// Each record is completed with this solicitude's number, sequence, company,
				// current fhasta and an fdesde of now before the merge.
				Helper.getSession().merge(this.row(each, table.getName()));
			}
		}
	}

	public Detail getRequest()
	{
		return this.request;
	}

	public Integer getCompany()
	{
		return this.company;
	}

	public String getSubsystem()
	{
		return this.subsystem;
	}

	public String getProductGroup()
	{
		return this.productGroup;
	}

	public String getProduct()
	{
		return this.product;
	}

	public String getCurrency()
	{
		return this.currency;
	}

	public String getDestinyFunds()
	{
		return this.destinyFunds;
	}

	public Date getAccountingDate()
	{
		return this.accountingDate;
	}

	public Long getSolicitudenumber()
	{
		return this.solicitudenumber;
	}

	public Tsolicitude getTsolicitude()
	{
		return this.tsolicitude;
	}

	public Tperson getTperson()
	{
		return this.tperson;
	}

	public List<Tsolicitudeliquidation> getLTsolicitudeLiquidation()
	{
		return this.lTsolicitudeLiquidation;
	}

	public ArrayList<Tcategoryratesolicitude> getTCategoryRateSolicitude()
	{
		return this.tCategoryRateSolicitude;
	}

	public void setTCategoryRateSolicitude(ArrayList<Tcategoryratesolicitude> pTCategoryRateSolicitude)
	{
		this.tCategoryRateSolicitude = pTCategoryRateSolicitude;
	}

	public Logger getLog()
	{
		return this.log;
	}

}
