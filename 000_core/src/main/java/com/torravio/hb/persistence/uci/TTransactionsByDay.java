/*
 * Entity for table TTRANSACCIONESDIA, mapped only by its single string primary key; no other
 * column is read or written through this class.
 */
package com.torravio.hb.persistence.uci;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONESDIA")
public class TTransactionsByDay implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@Id
	private String pk;

	public TTransactionsByDay()
	{
	}

	public String getPk()
	{
		return this.pk;
	}

	public void setPk(String pk)
	{
		this.pk = pk;
	}
}
