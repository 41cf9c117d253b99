/*
 * Builds the default charges of a solicitude without saving them. A caller constructs it with the
 * solicitude and the amount, then calls complete. complete reads the product's current liquidation
 * items, values each with the product's Tariff for that amount, and returns one
 * Tsolicitudeliquidation per item, copying the item's settings.
 */
package com.torravio.solicitude.common;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.fin.tariff.Tariff;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.soli.Tproductliquidation;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.soli.TsolicitudeliquidationKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The charges that a solicitude liquidates by default: the liquidation items of its product (TPRODUCTOLIQUIDACION),
 * each with the value that the product's tariff (TPRODUCTOTARIFARIO) gives for the solicitude's amount.
 */
public class ChargesDefault
{

	/**
	 * Only current rows (fhasta at the default expiry), ordered by sliquidacion, so the charges
	 * come out in the items' order.
	 */
	private static final String HQL_ITEMS = "from Tproductliquidation t where t.pk.cpersona_compania = :company "
			+ "and t.pk.csubsistema = :subsystem and t.pk.cgrupoproducto = :productgroup and t.pk.cproducto = :product "
			+ "and t.pk.fhasta = :fhasta order by t.pk.sliquidacion";

	private final AbstractSolicitude solicitude;

	private final BigDecimal amount;

	public ChargesDefault(AbstractSolicitude pSolicitude, BigDecimal pAmount)
	{
		this.solicitude = pSolicitude;
		this.amount = pAmount;
	}

	/** The liquidation items of the solicitude (of its status pStatus), in their order. */
	@SuppressWarnings("unchecked")
	public List<Tsolicitudeliquidation> complete(String pStatus) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_ITEMS);
		utilHB.setInteger("company", this.solicitude.getCompany());
		utilHB.setString("subsystem", this.solicitude.getSubsystem());
		utilHB.setString("productgroup", this.solicitude.getProductGroup());
		utilHB.setString("product", this.solicitude.getProduct());
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// A Taccount that is never saved and has no account number in its key stands for the
		// product. It carries the product codes and currency, built the same way
		// AbstractProductSolicitude builds it for rates.
		Taccount product = new Taccount();
		product.setPk(new TaccountKey(null, null, this.solicitude.getCompany()));
		product.setCsubsistema(this.solicitude.getSubsystem());
		product.setCgrupoproducto(this.solicitude.getProductGroup());
		product.setCproducto(this.solicitude.getProduct());
		product.setCmoneda(this.solicitude.getCurrency());
		List<Tsolicitudeliquidation> charges = new ArrayList<Tsolicitudeliquidation>();
		for (Tproductliquidation item : (List<Tproductliquidation>) utilHB.getList(false))
		{
			// The request names the item's transaction and version; Tariff gets it together with
			// the item's rubro and the solicitude amount.
			FinancialRequest request = new FinancialRequest();
			request.setSubsystem(this.solicitude.getSubsystem());
			request.setTransaction(item.getCtransaccion());
			request.setVersion(item.getVersiontransaccion());
			BigDecimal value = new Tariff(product, request, item.getRubro(), this.amount).calculate()
					.setScale(2, RoundingMode.HALF_UP);
			// Percentage is value * 100 / amount at 4 decimals: a value of 25.00 on 1000 gives
			// 2.5000. A zero amount gives zero instead of dividing by zero.
			BigDecimal percentage = this.amount.signum() == 0 ? BigDecimal.ZERO : value.multiply(
					Constant.BD_ONE_HUNDRED).divide(this.amount, 4, RoundingMode.HALF_UP);
			// The key uses the solicitude's number and sequence, the company and the item's
			// sliquidacion. Its fhasta is the default expiry, so the row is current.
			Tsolicitudeliquidation charge = new Tsolicitudeliquidation(new TsolicitudeliquidationKey(
					this.solicitude.getSolicitudenumber(), this.solicitude.getTsolicitude().getPk().getSecuencia(),
					this.solicitude.getCompany(), item.getPk().getSliquidacion(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP),
					ApplicationDates.getDBTimestamp());
			charge.setCsubsistema(this.solicitude.getSubsystem());
			charge.setCtransaccion(item.getCtransaccion());
			charge.setVersiontransaccion(item.getVersiontransaccion());
			charge.setRubro(item.getRubro());
			charge.setDescuento(item.getDescuento());
			charge.setIncremento(item.getIncremento());
			charge.setCuota(item.getCuota());
			charge.setCuotadesde(item.getCuotadesde());
			charge.setCuotahasta(item.getCuotahasta());
			charge.setDebito(item.getDebito());
			charge.setCaja(item.getCaja());
			charge.setTransferencia(item.getTransferencia());
			charge.setDistribuyecuota(item.getDistribuyecuota());
			charge.setDisminuyeentrega(item.getDisminuyeentrega());
			charge.setNegociable(item.getNegociable());
			// The currency comes from the solicitude, not from the item.
			charge.setCmoneda(this.solicitude.getCurrency());
			// Tariff and applied figures start out equal.
			charge.setPorcentajetarifario(percentage);
			charge.setPorcentajeaplicado(percentage);
			charge.setValortarifario(value);
			charge.setValoraplicado(value);
			charges.add(charge);
		}
		// Nothing is written here; with no items the list is empty.
		return charges;
	}

}
