/*
 * JPA entity for table TCATEGORIATRASPASOS made up only of its embedded TcategorytransferKey, so
 * each row is fully described by the key's csubsistema, categoria, cgrupobalance and
 * cpersona_compania.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIATRASPASOS")
public class Tcategorytransfer implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategorytransferKey pk;

	public Tcategorytransfer()
	{
	}

	public TcategorytransferKey getPk()
	{
		return pk;
	}

	public void setPk(TcategorytransferKey pk)
	{
		this.pk = pk;
	}
}
