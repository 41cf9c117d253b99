/*
 * Describes one query condition of a Table: alias, name, value, an operator text that starts as
 * "=", and an optional order position. Only classes in this package can set alias, value and
 * order, through the package constructor and setOrder. The public constructor gives a criterion
 * with just a name. getStringValue renders the value through Field.toText.
 */
package com.torravio.dto.management;

import java.io.Serializable;

/** A condition of a Table's query: alias.name condition value, and its place in the order by. */
public class Criterion implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final String alias;

	private final String name;

	private Object value;

	private String condition = "=";

	private Integer order;

	public Criterion(String pName)
	{
		this(null, pName, null);
	}

	Criterion(String pAlias, String pName, Object pValue)
	{
		this.alias = pAlias;
		this.name = pName;
		this.value = pValue;
	}

	Criterion cloneMe()
	{
		// The value object is shared with the copy, not duplicated.
		Criterion criterion = new Criterion(this.alias, this.name, this.value);
		criterion.condition = this.condition;
		criterion.order = this.order;
		return criterion;
	}

	public String getAlias()
	{
		return this.alias;
	}

	public String getName()
	{
		return this.name;
	}

	public Object getValue()
	{
		return this.value;
	}

	public String getStringValue()
	{
		return Field.toText(this.value);
	}

	public String getCondition()
	{
		return this.condition;
	}

	public void setCondition(String pCondition)
	{
		this.condition = pCondition;
	}

	public Integer getOrder()
	{
		return this.order;
	}

	void setOrder(Integer pOrder)
	{
		this.order = pOrder;
	}

}
