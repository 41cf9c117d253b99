/*
 * Rebuilds the installment schedule of a credit account from the values entered on a maintenance
 * Detail. executeNormal first reads the form fields and loads the account row, then checks the
 * first payment date against per-company minimum and maximum day parameters. It loads the rate
 * categories, the loan account and the liquidation charges. When the loan product says so, it
 * deletes any existing rows in tcuentacuotas and tcuentacuotascategorias and generates a new
 * schedule through AccountInstallment. It then saves the quotas and their categories and updates
 * the loan account and the account. The private methods share state through instance fields and
 * must run in the order executeNormal calls them; the reverse transaction changes nothing.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.AccountInstallment;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.QuotaBean;
import com.torravio.common.QuotaCategoryBean;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.Tsubaccountid;
import com.torravio.hb.persistence.acco.TsubaccountidKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.prod.loan.TloanproductKey;
import com.torravio.helper.InstallmentHelper;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.hibernate.SQLQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mantenimiento de las tablas de pago de cuota (tcuentacuotas), solo cuentas de
 * crédito
 * 
 */
public class UpdateCreditTable extends MaintenanceCommand {

	private static final Logger log = LoggerFactory.getLogger(UpdateCreditTable.class);
	private static final String VALIDATEDAYSMINLOAN = "VALIDATEDAYSMINLOAN";
	private static final String VALIDATEDAYSMAXLOAN = "VALIDATEDAYSMAXLOAN";
	/**
	 * Loaded in getdateopening and read by the later steps, including schedule generation and the
	 * final account update.
	 */
	private Taccount tcuenta = null;
	private List<Tcategoriesratesaccount> tcuentacategoriastasas = null;
	private Tloanaccount tabletcuentacolocaciones = null;
	private List<Tliquidationaccount> tcuentaliquidacion = null;
	/**
	 * Account code taken from the TCUENTA criterion; used for the account and loan-account
	 * lookups.
	 */
	private String accountcode = null;
	/**
	 * Account code read back from the loaded account row; used for the categories, liquidation and
	 * quota queries and deletes.
	 */
	private String requestcode = null;
	private BigDecimal capital = BigDecimal.ZERO;
	private Integer term = null;
	private Integer quotenumber = null;
	private Integer capitalFrequency = null;
	private Integer intrestFrequency = null;
	private String quoteType = null;
	private String calculationBase = null;
	private Date openingdate = null;
	private Integer company = null;
	private String adjustemntQuota = null;
	private Integer capitalGracePeriod = null;
	/**
	 * Passed as the fhasta key, so lookups only match rows whose fhasta equals the default expiry
	 * timestamp.
	 */
	private Timestamp finaldate = ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
	private Date fromPaymentsDate = null;
	private Integer paymentDay = null;
	/**
	 * Message id of the request, stamped on every saved quota row.
	 */
	private String Nmensaje;
	/**
	 * Shared query helper; each query step replaces its sentence and parameters before reading.
	 */
	private UtilHB util = new UtilHB();
	private ConcurrentHashMap<String, Object> parameters = null;
	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail detail) throws Exception {

		// Must run first: it loads tcuenta and requestcode, which every later step uses.
		getdataform(detail);
		Date finiciopagos = fromPaymentsDate;

		// Validar las fechas de pago
		if (finiciopagos != null)
			validateDate();
		getdatatables();
		// Old schedules are deleted only when a new one will be generated, so for other products
		// the existing table is kept.
		if (isInstallmentProduct()) {
			deletePreviousInstallmentTable();
			generateInstallmentTable();
		}
		return detail;
	}

	/**
	 * Looks up the loan product by company, subsystem, product group, product and default expiry.
	 * It returns true only when the product exists and its tasaanticipada is not "1" (a null value
	 * counts as true); when no product is found it returns false.
	 */
	private boolean isInstallmentProduct() {
		String sub = tcuenta.getCsubsistema();
		String gru = tcuenta.getCgrupoproducto();
		String pro = tcuenta.getCproducto();
		String tas = "";
		TloanproductKey tlpKey = new TloanproductKey(company, sub, gru, pro,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tloanproduct tl = (Tloanproduct) Helper.getBean(Tloanproduct.class, tlpKey);
		if (tl != null) {
			tas = tl.getTasaanticipada();
			if (!"1".equals(tas))
				return true;
		}
		return false;

	}

	/**
	 * Obtener los datos de la pantalla de Detail
	 * 
	 * @param detail
	 */
	private void getdataform(Detail detail) {
		// All fields are read only when the Detail carries a TCUENTA table; otherwise they keep
		// their initial values.
		Table table = detail.findTableByName("TCUENTA");
		if (table != null) {
			company = (Integer) BeanManager.convertObject(detail.getCompany().toString(), Integer.class);
			accountcode = (String) BeanManager.convertObject(table.findCriterionByName("CCUENTA").getValue(),
					String.class);

			capital = (BigDecimal) BeanManager.convertObject(detail.findFieldByNameCreate("MONTOCAPITAL").getValue(),
					BigDecimal.class);

			term = (Integer) BeanManager.convertObject(detail.findFieldByNameCreate("PLAZO").getValue(), Integer.class);

			quotenumber = (Integer) BeanManager.convertObject(detail.findFieldByNameCreate("NUMEROCUOTAS").getValue(),
					Integer.class);

			capitalFrequency = (Integer) BeanManager.convertObject(
					detail.findFieldByNameCreate("FRECUENCIACAPITAL").getValue(), Integer.class);

			intrestFrequency = (Integer) BeanManager.convertObject(
					detail.findFieldByNameCreate("FRECUENCIAINTERES").getValue(), Integer.class);

			quoteType = (String) BeanManager.convertObject(detail.findFieldByNameCreate("TIPOCUOTA").getValue(),
					String.class);

			calculationBase = (String) BeanManager.convertObject(detail.findFieldByNameCreate("BASECALCULO").getValue(),
					String.class);

			openingdate = (Date) BeanManager.convertObject(detail.findFieldByNameCreate("FECHAAPERTURA").getValue(),
					Date.class);

			fromPaymentsDate = (Date) BeanManager.convertObject(
					detail.findFieldByNameCreate("FECHAINICIOPAGO").getValue(), Date.class);

			paymentDay = (Integer) BeanManager.convertObject(detail.findFieldByNameCreate("DIAPAGO").getValue(),
					Integer.class);
			adjustemntQuota = (String) BeanManager.convertObject(
					detail.findFieldByNameCreate("AJUSTECUOTA").getValue(), String.class);
			Nmensaje = detail.getMessageId();
			// Loads the account row before validatePaymentDay, which itself uses only the form
			// values already read.
			getdateopening();
			// May replace the term read from PLAZO with a day count derived from the payment
			// dates.
			validatePaymentDay();
		}
	}

	/**
	 * Recomputes term as the days from opening to the first payment plus each following monthly
	 * gap. Example: opening Jan 1, first payment Feb 1, 3 quotas in a non-leap year gives 31 + 28
	 * + 31 = 90. Because c is advanced cumulatively, once a month clamps the day (Jan 31 to Feb
	 * 28), later months keep the clamped day.
	 */
	private void validatePaymentDay() {
		if (fromPaymentsDate == null || paymentDay == null || paymentDay <= 0)
			return;
		// plazo total: dias hasta la primera fecha de pago mas los dias de las
		// siguientes cuotas mensuales
		int totalTerm = getDaysBetweenDates(fromPaymentsDate, openingdate);
		// With one quota the loop does not run and term is just the days to the first payment.
		int nextMonths = quotenumber - 1;
		Calendar c = Calendar.getInstance();
		c.setTime(fromPaymentsDate);
		Date lastDate = fromPaymentsDate;
		for (int i = 0; i < nextMonths; i++) {
			int tempDays = 0;
			c.add(Calendar.MONTH, 1);
			Date tempDate = new Date(c.getTimeInMillis());
			tempDays = getDaysBetweenDates(tempDate, lastDate);
			totalTerm += tempDays;
			lastDate = tempDate;
		}
		this.term = totalTerm;
	}

	/**
	 * Returns date1 minus date2 in whole days, truncated toward zero, so a 23-hour gap counts as
	 * 0.
	 */
	private int getDaysBetweenDates(Date date1, Date date2) {
		return (int) TimeUnit.DAYS.convert((date1.getTime() - date2.getTime()), TimeUnit.MILLISECONDS);
	}

	/**
	 * Obtener fecha de Apertura de la cuenta
	 */
	private void getdateopening() {
		final String HQL_Tcuenta = "from com.torravio.hb.persistence.acco.Taccount t "
				+ " where t.pk.ccuenta = :ccuenta and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :compania";
		util.setSentence("");
		util.setSentence(HQL_Tcuenta);
		parameters = new ConcurrentHashMap<String, Object>();
		parameters.put("ccuenta", accountcode);
		parameters.put("fhasta", finaldate);
		parameters.put("compania", company);
		util.setParametersValue(parameters);
		util.setReadonly(true);
		// The single matching account row; its code becomes requestcode.
		tcuenta = (Taccount) util.getObject();
		requestcode = tcuenta.getPk().getCcuenta();
	}

	/**
	 * Obtener los datos de las tablas
	 * 
	 * @throws Exception
	 */
	private void getdatatables() throws Exception {
		String comp = "compania";
		final String HQL_Tcuentacategoriastasas = "from com.torravio.hb.persistence.acco.Tcategoriesratesaccount t "
				+ " where t.pk.ccuenta = :ccuenta and t.pk.cpersona_compania = :compania";
		util.setSentence("");
		util.setSentence(HQL_Tcuentacategoriastasas);
		parameters = new ConcurrentHashMap<String, Object>();
		parameters.put("ccuenta", requestcode);
		parameters.put(comp, company);
		util.setParametersValue(parameters);
		util.setReadonly(true);
		// Rate categories of the account, passed unchanged to AccountInstallment.
		tcuentacategoriastasas = util.getList();

		final String HQL_tcuentacolocaciones = "from com.torravio.hb.persistence.acco.loan.Tloanaccount t "
				+ " where t.pk.ccuenta = :ccuenta and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :compania";
		util.setSentence("");
		util.setSentence(HQL_tcuentacolocaciones);
		parameters = new ConcurrentHashMap<String, Object>();
		parameters.put("ccuenta", accountcode);
		parameters.put("fhasta", finaldate);
		parameters.put(comp, company);
		util.setParametersValue(parameters);
		util.setReadonly(true);
		tabletcuentacolocaciones = (Tloanaccount) util.getObject();
		// Capital grace periods come from the loan account, not from the form.
		capitalGracePeriod = tabletcuentacolocaciones.getPeriodosgracia();

		final String HQL_Tcuentaliquidacion = "from com.torravio.hb.persistence.acco.Tliquidationaccount t "
				+ " where t.pk.ccuenta = :ccuenta and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :compania and t.rubro not in (4,6)";

		util.setSentence(HQL_Tcuentaliquidacion);
		parameters = new ConcurrentHashMap<String, Object>();
		parameters.put("ccuenta", requestcode);
		parameters.put("fhasta", finaldate);
		parameters.put(comp, company);
		util.setParametersValue(parameters);
		util.setReadonly(true);
		tcuentaliquidacion = util.getList(false);
		// Only the first charge with cuota "1" is touched. A null valoraplicado is filled from
		// valortarifario before saving, and the loop stops after that one row.
		for (Tliquidationaccount laccount : tcuentaliquidacion) {
			if (laccount.getCuota() != null && laccount.getCuota().compareTo("1") == 0) {
				if (laccount.getValoraplicado() == null) {
					laccount.setValoraplicado(laccount.getValortarifario());
				}
				Helper.saveOrUpdate(laccount);
				break;
			}
		}
	}

	/**
	 * Transacccion de Reverso
	 */
	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		// Reverse performs no work and returns the request unchanged.
		return detail;
	}

	/**
	 * borra tabla anterior de cuotas si existiera
	 */
	private void deletePreviousInstallmentTable() throws Exception {
		// Counts the existing quota rows first, so the deletes run only when a previous schedule
		// exists.
		final String SQL_QUOTAS = "select count (*) from tcuentacuotas t where t.ccuenta = :ccuenta "
				+ "and t.cpersona_compania = :company ";
		SQLQuery query = Helper.createSQLQuery(SQL_QUOTAS);
		query.setString("ccuenta", requestcode);
		query.setInteger("company", company);
		Object result = query.uniqueResult();
		Integer total = (Integer) BeanManager.convertObject(result, Integer.class);
		if (total != null && total > 0) {
			// Category rows are removed before the quota rows they belong to.
			deleteCategoriesQuotas(requestcode, company);
			SQLQuery sqlquery = Helper
					.createSQLQuery("delete from tcuentacuotas where ccuenta = :ccuenta and cpersona_compania = :company");
			sqlquery.setString("ccuenta", requestcode);
			sqlquery.setInteger("company", company);
			sqlquery.executeUpdate();
		}
	}

	private void deleteCategoriesQuotas(String ccuenta, Integer company) {
		SQLQuery sqlquery = Helper.createSQLQuery(
				"delete from tcuentacuotascategorias where ccuenta = :ccuenta and cpersona_compania = :company");
		sqlquery.setString("ccuenta", ccuenta);
		sqlquery.setInteger("company", company);
		sqlquery.executeUpdate();
	}

	/**
	 * Genera el Calendario de pago
	 * 
	 * @throws Exception
	 */
	private void generateInstallmentTable() throws Exception {
		// Built from the form values, with term possibly recomputed by validatePaymentDay.
		AccountInstallment accountIns = new AccountInstallment(tcuenta, tcuentacategoriastasas, capital, term,
				quotenumber, capitalFrequency, intrestFrequency, quoteType, calculationBase, openingdate, paymentDay);

		accountIns.setCapitalGracePeriod(capitalGracePeriod);
		accountIns.adjustemntQuota = adjustemntQuota;
		// Cleared so the quota amount is computed rather than fixed.
		accountIns.fixQuota = null;
		accountIns.firstPaymentDate = fromPaymentsDate;

		// Present-value calculation and FECI are switched on only when the loan account holds "1"
		// in the matching flag.
		String calculatePresentValue = tabletcuentacolocaciones.getCalculavalorpresente();
		if (calculatePresentValue != null && calculatePresentValue.compareTo("1") == 0) {
			accountIns.setCalculatePresentValue(true);
		}
		accountIns.setListLiquidationAccount(tcuentaliquidacion);
		accountIns.setCalculatefeci(false);
		String feci = tabletcuentacolocaciones.getGravafeci();
		if (feci != null && feci.compareTo("1") == 0) {
			accountIns.setCalculatefeci(true);
		}
		// Order matters: the quotas are saved before setUpdateLoanAccount, which may read quota 1
		// back. The loan account is updated before setUpdateTaccount copies its opening date.
		accountIns.generate();
		quotaSaver(accountIns);
		setUpdateLoanAccount(accountIns);
		setUpdateTaccount();
	}

	/**
	 * Moves the account from the document-printing condition to legal approval, and copies the
	 * opening date the loan account just received.
	 */
	private void setUpdateTaccount() throws Exception {
		if (this.tcuenta != null) {
			if (OperativeConditionsTypes.IMPRESION_DOCUMENT_LOAN.getStatus().equals(tcuenta.getCcondicionoperativa())) {
				tcuenta.setCcondicionoperativa(OperativeConditionsTypes.FOR_LEGAL_APPROVAL.getStatus());
			}
			tcuenta.setFapertura(this.tabletcuentacolocaciones.getFapertura());
			Helper.update(tcuenta);
		}

	}

	/**
	 * Each generated bean is cast to the persisted quota type and saved with the message id. For a
	 * nonzero subaccount, a subaccount id row is ensured first. The full category list is scanned
	 * once per quota.
	 */
	private void quotaSaver(AccountInstallment accoinstallment) throws Exception {
		List<QuotaBean> lQuotaBean = null;
		List<QuotaCategoryBean> lQuotaCategoryBean = null;
		lQuotaBean = accoinstallment.getInstallmentTable().getQuotasBean();
		lQuotaCategoryBean = accoinstallment.getInstallmentTable().getQuotaCategoryBean();

		for (QuotaBean quotaBean : lQuotaBean) {
			Tquotasaccount tquotasaccount = (Tquotasaccount) quotaBean;
			tquotasaccount.setNumeromensaje(Nmensaje);
            if (tquotasaccount.getPk().getSubcuenta().intValue() != 0)
                createTsubaccountid(tquotasaccount.getPk().getSubcuenta());
			Helper.saveOrUpdate(tquotasaccount);
			getCategoriesByQuota(lQuotaCategoryBean, tquotasaccount);
		}
	}

	/**
	 * Checks that the first payment falls between the company's VALIDATEDAYSMINLOAN and
	 * VALIDATEDAYSMAXLOAN days after opening, bounds inclusive. Example: with min 30 and max 60, a
	 * gap of 45 days passes and 61 throws SOL024. If either parameter row is missing, DVI047 is
	 * thrown instead.
	 */
	private void validateDate() throws Exception {
		Date startDate = fromPaymentsDate;
		Date openDate = openingdate;

		long difference = (startDate.getTime() - openDate.getTime());

		// The long division already truncates toward zero before Math.floor sees it, so a first
		// payment 36 hours before opening gives -1.
		int days = (int) Math.floor(difference / (1000 * 60 * 60 * 24 * 1L));

		TsystemparametercompanyKey tsysparamcompminKey = new TsystemparametercompanyKey(company, VALIDATEDAYSMINLOAN,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsystemparametercompany validatedaysmin = (Tsystemparametercompany) Helper.getSession()
				.get(Tsystemparametercompany.class, tsysparamcompminKey);

		TsystemparametercompanyKey tsysparamcompmaxKey = new TsystemparametercompanyKey(company, VALIDATEDAYSMAXLOAN,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsystemparametercompany validatedaysmax = (Tsystemparametercompany) Helper.getSession()
				.get(Tsystemparametercompany.class, tsysparamcompmaxKey);

		if (validatedaysmin != null && validatedaysmax != null) {
			// The bounds compared come from ParameterHelper, while the SOL024 message shows the
			// numeric values of the rows read above.
			if (days >= ParameterHelper.getInstance()
					.obtainParameterNumber(UpdateCreditTable.VALIDATEDAYSMINLOAN, company).intValue()
					&& days <= ParameterHelper.getInstance()
							.obtainParameterNumber(UpdateCreditTable.VALIDATEDAYSMAXLOAN, company).intValue())
				return;
			else
				throw new TorravioException("SOL024",
						"Fecha Inicio de Pago debe ser mayor o igual a {0} dias y menor o igual a {1} dias",
						new Object[] { validatedaysmin.getValornumerico(), validatedaysmax.getValornumerico() });
		} else
			throw new TorravioException("DVI047", "PARAMETRO NO DEFINIDO {0} o {1}",
					new Object[] { VALIDATEDAYSMINLOAN, VALIDATEDAYSMAXLOAN });

	}

	/**
	 * Saves only the category rows whose subaccount equals the quota's subaccount.
	 */
	private void getCategoriesByQuota(List<QuotaCategoryBean> lQuotaCategoryBean, Tquotasaccount tquotasaccount)
			throws Exception {
		for (QuotaCategoryBean quotaCategoryBean : lQuotaCategoryBean) {
			Tquotascategoriesaccount tquotascategoriesaccount = (Tquotascategoriesaccount) quotaCategoryBean;
			if (tquotascategoriesaccount.getPk().getSubcuenta()
					.compareTo(tquotasaccount.getPk().getSubcuenta()) != 0 )
				continue;
			
			Helper.saveOrUpdate(tquotascategoriesaccount);
		}
	}

	/**
	 * Creates the subaccount id row for the account code, company and subaccount only when none
	 * exists. It uses a local UtilHB so the shared helper's query state is untouched.
	 */
	private void createTsubaccountid(Integer pSubaccount) throws Exception {

		TsubaccountidKey tsubaccountidKey = new TsubaccountidKey(
				this.tcuenta.getPk().getCcuenta(), this.tcuenta.getPk().getCpersona_compania(),
				pSubaccount);

		UtilHB util = new UtilHB();
		Tsubaccountid tsubaccountid = (Tsubaccountid) util.getObjectByKey(
				Tsubaccountid.class, tsubaccountidKey);
		if (tsubaccountid == null) {
			tsubaccountid = new Tsubaccountid(tsubaccountidKey);
			Helper.saveOrUpdate(tsubaccountid);
		}
		log.debug("Subcuenta " + tsubaccountid.toString());
	}

	/**
	 * Writes the generated end date, quota count and term onto the loan account, together with the
	 * opening date from the form.
	 */
	private void setUpdateLoanAccount(AccountInstallment accountInstallment) throws Exception {
		this.tabletcuentacolocaciones.setFvencimiento(accountInstallment.getEndPaymentDate());
		this.tabletcuentacolocaciones.setNumerocuotas(accountInstallment.getQuotasQuantity());
		this.tabletcuentacolocaciones.setPlazo(accountInstallment.getTerm());
		this.tabletcuentacolocaciones.setFapertura(this.openingdate);
		// Without a first payment date, the due date of quota 1 is used, read back from the quotas
		// that quotaSaver has already saved.
		if (accountInstallment.getFirstPaymentDate() == null) {
			// Colocar fecha de vencimiento de la cuota 1ra cuota
			Tquotasaccount firstQuota = InstallmentHelper.getInstance().getQuota(this.tcuenta, 1);
			if (firstQuota != null && firstQuota.getFvencimiento() != null)
				tabletcuentacolocaciones.setFiniciopagos(firstQuota.getFvencimiento());
		} else {
			this.tabletcuentacolocaciones.setFiniciopagos(accountInstallment.getFirstPaymentDate());
		}
		Helper.update(this.tabletcuentacolocaciones);
	}

}
