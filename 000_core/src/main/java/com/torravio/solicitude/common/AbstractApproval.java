/*
 * Opens an account from an entered solicitude and marks the solicitude approved, all inside the
 * constructor. It reads the solicitude number and sequence from the request, refuses a missing or
 * already approved solicitude, and takes a new number from sequence SCUENTA. It then saves the
 * account row, one person row for each person of the solicitude, and a payment row when the
 * solicitude names a debit account. Finally it writes the number into CCUENTA of the request. The
 * getters only expose what the constructor worked out.
 */
package com.torravio.solicitude.common;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.hb.persistence.acco.TaccountforpaymentKey;
import com.torravio.hb.persistence.acco.person.Tpersonaccount;
import com.torravio.hb.persistence.acco.person.TpersonaccountKey;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The approval of a solicitude (CSOLICITUD and SECUENCIA of the request's TSOLICITUD, or its field CSOLICITUD): an
 * entered solicitude becomes an account of its product, with a new number (sequence SCUENTA) answered in the field
 * CCUENTA: status 002 (approved), the first operative condition of the product's workflow, the solicitude's client,
 * currency and persons (TCUENTASPERSONA), the debit account of its payments (TSOLICITUDPARAPAGOS.CCUENTA_DEBITO, into
 * TCUENTAPARAPAGOS); the solicitude is approved (002) for that account.
 */
public class AbstractApproval
{

	/**
	 * Used as the new account's status and as the solicitude's status once approved; a solicitude
	 * already at this value makes the constructor refuse.
	 */
	private static final String APPROVED = "002";

	/**
	 * Gives one classification for a company, subsystem, product group, product and currency;
	 * uniqueResult answers null when no row matches and fails when more than one does.
	 */
	private static final String HQL_CLASSIFICATION = "select o.cclasificacioncontable from Tproductcurrency o where"
			+ " o.pk.cpersona_compania = :company and o.pk.csubsistema = :subsystem and o.pk.cgrupoproducto = :productgroup"
			+ " and o.pk.cproducto = :product and o.pk.cmoneda = :currency";

	/**
	 * Sorting by orden makes the first row the first step of the product's workflow.
	 */
	private static final String HQL_FIRST_CONDITION = "select t.ccondicionoperativa from Tproductworkflow t where "
			+ "t.pk.cpersona_compania = :company and t.pk.csubsistema = :subsystem and t.cgrupoproducto = :productgroup "
			+ "and t.cproducto = :product order by t.orden";

	/**
	 * Matching fhasta to the default expiry timestamp keeps only the current row of the
	 * solicitude's payments.
	 */
	private static final String HQL_DEBIT_ACCOUNT = "select t.ccuenta_debito from Tsolicitudeforpayment t where "
			+ "t.pk.csolicitud = :solicitude and t.pk.secuencia = :sequence and t.pk.cpersona_compania = :company "
			+ "and t.pk.fhasta = :fhasta";

	private final Detail request;

	private final Integer company;

	private final Long solicitudeNumber;

	private final Integer internalSequence;

	private final Date accountingDate;

	private final String accountnumber;

	private final Taccount taccount;

	/**
	 * The order matters: the number and sequence must be known before the solicitude is read, and
	 * the account must be saved before the rows that carry its number.
	 */
	public AbstractApproval(Detail pRequest) throws Exception
	{
		this.request = pRequest;
		this.company = pRequest.getCompany();
		Table table = pRequest.findTableByName("TSOLICITUD");
		// With no TSOLICITUD table, an empty record makes every field lookup read null, so the
		// number falls back to the request's own field. The CCUENTA later set on that record stays
		// in it, while the request's field still gets the number.
		Record record = table == null || table.getRecords().isEmpty() ? new Record() : table.getRecords().get(0);
		Object number = record.findFieldByNameCreate("CSOLICITUD").getValue();
		if (number == null)
		{
			// AbstractSolicitude writes CSOLICITUD at the request's top level, so a request that
			// only carries that field can still be approved.
			number = pRequest.findFieldByNameCreate("CSOLICITUD").getValue();
		}
		this.solicitudeNumber = (Long) BeanManager.convertObject(number, Long.class);
		Integer sequence = (Integer) BeanManager.convertObject(record.findFieldByNameCreate("SECUENCIA").getValue(), Integer.class);
		// A record without SECUENCIA approves internal sequence 1.
		this.internalSequence = sequence == null ? Integer.valueOf(1) : sequence;
		Tsolicitude tsolicitude = this.solicitudeNumber == null ? null : SolicitudeHelper.getInstance().getSolicitude(
				this.company, this.solicitudeNumber, this.internalSequence);
		// A null number also lands here, and then the message shows null.
		if (tsolicitude == null)
		{
			throw new TorravioException("SOL012", "NO EXISTE NUMERO DE SOLICITUD {0}", new Object[] { this.solicitudeNumber });
		}
		if (APPROVED.equals(tsolicitude.getCestatussolicitud()))
		{
			throw new TorravioException("SOL013", "LA SOLICITUD {0} YA ESTA APROBADA", new Object[] { this.solicitudeNumber });
		}
		if (pRequest.getAccountingDate() == null)
		{
			// Setting the date on the request, not only locally, lets later commands of the same
			// request read the same accounting date.
			pRequest.setAccountingDate(FinancialHelper.getInstance().getAccountingdate(this.company, Integer.valueOf(0))
					.getFcontable());
		}
		this.accountingDate = pRequest.getAccountingDate();
		// For example, a next value of 4521 becomes "0000004521". A value longer than ten digits
		// is kept whole, because leftPad never cuts.
		this.accountnumber = StringUtils.leftPad(String.valueOf(Helper.nextValue("SCUENTA")), 10, '0');
		Timestamp now = ApplicationDates.getDBTimestamp();
		this.taccount = new Taccount();
		// The default expiry timestamp in the key marks the current row, valid from now.
		this.taccount.setPk(new TaccountKey(this.accountnumber, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.company));
		this.taccount.setFdesde(now);
		this.taccount.setNombrecuenta(tsolicitude.getNombrecuenta());
		this.taccount.setCpersona_cliente(tsolicitude.getCpersona_cliente());
		this.taccount.setCsubsistema(tsolicitude.getCsubsistema());
		this.taccount.setCgrupoproducto(tsolicitude.getCgrupoproducto());
		this.taccount.setCproducto(tsolicitude.getCproducto());
		this.taccount.setCmoneda(tsolicitude.getCmoneda());
		// Null when the product and currency have no classification row.
		this.taccount.setCclasificacioncontable((String) Helper.getSession().createQuery(HQL_CLASSIFICATION).setInteger(
				"company", this.company).setString("subsystem", tsolicitude.getCsubsistema()).setString("productgroup",
				tsolicitude.getCgrupoproducto()).setString("product", tsolicitude.getCproducto()).setString("currency",
				tsolicitude.getCmoneda()).uniqueResult());
		this.taccount.setCsucursal(pRequest.getOriginbranch());
		this.taccount.setCoficina(pRequest.getOriginoffice());
		this.taccount.setCestatuscuenta(APPROVED);
		this.taccount.setCcondicionoperativa(this.firstCondition(tsolicitude));
		this.taccount.setCsolicitud(this.solicitudeNumber);
		this.taccount.setSecuencia(this.internalSequence);
		this.taccount.setCusuario_oficialcuenta(tsolicitude.getCusuario_oficialcuenta());
		this.taccount.setCusuario_modificacion(pRequest.getUser());
		this.taccount.setFapertura(this.accountingDate);
		this.taccount.setNumeromensaje(pRequest.getMessageid());
		Helper.save(this.taccount);
		// Each row holds the person code (an Integer) first and the relation to the product
		// second. An empty list saves no person rows.
		for (Object[] person : this.persons())
		{
			Tpersonaccount personaccount = new Tpersonaccount();
			personaccount.setPk(new TpersonaccountKey((Integer) person[0], this.accountnumber,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.company));
			personaccount.setFdesde(now);
			personaccount.setCrelacionproducto((String) person[1]);
			Helper.save(personaccount);
		}
		// Null when the solicitude has no current debit account, and then no payment row is
		// written.
		String debitAccount = (String) Helper.getSession().createQuery(HQL_DEBIT_ACCOUNT).setLong("solicitude",
				this.solicitudeNumber).setInteger("sequence", this.internalSequence).setInteger("company", this.company)
				.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP).uniqueResult();
		if (debitAccount != null)
		{
			Taccountforpayment payment = new Taccountforpayment();
			// A new account has no payment rows yet, so this one takes sequence 1.
			payment.setPk(new TaccountforpaymentKey(this.accountnumber, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
					this.company, Integer.valueOf(1)));
			payment.setFdesde(now);
			payment.setCcuenta_debito(debitAccount);
			// no renewal event: the end of day's payment (temporal PaymentCommand) debits only such rows
			payment.setEventorenovacion("N");
			Helper.save(payment);
		}
		// Once this status is in place, another approval of the same solicitude and sequence fails
		// with SOL013.
		tsolicitude.setCestatussolicitud(APPROVED);
		record.findFieldByNameCreate("CCUENTA").setValue(this.accountnumber);
		// AbstractProductApproval reads this field after process to find the account it opens.
		pRequest.findFieldByNameCreate("CCUENTA").setValue(this.accountnumber);
	}

	/**
	 * Answers the condition of the lowest orden, or null when the product has no workflow rows.
	 */
	private String firstCondition(Tsolicitude pTsolicitude) throws Exception
	{
		List<?> conditions = Helper.getSession().createQuery(HQL_FIRST_CONDITION).setInteger("company", this.company)
				.setString("subsystem", pTsolicitude.getCsubsistema()).setString("productgroup",
						pTsolicitude.getCgrupoproducto()).setString("product", pTsolicitude.getCproducto()).list();
		return conditions.isEmpty() ? null : (String) conditions.get(0);
	}

	/** The persons of the solicitude and their relation to the product. */
	@SuppressWarnings("unchecked")
	private List<Object[]> persons() throws Exception
	{
		// Only current rows of this company, solicitude number and sequence are read.
		return (List<Object[]>) Helper.getSession().createQuery("select t.pk.cpersona, t.crelacionproducto from Tpersonsolicitude t "
				+ "where t.pk.csolicitud = :solicitude and t.pk.secuencia = :sequence and t.pk.cpersona_compania = :company "
				+ "and t.pk.fhasta = :fhasta").setLong("solicitude", this.solicitudeNumber).setInteger("sequence",
				this.internalSequence).setInteger("company", this.company).setTimestamp("fhasta",
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP).list();
	}

	public Detail getRequest()
	{
		return this.request;
	}

	public Integer getCompany()
	{
		return this.company;
	}

	public Long getSolicitudeNumber()
	{
		return this.solicitudeNumber;
	}

	public Integer getInternalSequence()
	{
		return this.internalSequence;
	}

	public Date getAccountingDate()
	{
		return this.accountingDate;
	}

	public String getAccountnumber()
	{
		return this.accountnumber;
	}

	public Taccount getTaccount()
	{
		return this.taccount;
	}

	public String getMessageNumber()
	{
		return this.request.getMessageid();
	}

}
