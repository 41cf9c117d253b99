package com.torravio.fin.tariff;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.tariff.Tproductratetariff;
import com.torravio.hb.persistence.tariff.Tproducttariff;
import com.torravio.hb.persistence.tariff.Treferentialrates;
import com.torravio.hb.persistence.tariff.TreferentialratesKey;

import java.math.BigDecimal;

/**
 * The tariff of an account's product for an amount: the value of an item of a transaction (TPRODUCTOTARIFARIO) and the
 * rate of a category by term and amount (TPRODUCTOTASAS over the referential rate).
 */
public class Tariff
{

	private static final String HQL_ITEM_TARIFF = "from com.torravio.hb.persistence.tariff.Tproducttariff t "
			+ "where t.pk.cpersona_compania = :company and t.pk.csubsistema = :subsystem "
			+ "and t.pk.cgrupoproducto = :productgroup and t.pk.cproducto = :product "
			+ "and t.pk.csubsistema_cuenta = :accountsubsystem and t.pk.ctransaccion = :transaction "
			+ "and t.pk.versiontransaccion = :version and t.pk.rubro = :item and t.pk.fhasta = :fhasta";

	/**
	 * A null bound leaves that side open, and the bounds are inclusive. Rows whose term or amount
	 * ranges overlap come back ordered by t.pk.starifario.
	 */
	private static final String HQL_RATE_TARIFF = "from com.torravio.hb.persistence.tariff.Tproductratetariff t "
			+ "where t.pk.cpersona_compania = :company and t.pk.csubsistema = :subsystem "
			+ "and t.pk.cgrupoproducto = :productgroup and t.pk.cproducto = :product "
			+ "and t.pk.categoria = :category and t.pk.cgrupobalance = :balancegroup and t.pk.cmoneda = :currency "
			+ "and t.pk.fhasta = :fhasta and (t.plazominimo is null or t.plazominimo <= :term) "
			+ "and (t.plazomaximo is null or t.plazomaximo >= :term) and (t.montominimo is null or t.montominimo <= :amount) "
			+ "and (t.montomaximo is null or t.montomaximo >= :amount) "
			+ "order by t.pk.starifario";

	private final Taccount taccount;

	private final FinancialRequest financialRequest;

	private final Integer item;

	private final BigDecimal amount;

	/**
	 * @param pTaccount the account whose product gives the tariff
	 * @param pFinancialRequest its subsystem, transaction and version name the transaction of the item
	 * @param pItem the item (rubro) of that transaction
	 * @param pAmount the amount the tariff applies to
	 */
	public Tariff(Taccount pTaccount, FinancialRequest pFinancialRequest, Integer pItem, BigDecimal pAmount)
	{
		this.taccount = pTaccount;
		this.financialRequest = pFinancialRequest;
		this.item = pItem;
		this.amount = pAmount;
	}

	/**
	 * The value of the item: the amount times the tariff's percentage; zero when the product has no tariff for it.
	 */
	public BigDecimal calculate() throws Exception
	{
		// The request's subsystem chooses the tariff when given, else the account's.
		// :accountsubsystem is always the account's own.
		String subsystem = this.financialRequest.getSubsystem() == null ? this.taccount.getCsubsistema()
				: this.financialRequest.getSubsystem();
		UtilHB utilHB = new UtilHB(HQL_ITEM_TARIFF);
		utilHB.setInteger("company", this.taccount.getPk().getCpersona_compania());
		utilHB.setString("subsystem", subsystem);
		utilHB.setString("productgroup", this.taccount.getCgrupoproducto());
		utilHB.setString("product", this.taccount.getCproducto());
		utilHB.setString("accountsubsystem", this.taccount.getCsubsistema());
		utilHB.setString("transaction", this.financialRequest.getTransaction());
		utilHB.setString("version", this.financialRequest.getVersion());
		utilHB.setInteger("item", this.item);
		// Only the current tariff rows (default expiry timestamp) are considered.
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		Tproducttariff tproducttariff = (Tproducttariff) utilHB.getObject();
		// A missing row and a row without a percentage both yield zero, never an error.
		if (tproducttariff == null || tproducttariff.getPorcentaje() == null)
		{
			return BigDecimal.ZERO;
		}
		// For example, an amount of 250 at 1.5 percent gives 250 * 1.5 / 100 = 3.75.
		return this.amount.multiply(tproducttariff.getPorcentaje()).divide(Constant.BD_ONE_HUNDRED);
	}

	/**
	 * The rate of the category for a term of pDays and the amount: the referential rate of the tariff's row with its
	 * margin (+, -, * or %), or the margin alone when the row names no referential rate.
	 */
	public BigDecimal getRateToApply(int pDays, String pCategory, String pBalanceGroup) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_RATE_TARIFF);
		utilHB.setInteger("company", this.taccount.getPk().getCpersona_compania());
		utilHB.setString("subsystem", this.taccount.getCsubsistema());
		utilHB.setString("productgroup", this.taccount.getCgrupoproducto());
		utilHB.setString("product", this.taccount.getCproducto());
		utilHB.setString("category", pCategory);
		utilHB.setString("balancegroup", pBalanceGroup);
		utilHB.setString("currency", this.taccount.getCmoneda());
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		// The term in days is matched inclusively against plazominimo and plazomaximo. The amount
		// is matched the same way against montominimo and montomaximo.
		utilHB.setInteger("term", pDays);
		utilHB.setBigDecimal("amount", this.amount);
		Tproductratetariff tariff = (Tproductratetariff) utilHB.getObject();
		if (tariff == null)
		{
			// Unlike calculate(), a missing rate tariff is an error (TAR001), not zero.
			throw new TorravioException("TAR001", "NO EXISTE TARIFARIO DE TASA PARA LA CATEGORIA {0} - {1}, PLAZO {2} DIAS, MONTO {3}",
					new Object[] { pCategory, pBalanceGroup, pDays, this.amount });
		}
		// A null margin counts as zero, so a row with neither margin nor referential rate gives a
		// rate of zero.
		BigDecimal margin = tariff.getMargen() == null ? BigDecimal.ZERO : tariff.getMargen();
		if (tariff.getCtasareferencial() == null)
		{
			return margin;
		}
		// The referential rate is taken in the account's currency, at its current row. A missing
		// one raises TAR002.
		Treferentialrates referential = (Treferentialrates) Helper.getBean(Treferentialrates.class,
				new TreferentialratesKey(this.taccount.getPk().getCpersona_compania(), tariff.getCtasareferencial(),
						this.taccount.getCmoneda(), ApplicationDates.getDefaultExpiryTimestamp()));
		if (referential == null)
		{
			throw new TorravioException("TAR002", "NO EXISTE TASA REFERENCIAL {0} EN {1}", new Object[] {
					tariff.getCtasareferencial(), this.taccount.getCmoneda() });
		}
		// A null relation means "+". The value is trimmed so padded column values still match, and
		// any other symbol falls through to addition. With referential 8 and margin 2: "-" gives
		// 6, "*" 16, "%" 0.16, "+" 10.
		String operation = tariff.getRelacionmatematica() == null ? "+" : tariff.getRelacionmatematica().trim();
		if ("-".equals(operation))
		{
			return referential.getTasa().subtract(margin);
		}
		if ("*".equals(operation))
		{
			return referential.getTasa().multiply(margin);
		}
		if ("%".equals(operation))
		{
			return referential.getTasa().multiply(margin).divide(Constant.BD_ONE_HUNDRED);
		}
		return referential.getTasa().add(margin);
	}

}
