/*
 * Computes a loan's insurance charge, limited by a cut-off date derived from the client's birth
 * date, either as a single flat debit or spread over the installments. executeNormal works on a
 * loan solicitation carried in the Detail tables. When the TSOLICITUDCOLOCACIONES table is absent,
 * it instead recalculates an existing account through modifyAccount, writing quotas, quota
 * categories and the liquidation row through Helper. Both paths first call getPersonAge, which
 * stores the cut-off in the fexpiration field, and then getData, whose rule result chooses flat or
 * per-quota charging and supplies the item code; later steps read fexpiration, so that order must
 * hold. Clients whose person type is JUR are left unchanged.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.prod.loan.TloanproductKey;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.soli.loan.TloansolicitudeKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.rules.helper.RuleHelper;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObtainDisencumbranceInsuranceFlat extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Cut-off date set by getPersonAge from the birth date plus a company parameter. It is
	 * instance state shared between getPersonAge and the pricing code, so it must be set in the
	 * same execution before it is read.
	 */
	private Dates fexpiration;

	 /**
	  * Builds the insurance charge for a solicitation and writes it into the matching
	  * TSOLICITUDLIQUIDACION record. Solicitation and loan data are read from the first record of
	  * their tables, so each table is expected to hold one record.
	  */
	 @Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		Table tsolicitudeliquidation = null;
		Table tloanSolicitude = null;
		Table tsolicitude = null;
		pDetail.deleteUnusedTables();
		
		// ACA OBTENEMOS EL DETALLE
		// SI NO ES UNA SOLICITUD SE MODIFICA LA CUENTA Y SE SALE
		tloanSolicitude = pDetail.findTableByName("TSOLICITUDCOLOCACIONES");
		// Without the loan solicitation table this is an existing account: the account is
		// recalculated in the database and the Detail is returned as is.
		if (tloanSolicitude == null) {
			modifyAccount(pDetail);
			return pDetail;
		}

		tsolicitude = pDetail.findTableByName("TSOLICITUD");

		tsolicitudeliquidation = pDetail.findTableByName("TSOLICITUDLIQUIDACION");
		BigDecimal amount = Constant.BD_ZERO;
		if (tloanSolicitude != null) {
			amount = (BigDecimal) ((Record) tloanSolicitude.getRecords().iterator().next()).findFieldByNameCreate("MONTOPRESTAMO").getBigDecimalValue();
		}
		// Term starts as PLAZO and is replaced below by the opening-to-cut-off difference when
		// coverage ends before maturity.
		Integer term = (Integer) ((Record) tloanSolicitude.getRecords().iterator().next()).findFieldByName("PLAZO")
				.getIntegerValue();
		BigDecimal rate = null;

		String subsystem = (String) ((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("CSUBSISTEMA")
				.getStringValue();
		String productGroup = (String) ((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("CGRUPOPRODUCTO")
				.getStringValue();
		String product = (String) ((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("CPRODUCTO").getStringValue();

		// The product is read at its current version; only its calculation base is used, to turn
		// the annual rate into a per-day rate.
		TloanproductKey key = new TloanproductKey(pDetail.getCompany(), subsystem, productGroup, product,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tloanproduct tloanproduct = (Tloanproduct) Helper.getBean(Tloanproduct.class, key);
		Integer cpersona = (Integer) ((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("CPERSONA_CLIENTE")
				.getIntegerValue();

		Date fapertura = null;
		Date fvencimiento = null;

		// When GENERANUMEROSOLICITUD is present and equals 0, the opening and maturity dates come
		// from the stored solicitation rows; otherwise they come from the fields sent in the
		// Detail.
		Field verify = pDetail.findFieldByName("GENERANUMEROSOLICITUD");
		if (verify != null && verify.getValue() != null && verify.getIntegerValue().compareTo(0) == 0) {
			TsolicitudeKey tsk = new TsolicitudeKey(((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("CSOLICITUD")
					.getLongValue(), ((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("SECUENCIA").getIntegerValue(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
			Tsolicitude tsolicitud = (Tsolicitude) Helper.getBean(Tsolicitude.class, tsk);
			fapertura = tsolicitud.getFapertura();
			TloansolicitudeKey key1 = new TloansolicitudeKey(tsolicitud.getPk().getCsolicitud(), tsolicitud.getPk().getSecuencia(),
					tsolicitud.getPk().getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tloansolicitude tloansolicitude = (Tloansolicitude) Helper.getBean(Tloansolicitude.class, key1);
			fvencimiento = tloansolicitude.getFvencimiento();
		} else {
			fapertura = ((Record) tsolicitude.getRecords().iterator().next()).findFieldByName("TSOLICITUD.FAPERTURA").getRealDateValue();
			fvencimiento = ((Record) tloanSolicitude.getRecords().iterator().next()).findFieldByName("FVENCIMIENTO")
					.getRealDateValue();
		}

		TpersonKey tpKey = new TpersonKey(cpersona, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tperson tp = (Tperson) Helper.getBean(Tperson.class, tpKey);
		// DEBITAR EL SEGURO O AFECTAR POR CUOTAS...
		if (tp != null) {
			if (!"JUR".equals(tp.getCtipopersona())) {
				// Must run before fexpiration is read; it throws DVI280 when the client has no
				// birth date.
				getPersonAge(pDetail.getCompany(), cpersona);
				Dates faperturaLoan = new Dates(fapertura, CalculationBase.B365365);
				// The cut-off shortens the term only when it is still ahead of the accounting date
				// and falls on or before loan maturity. For example, a cut-off 400 units after
				// opening on a loan maturing after 720 gives a term of 400.
				if (pDetail.getAccountingDate().before(fexpiration.getDate()) && fexpiration.getDate().compareTo(fvencimiento) <= 0) {
					term = fexpiration.substract(faperturaLoan);
				}

				// Element 0 is the COBRA_FLAT flag and element 1 is the item code (RUBRO) that the
				// insurance liquidation record carries.
				List<Object> list = getData(amount);

				for (Record record : tsolicitudeliquidation.getRecords()) {
					// Only the liquidation record for the rule's item is priced; the break below
					// stops after the first match.
					if (record.findFieldByName("RUBRO").getIntegerValue().intValue() != ((Integer) list.get(1)).intValue()) {
						continue;
					}
					rate = record.findFieldByName("TASATARIFARIO").getBigDecimalValue();
					rate = (rate == null ? BigDecimal.ZERO : rate);
					// Converts the annual percentage into a per-day rate at 12 decimals: 3.6 with
					// a year base of 360 gives 3.6 / 36000 = 0.0001.
					rate = (rate).divide(new BigDecimal(CalculationBase.getCalculationBase(tloanproduct.getCbasecalculo()).getYearBase())
							.multiply(Constant.BD_ONE_HUNDRED), 12, RoundingMode.HALF_UP);

					
					Transaction transaction = new Transaction(record.findFieldByName("CSUBSISTEMA").getStringValue(), record
							.findFieldByName("CTRANSACCION").getStringValue(), record.findFieldByName("VERSIONTRANSACCION").getStringValue());
					// The item definition supplies the category used to locate the per-quota
					// insurance rows.
					Titemdefinition item = transaction.getTitemdefinition(record.findFieldByName("RUBRO").getIntegerValue());
					// SI SE COBRA FLAT, SE COBRA EL SEGURO UNA SOLA VEZ
					if ("SI".compareTo(list.get(0).toString()) == 0) {
						BigDecimal value = amount.multiply(rate).multiply(new BigDecimal(term.intValue()));
						value = value.divide(Constant.BD_ONE, 2, RoundingMode.HALF_UP);
						// A cut-off already before the accounting date leaves no coverage, so the
						// charge becomes zero.
						if (fexpiration.getDate().before(pDetail.getAccountingDate())) {
							value = BigDecimal.ZERO;
						}
						record.findFieldByName("VALORTARIFARIO").setValue(value);
						record.findFieldByName("VALORAPLICADO").setValue(value);
						// The flat charge is debited once (DEBITO 1, CUOTA 0), so the per-quota
						// insurance of this category is stripped from the quota tables.
						record.findFieldByName("DESCUENTO").setValue(0);
						record.findFieldByName("CUOTA").setValue(0);
						record.findFieldByName("DEBITO").setValue(1);
						deleteInsuranceByQuota(pDetail, item.getCategoria());
					} else {
						// Per-quota charging: the total from calculateValue becomes the
						// liquidation value, and the flags are reversed (CUOTA 1, DEBITO 0) so it
						// is collected with the installments.
						BigDecimal value = calculateValue(pDetail, amount, rate, item.getCategoria());
						record.findFieldByName("VALORTARIFARIO").setValue(value);
						record.findFieldByName("VALORAPLICADO").setValue(value);
						record.findFieldByName("DESCUENTO").setValue(0);
						record.findFieldByName("CUOTA").setValue(1);
						record.findFieldByName("DEBITO").setValue(0);
					}
					break;
				}
			}
		}
		return pDetail;
	}
	
	/**
	 * Recalculates insurance on a persisted loan account. It finds the liquidation row for the
	 * rule's item and either spreads the charge over the quotas (flag NO) or turns it into one
	 * flat charge. Returns without changes when the person is missing, is of type JUR, or has no
	 * liquidation row for the item.
	 */
	private void modifyAccount(Detail pDetail) throws Exception {
		Table table = pDetail.findTableByName("TCUENTA");
		String account = "";
		Boolean update = true;
		// The account number comes from the CCUENTA field when there is no TCUENTA table,
		// otherwise from that table's CCUENTA criterion.
		if (table == null) {
			account = pDetail.findFieldByNameCreate("CCUENTA").getStringValue();
		} else {
			account = (String) BeanManager.convertObject(table.findCriterionByName("CCUENTA").getValue(), String.class);
		}
		TaccountKey taccountKey = new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
		Taccount taccount = (Taccount) Helper.getBean(Taccount.class, taccountKey);
		TloanaccountKey key = new TloanaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
		Tloanaccount tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, key);
		Integer cpersona = taccount.getCpersona_cliente();
		TpersonKey tpKey = new TpersonKey(cpersona, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tperson tp = (Tperson) Helper.getBean(Tperson.class, tpKey);
		
		if (tp != null) {
			if (!"JUR".equals(tp.getCtipopersona())) {
				getPersonAge(pDetail.getCompany(), cpersona);
				List<Object> list = getData(tloanaccount.getMontoprestamo());
				Tliquidationaccount liquidation = getTliquidationAccount(account, pDetail.getCompany(), (Integer) list.get(1));
				// No liquidation row for the item means the account carries no such insurance, so
				// nothing is updated.
				if (liquidation == null) {
					return;
				}
				List<Tquotasaccount> listQuotas = LoanHelper.getInstance().getQuotasLoanAccount(pDetail.getCompany(), account);
				
				if (liquidation == null) {
					return;
				}
				// NO selects per-quota charging; any other flag value takes the flat branch.
				if ("NO".compareTo(list.get(0).toString()) == 0) {
					for (Tquotasaccount quotaAccount : listQuotas) {
						quotaAccount.setSeguro(BigDecimal.ZERO);
					}
					BigDecimal insurance = Constant.BD_ZERO;
					BigDecimal rate = liquidation.getTasataaplicada();
					Transaction transaction = new Transaction(liquidation.getCsubsistema(), liquidation.getCtransaccion(), liquidation.getVersiontransaccion());
					Titemdefinition item = transaction.getTitemdefinition((Integer) list.get(1));
					
					rate = rate.divide(new BigDecimal(CalculationBase.getCalculationBase(tloanaccount.getCbasecalculo()).getYearBase())
							.multiply(Constant.BD_ONE_HUNDRED), 12, RoundingMode.HALF_UP);
					for (Tquotasaccount quota : listQuotas) {
						BigDecimal insuranceByQuota = Constant.BD_ZERO;
						BigDecimal reducedCapital = quota.getCapitalreducido();
						Integer days = quota.getNumerodiascalendario();
						// Each quota is priced as reduced capital × rate × calendar days, for
						// example 5000 × 0.0001 × 30 = 15.00, and zeroed when it matures after the
						// cut-off.
						BigDecimal value = reducedCapital.multiply(rate).multiply(new BigDecimal(days.intValue()));
						value = value.divide(Constant.BD_ONE, 2, RoundingMode.HALF_UP);
						if (quota.getFvencimiento().compareTo(fexpiration.getDate()) > 0) {
							value = BigDecimal.ZERO;
						}
						// The total includes quotas already due, because it is accumulated before
						// the skip below.
						insurance = insurance.add(value);
						List<Tquotascategoriesaccount> listCategories = LoanHelper.getInstance().getListTquotascategoriesAccount(account, pDetail.getCompany(), quota.getPk().getSubcuenta(), quota.getPk().getSsubcuenta());
						
						// Quotas due on or before the accounting date keep their stored categories
						// and are not written.
						if (quota.getFvencimiento().compareTo(pDetail.getAccountingDate()) <= 0) {
							continue;
						}
						for (Tquotascategoriesaccount quotaCategory : listCategories) {
							String categoryByQuota = quotaCategory.getPk().getCategoria();
							String balanceGroup = quotaCategory.getPk().getCgrupobalance();
							// Only the category of the insurance item is overwritten with the new
							// value.
							if (item.getCategoria().compareTo(categoryByQuota) == 0) {
								quotaCategory.setValorcategoria(value);
								quotaCategory.setValordeudorcategoria(value);
								Helper.update(quotaCategory);
							}
							TsubsystemcategorygroupKey groupKey = new TsubsystemcategorygroupKey(categoryByQuota, balanceGroup, SubsystemTypes.LOAN.getCode(), pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
							Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class, groupKey);
							if (tsubsystemcategorygroup != null && tsubsystemcategorygroup.getGrupocategoria().compareTo("INSURANCE") == 0) {
								insuranceByQuota = insuranceByQuota.add(quotaCategory.getValorcategoria());
							}
						}
						quota.setSeguro(value);
						Helper.update(quota);
					}
					
					// The liquidation gets the sum over all quotas; it is saved at the end because
					// update is still true.
					liquidation.setValoraplicado(insurance);
					liquidation.setValortarifario(insurance);
				} else {
					// Flat branch: removes the SEGDES category from each quota and subtracts its
					// debtor value from the quota's insurance. update becomes true if any such
					// category was found.
					update = false;
					for (Tquotasaccount quota : listQuotas) {
						Tquotascategoriesaccount quotasCategory = LoanHelper.getInstance().getTquotascategoriesaccount(account, pDetail.getCompany(), quota.getPk().getSubcuenta(), quota.getPk().getSsubcuenta(), "SEGDES");
						if (quotasCategory != null) {
							update = true;
							BigDecimal value = quotasCategory.getValordeudorcategoria();
							Helper.delete(quotasCategory);
							quota.setSeguro(quota.getSeguro().subtract(value));
							Helper.update(quota);
						}
					}
					// The flags switch to a one-time debit only when quota insurance was actually
					// removed.
					if (update) {
						liquidation.setDebito("1");
						liquidation.setCuota("0");
					}
					BigDecimal rate = liquidation.getTasataaplicada();
					
					rate = rate.divide(new BigDecimal(CalculationBase.getCalculationBase(tloanaccount.getCbasecalculo()).getYearBase())
							.multiply(Constant.BD_ONE_HUNDRED), 12, RoundingMode.HALF_UP);
					// The term is maturity minus opening, shortened to the cut-off under the same
					// condition as in executeNormal.
					Integer term = new Dates(tloanaccount.getFvencimiento(), CalculationBase.B365365).substract(new Dates(tloanaccount.getFapertura(), CalculationBase.B365365));
					
					Dates faperturaLoan = new Dates(tloanaccount.getFapertura(), CalculationBase.B365365);
					if (pDetail.getAccountingDate().before(fexpiration.getDate()) && fexpiration.getDate().compareTo(tloanaccount.getFvencimiento()) <= 0) {
						term = fexpiration.substract(faperturaLoan);
					}
					BigDecimal value = tloanaccount.getMontoprestamo().multiply(rate).multiply(new BigDecimal(term.intValue()));
					value = value.divide(Constant.BD_ONE, 2, RoundingMode.HALF_UP);
					
					if (fexpiration.getDate().before(pDetail.getAccountingDate())) {
						value = BigDecimal.ZERO;
					}
					liquidation.setValoraplicado(value);
					liquidation.setValortarifario(value);
					// With update false the liquidation is saved here; with update true it is
					// saved after the branch, so each path writes it once.
					if (!update) {
						Helper.update(liquidation);
					}
				}
				if (update) {
					Helper.update(liquidation);
				}
			}
		}
	}
	
	/**
	 * Selects the current liquidation row, at the default expiry timestamp, of one account and
	 * company for one item code.
	 */
	private String HQL_LIQUIDATION = "from Tliquidationaccount p"
		+ " where p.pk.ccuenta = :account"
		+ " and p.pk.fhasta = :fhasta"
		+ " and p.pk.cpersona_compania = :company"
		+ " and p.rubro = :item";
		
	/**
	 * Obtiene el registro Tliquidationaccount
	 * @param account
	 * @param company
	 * @param item
	 * @return registro de liquidacion de la cuenta para el rubro, o null
	 */
	private Tliquidationaccount getTliquidationAccount(String account, Integer company, Integer item) {
		UtilHB utilHB = new UtilHB(HQL_LIQUIDATION);
		utilHB.setString("account", account);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setInteger("company", company);
		utilHB.setInteger("item", item);
		return (Tliquidationaccount) utilHB.getObject();
	}
	
	/**
	 * Removes per-quota insurance of the given category from the solicitation tables when the
	 * charge is flat. For each quota it matches category records by SUBCUENTA and subtracts from
	 * SEGURO the VALORCATEGORIA of the last matching record found so far; that running value is
	 * not reset between quotas. It then drops every category record of that category through the
	 * iterator.
	 */
	private void deleteInsuranceByQuota(Detail pDetail, String category) throws Exception {

		Table tsolicitudQuotas = pDetail.findTableByName("TSOLICITUDCUOTAS");
		Table tsolicitudQuotasCategorias = pDetail.findTableByName("TSOLICITUDCUOTASCATEGORIAS");
		BigDecimal insurance = Constant.BD_ZERO;
		for (Record record : tsolicitudQuotas.getRecords()) {
			for (Record recordCategories : tsolicitudQuotasCategorias.getRecords()) {
				if (record.findFieldByName("SUBCUENTA").getIntegerValue().intValue() == recordCategories.findFieldByName("SUBCUENTA")
						.getIntegerValue().intValue()) {
					String categoryByQuota = recordCategories.findFieldByName("CATEGORIA").getStringValue();
					if (category.compareTo(categoryByQuota) == 0) {
						insurance = recordCategories.findFieldByName("VALORCATEGORIA").getBigDecimalValue();
					}
				}
			}
			record.findFieldByName("SEGURO").setValue(record.findFieldByName("SEGURO").getBigDecimalValue().subtract(insurance));
		}
		Iterator<Record> iterator = tsolicitudQuotasCategorias.getRecords().iterator();
		while (iterator.hasNext()) {
			Record record = iterator.next();
			if (record.findFieldByName("CATEGORIA").getStringValue().compareTo(category) == 0) {
				iterator.remove();
			}
		}
	}

	/**
	 * Prices insurance per quota in the solicitation tables and returns the total of all quota
	 * values. Each value is zeroed after the cut-off and written into the quota's records of the
	 * given category. The quota's SEGURO is then rebuilt as the sum of all its categories whose
	 * group is INSURANCE.
	 */
	private BigDecimal calculateValue(Detail pDetail, BigDecimal amount, BigDecimal rate, String category) throws Exception {

		Table tsolicitudQuotas = pDetail.findTableByName("TSOLICITUDCUOTAS");
		Table tsolicitudQuotasCategorias = pDetail.findTableByName("TSOLICITUDCUOTASCATEGORIAS");
		BigDecimal insurance = Constant.BD_ZERO;
		for (Record record : tsolicitudQuotas.getRecords()) {
			BigDecimal insuranceByQuota = Constant.BD_ZERO;
			BigDecimal reducedCapital = record.findFieldByName("CAPITALREDUCIDO").getBigDecimalValue();
			Integer days = record.findFieldByName("NUMERODIASCALENDARIO").getIntegerValue();
			BigDecimal value = reducedCapital.multiply(rate).multiply(new BigDecimal(days.intValue()));
			value = value.divide(Constant.BD_ONE, 2, RoundingMode.HALF_UP);
			if (record.findFieldByName("FVENCIMIENTO").getRealDateValue().compareTo(fexpiration.getDate()) > 0) {
				value = BigDecimal.ZERO;
			}
			insurance = insurance.add(value);
			for (Record recordCategories : tsolicitudQuotasCategorias.getRecords()) {
				if (record.findFieldByName("SUBCUENTA").getIntegerValue().intValue() == recordCategories.findFieldByName("SUBCUENTA")
						.getIntegerValue().intValue()) {
					String categoryByQuota = recordCategories.findFieldByName("CATEGORIA").getStringValue();
					String balanceGroup = recordCategories.findFieldByName("CGRUPOBALANCE").getStringValue();
					if (category.compareTo(categoryByQuota) == 0) {
						// Set before the group lookup so that the new value is the one summed
						// below.
						recordCategories.findFieldByName("VALORCATEGORIA").setValue(value);
						recordCategories.findFieldByName("VALORDEUDORCATEGORIA").setValue(value);
					}
					// The category group is read at its current version for the loan subsystem;
					// categories without a group row are not counted.
					TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(categoryByQuota, balanceGroup,
							SubsystemTypes.LOAN.getCode(), pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
					Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class,
							key);
					if (tsubsystemcategorygroup != null && tsubsystemcategorygroup.getGrupocategoria().compareTo("INSURANCE") == 0) {
						insuranceByQuota = insuranceByQuota.add(recordCategories.findFieldByName("VALORCATEGORIA").getBigDecimalValue());
					}
				}
			}
			// SEGURO comes from the category sum rather than from value alone, so the quota's
			// other INSURANCE categories are included.
			record.findFieldByName("SEGURO").setValue(insuranceByQuota);
		}
		return insurance;
	}

	/**
	 * Nothing is undone on reversal; the Detail is returned unchanged.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

	/**
	 * Runs rule 26 with the loan amount as MONTO and returns COBRA_FLAT followed by RUBRO as an
	 * Integer. A missing RUBRO becomes the string "null", which makes the Integer parse throw
	 * NumberFormatException.
	 */
	public ArrayList<Object> getData(BigDecimal amount) throws Exception {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("MONTO", amount);
		ArrayList<Object> results = new ArrayList<Object>();
		Map<String, Object> result = RuleHelper.getInstance().executeRule(26, conditions);
		results.add(result.get("COBRA_FLAT"));
		results.add(new Integer(String.valueOf(result.get("RUBRO"))));
		return results;
	}

	/**
	 * Reads the birth date from the person's current natural-person information row.
	 */
	private final String HQL_PERSONAGE = "SELECT t.fnacimiento FROM com.torravio.hb.persistence.person.natural.Tbasicinformationnatural t WHERE t.pk.cpersona=:person AND t.pk.fhasta=:fhasta";

	/**
	 * Returns nothing. It loads the birth date and stores in fexpiration that date advanced
	 * through addField(1, …) by the numeric value of parameter 06_MAX_AGE_SEG_DESG, read for the
	 * company passed as companyPerson.
	 */
	private void getPersonAge(Integer companyPerson, Integer cpersona) throws Exception {
		UtilHB utilHB = new UtilHB(HQL_PERSONAGE);
		utilHB.setInteger("person", cpersona);
		utilHB.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		Date birthday = (Date) utilHB.getObject();
		// A missing birth date aborts the command, since the cut-off cannot be computed.
		if (birthday == null) {
			throw new TorravioException("DVI280", "FALTA COMPLETAR DATOS PRINCIPALES DEL CLIENTE", new Object[0]);
		}
		Tsystemparametercompany tp = SolicitudeHelper.getInstance().getParam(companyPerson, "06_MAX_AGE_SEG_DESG");
		fexpiration = new Dates(birthday, CalculationBase.B365365);
		fexpiration.addField(1, tp.getValornumerico().intValue());
	}

}
