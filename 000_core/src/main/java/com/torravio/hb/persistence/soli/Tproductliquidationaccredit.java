/*
 * Maps one row of table TPRODUCTOLIQUIDACIONACREDITAR to a JPA entity whose identity is the
 * embedded pk, with fdesde and ccuenta_acreditar held as plain columns that are stored exactly as
 * set.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOLIQUIDACIONACREDITAR")
public class Tproductliquidationaccredit implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductliquidationaccreditKey pk;
	private Timestamp fdesde;
	private String ccuenta_acreditar;

	public Tproductliquidationaccredit()
	{
	}

	public TproductliquidationaccreditKey getPk()
	{
		return pk;
	}

	public void setPk(TproductliquidationaccreditKey pk)
	{
		this.pk = pk;
	}

	public Timestamp getFdesde()
	{
		return fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public String getCcuenta_acreditar()
	{
		return ccuenta_acreditar;
	}

	public void setCcuenta_acreditar(String ccuenta_acreditar)
	{
		this.ccuenta_acreditar = ccuenta_acreditar;
	}
}
