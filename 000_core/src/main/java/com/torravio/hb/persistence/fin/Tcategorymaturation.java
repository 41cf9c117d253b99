/*
 * JPA entity for table TCATEGORIAMADURACION keyed by the embedded TcategorymaturationKey, which
 * holds categoria, cgrupobalance, cestatuscuenta and cpersona_compania. For each key it stores
 * csubsistema, ctransaccion and versiontransaccion as Strings, plus the Integer columns
 * rubro_debito and rubro_credito.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIAMADURACION")
public class Tcategorymaturation implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Field access applies, so JPA fills pk and the columns directly without calling the setters.
	 */
	@EmbeddedId
	private TcategorymaturationKey pk;
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	/**
	 * rubro_debito and rubro_credito are Integer rather than int, so a NULL column loads as null,
	 * and unboxing either into an int throws NullPointerException.
	 */
	private Integer rubro_debito;
	private Integer rubro_credito;

	public Tcategorymaturation()
	{
	}

	public TcategorymaturationKey getPk()
	{
		return pk;
	}

	public void setPk(TcategorymaturationKey pk)
	{
		this.pk = pk;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCtransaccion()
	{
		return ctransaccion;
	}

	public void setCtransaccion(String ctransaccion)
	{
		this.ctransaccion = ctransaccion;
	}

	public String getVersiontransaccion()
	{
		return versiontransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion)
	{
		this.versiontransaccion = versiontransaccion;
	}

	public Integer getRubro_debito()
	{
		return rubro_debito;
	}

	public void setRubro_debito(Integer rubro_debito)
	{
		this.rubro_debito = rubro_debito;
	}

	public Integer getRubro_credito()
	{
		return rubro_credito;
	}

	public void setRubro_credito(Integer rubro_credito)
	{
		this.rubro_credito = rubro_credito;
	}
}
