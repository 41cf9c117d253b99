package com.torravio.common;

import java.math.BigDecimal;

/**
 * The value of a category (capital, interest, a charge) in a quota of an installment table, of a solicitude
 * (TSOLICITUDCUOTASCATEGORIAS) or of an account (TCUENTACUOTASCATEGORIAS), and what of it is still owed.
 */
public abstract class QuotaCategoryBean
{

	public abstract BigDecimal getValorcategoria();

	public abstract void setValorcategoria(BigDecimal pValorcategoria);

	public abstract void setValordeudorcategoria(BigDecimal pValordeudorcategoria);

}
