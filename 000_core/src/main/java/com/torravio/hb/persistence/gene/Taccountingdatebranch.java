/*
 * JPA entity for table TFECHASCONTABLESSUCURSAL pairing a TaccountingdatebranchKey with an fdesde
 * timestamp and an fcontable date. It declares no constructor, so Java supplies the public
 * no-argument one that the persistence provider calls; it does not implement Cloneable.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TFECHASCONTABLESSUCURSAL")
public class Taccountingdatebranch implements Serializable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountingdatebranchKey pk;

	private Timestamp fdesde;

	private Date fcontable;

	public TaccountingdatebranchKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountingdatebranchKey pk)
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

	public Date getFcontable()
	{
		return fcontable;
	}

	public void setFcontable(Date fcontable)
	{
		this.fcontable = fcontable;
	}
}
