/*
 * JPA entity for table TCATEGORIASDETALLE keyed by the embedded TcategorydetailKey, with three
 * String columns: ctiposaldocategoria, principal and provisiona.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIASDETALLE")
public class Tcategorydetail implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcategorydetailKey pk;
	private String ctiposaldocategoria;
	private String principal;
	private String provisiona;

	public Tcategorydetail()
	{
	}

	public TcategorydetailKey getPk()
	{
		return pk;
	}

	public void setPk(TcategorydetailKey pk)
	{
		this.pk = pk;
	}

	public String getCtiposaldocategoria()
	{
		return ctiposaldocategoria;
	}

	public void setCtiposaldocategoria(String ctiposaldocategoria)
	{
		this.ctiposaldocategoria = ctiposaldocategoria;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public String getProvisiona()
	{
		return provisiona;
	}

	public void setProvisiona(String provisiona)
	{
		this.provisiona = provisiona;
	}

	/**
	 * Object.clone first copies every field, all of them immutable Strings apart from pk. The
	 * copy's pk is then replaced by whatever pk.clone() returns. A null pk throws
	 * NullPointerException, and callers receive an Object that they must cast to Tcategorydetail.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		Tcategorydetail copy = (Tcategorydetail) super.clone();
		copy.pk = (TcategorydetailKey) pk.clone();
		return copy;
	}
}
