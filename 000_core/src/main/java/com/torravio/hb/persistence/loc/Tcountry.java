/*
 * JPA entity for table TPAISES, keyed by TcountryKey on cidioma, cpais and fhasta, with one extra
 * column, nacionalidad. It has no equals override, so two loaded instances compare by reference.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPAISES")
public class Tcountry implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcountryKey pk;
	private String nacionalidad;

	public Tcountry()
	{
	}

	public TcountryKey getPk()
	{
		return pk;
	}

	public void setPk(TcountryKey pPk)
	{
		this.pk = pPk;
	}

	public String getNacionalidad()
	{
		return nacionalidad;
	}

	public void setNacionalidad(String pNacionalidad)
	{
		this.nacionalidad = pNacionalidad;
	}
}
