/*
 * JPA entity for one TPERSONADIRECCIONES row, identified by the three-part TaddresspersonKey.
 * Because @EmbeddedId is placed on a field, the provider uses field access. Every other non-static
 * field here is therefore persisted by default under a column named after it, with no validation
 * or defaulting in this class.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONADIRECCIONES")
public class Taddressperson implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Left null by the no-argument constructor, so set it before persisting or merging. Two rows
	 * have the same identity exactly when TaddresspersonKey.equals matches all three key parts.
	 */
	@EmbeddedId
	private TaddresspersonKey pk;

	/**
	 * Kept outside the key, so updating it leaves the row identity unchanged.
	 */
	private Timestamp fdesde;

	private String ctipodireccion;

	private String direccion;

	private String direccionprincipal;

	private String cprovincia;

	private String ccanton;

	private String cparroquia;

	public Taddressperson()
	{
	}

	public TaddresspersonKey getPk()
	{
		return pk;
	}

	public void setPk(TaddresspersonKey pk)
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

	public String getCtipodireccion()
	{
		return ctipodireccion;
	}

	public void setCtipodireccion(String ctipodireccion)
	{
		this.ctipodireccion = ctipodireccion;
	}

	public String getDireccion()
	{
		return direccion;
	}

	public void setDireccion(String direccion)
	{
		this.direccion = direccion;
	}

	public String getDireccionprincipal()
	{
		return direccionprincipal;
	}

	public void setDireccionprincipal(String direccionprincipal)
	{
		this.direccionprincipal = direccionprincipal;
	}

	public String getCprovincia()
	{
		return cprovincia;
	}

	public void setCprovincia(String cprovincia)
	{
		this.cprovincia = cprovincia;
	}

	public String getCcanton()
	{
		return ccanton;
	}

	public void setCcanton(String ccanton)
	{
		this.ccanton = ccanton;
	}

	public String getCparroquia()
	{
		return cparroquia;
	}

	public void setCparroquia(String cparroquia)
	{
		this.cparroquia = cparroquia;
	}
}
