/*
 * JPA entity for table TCATEGORIASID that holds only its embedded TcategoriesidKey id. cloneMe
 * copies the entity, then gives the copy whatever pk.clone() returns in place of the shared key
 * reference.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIASID")
public class Tcategoriesid implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategoriesidKey pk;

	public Tcategoriesid()
	{
	}

	public TcategoriesidKey getPk()
	{
		return pk;
	}

	public void setPk(TcategoriesidKey pk)
	{
		this.pk = pk;
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// pk must be set before this call; if it is null, the next line throws
		// NullPointerException.
		Tcategoriesid copy = (Tcategoriesid) super.clone();
		copy.pk = (TcategoriesidKey) pk.clone();
		return copy;
	}
}
