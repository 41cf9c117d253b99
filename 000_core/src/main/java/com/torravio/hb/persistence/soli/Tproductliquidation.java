/*
 * Maps each row of table TPRODUCTOLIQUIDACION to a JPA entity identified by a
 * TproductliquidationKey. It holds a start Timestamp, text codes, three nullable Integer fields
 * and several text settings, all stored as set. cloneMe copies every field and then installs a
 * copy of the key produced by the key's own cloneMe.
 */
package com.torravio.hb.persistence.soli;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOLIQUIDACION")
public class Tproductliquidation implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TproductliquidationKey pk;
	private Timestamp fdesde;
	private String ctransaccion;
	/**
	 * Stored as text, so values compare as strings: for example, "10" sorts before "9".
	 */
	private String versiontransaccion;
	/**
	 * rubro, cuotadesde and cuotahasta are Integer wrappers, so a NULL column loads as null and
	 * must be checked before unboxing.
	 */
	private Integer rubro;
	private String descuento;
	private String incremento;
	private String cuota;
	/**
	 * cuotadesde and cuotahasta are stored independently, and this class does not check how they
	 * relate to each other.
	 */
	private Integer cuotadesde;
	private Integer cuotahasta;
	private String debito;
	private String caja;
	private String transferencia;
	private String distribuyecuota;
	private String disminuyeentrega;
	private String negociable;

	public Tproductliquidation()
	{
	}

	public TproductliquidationKey getPk()
	{
		return pk;
	}

	public void setPk(TproductliquidationKey pk)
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

	public Integer getRubro()
	{
		return rubro;
	}

	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
	}

	public String getDescuento()
	{
		return descuento;
	}

	public void setDescuento(String descuento)
	{
		this.descuento = descuento;
	}

	public String getIncremento()
	{
		return incremento;
	}

	public void setIncremento(String incremento)
	{
		this.incremento = incremento;
	}

	public String getCuota()
	{
		return cuota;
	}

	public void setCuota(String cuota)
	{
		this.cuota = cuota;
	}

	public Integer getCuotadesde()
	{
		return cuotadesde;
	}

	public void setCuotadesde(Integer cuotadesde)
	{
		this.cuotadesde = cuotadesde;
	}

	public Integer getCuotahasta()
	{
		return cuotahasta;
	}

	public void setCuotahasta(Integer cuotahasta)
	{
		this.cuotahasta = cuotahasta;
	}

	public String getDebito()
	{
		return debito;
	}

	public void setDebito(String debito)
	{
		this.debito = debito;
	}

	public String getCaja()
	{
		return caja;
	}

	public void setCaja(String caja)
	{
		this.caja = caja;
	}

	public String getTransferencia()
	{
		return transferencia;
	}

	public void setTransferencia(String transferencia)
	{
		this.transferencia = transferencia;
	}

	public String getDistribuyecuota()
	{
		return distribuyecuota;
	}

	public void setDistribuyecuota(String distribuyecuota)
	{
		this.distribuyecuota = distribuyecuota;
	}

	public String getDisminuyeentrega()
	{
		return disminuyeentrega;
	}

	public void setDisminuyeentrega(String disminuyeentrega)
	{
		this.disminuyeentrega = disminuyeentrega;
	}

	public String getNegociable()
	{
		return negociable;
	}

	public void setNegociable(String negociable)
	{
		this.negociable = negociable;
	}

	/**
	 * Only the key is given its own copy. The Timestamp and the other field references are shared
	 * between the original and the copy.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		// Object.clone cannot throw here because the class implements Cloneable. Any
		// CloneNotSupportedException must come from the key's cloneMe.
		Tproductliquidation clone = (Tproductliquidation) this.clone();
		// An entity with no key is copied with a null key instead of dereferencing null.
		if (this.pk != null)
		{
			// This goes through setPk, unlike the direct field assignment used elsewhere, so it
			// passes through any logic added to that setter.
			clone.setPk((TproductliquidationKey) this.pk.cloneMe());
		}
		return clone;
	}
}
