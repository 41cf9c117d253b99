/*
 * JPA entity mapped to the table TCUENTASPERSONA. It is identified by the embedded
 * TpersonaccountKey and carries two more columns, fdesde and crelacionproducto.
 */
package com.torravio.hb.persistence.acco.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASPERSONA")
public class Tpersonaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Placing the id annotation on a field makes JPA use field access for the whole entity, so the
	 * provider reads and writes the fields directly rather than through the getters.
	 */
	@EmbeddedId
	private TpersonaccountKey pk;
	private Timestamp fdesde;
	private String crelacionproducto;

	public Tpersonaccount()
	{
	}

	public TpersonaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TpersonaccountKey pk)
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

	public String getCrelacionproducto()
	{
		return crelacionproducto;
	}

	public void setCrelacionproducto(String crelacionproducto)
	{
		this.crelacionproducto = crelacionproducto;
	}
}
