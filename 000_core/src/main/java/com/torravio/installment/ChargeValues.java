package com.torravio.installment;

import java.math.BigDecimal;

/**
 * A charge that an installment table collects: its category and balance group, its value and the tariff it comes
 * from, and whether it is spread over the quotas (otherwise the first quota collects it).
 */
public class ChargeValues
{

	private String category;

	private String cbalanceGroup;

	private Integer compania;

	private BigDecimal value;

	private BigDecimal tariffRate;

	private Boolean distribuyeencuotas = Boolean.FALSE;

	public String getCategory()
	{
		return this.category;
	}

	public void setCategory(String pCategory)
	{
		this.category = pCategory;
	}

	public String getCbalanceGroup()
	{
		return this.cbalanceGroup;
	}

	public void setCbalanceGroup(String pCbalanceGroup)
	{
		this.cbalanceGroup = pCbalanceGroup;
	}

	public Integer getCompania()
	{
		return this.compania;
	}

	public void setCompania(Integer pCompania)
	{
		this.compania = pCompania;
	}

	public BigDecimal getValue()
	{
		return this.value;
	}

	public void setValue(BigDecimal pValue)
	{
		this.value = pValue;
	}

	public BigDecimal getTariffRate()
	{
		return this.tariffRate;
	}

	public void setTariffRate(BigDecimal pTariffRate)
	{
		this.tariffRate = pTariffRate;
	}

	public Boolean isDistribuyeencuotas()
	{
		return this.distribuyeencuotas;
	}

	public void setDistribuyeencuotas(Boolean pDistribuyeencuotas)
	{
		this.distribuyeencuotas = pDistribuyeencuotas;
	}

}
