package com.torravio.common;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * A quota of an installment table, of a solicitude (TSOLICITUDCUOTAS) or of an account (TCUENTACUOTAS): its expiry,
 * the capital it owes at its start (capitalreducido) and what it collects of capital, interest and charges.
 */
public abstract class QuotaBean
{

	public abstract Date getFvencimiento();

	public abstract void setFvencimiento(Date pFvencimiento);

	public abstract BigDecimal getCapital();

	public abstract void setCapital(BigDecimal pCapital);

	public abstract void setCapitalreducido(BigDecimal pCapitalreducido);

	public abstract BigDecimal getInteres();

	public abstract void setInteres(BigDecimal pInteres);

	public abstract void setComision(BigDecimal pComision);

	public abstract void setSeguro(BigDecimal pSeguro);

	public abstract BigDecimal getCargo();

	public abstract void setCargo(BigDecimal pCargo);

}
