/*
 * Entity for table TSUBSISTEMATRANSACCIONESID, keyed by a subsystem, transaction and version held
 * in TransactionidKey, with one extra string column; putting @EmbeddedId on the field makes JPA
 * read and write fields directly.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSUBSISTEMATRANSACCIONESID")
public class Transactionid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TransactionidKey pk;
	private String completarrubros;

	public Transactionid()
	{
	}

	public TransactionidKey getPk()
	{
		return pk;
	}

	public void setPk(TransactionidKey pk)
	{
		this.pk = pk;
	}

	public String getCompletarrubros()
	{
		return completarrubros;
	}

	public void setCompletarrubros(String completarrubros)
	{
		this.completarrubros = completarrubros;
	}
}
