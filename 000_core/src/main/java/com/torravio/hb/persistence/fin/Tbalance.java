/*
 * A JPA entity for table TSALDOS, keyed by an embedded TbalanceKey, holding a wide row of codes,
 * dates and BigDecimal amounts with getters and setters only. Several amounts come in pairs, one
 * name with the suffix oficial and one without, next to a cmoneda_oficial code. The class keeps
 * each value independent and computes nothing. Three of the decimals declare a column precision
 * and scale; the rest rely on defaults.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSALDOS")
public class Tbalance implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The id annotation on a field gives this entity field access. Every unannotated field maps to
	 * a column of the same name, and the getters are bypassed when rows are loaded and saved.
	 */
	@EmbeddedId
	private TbalanceKey pk;
	private Timestamp fdesde;
	/**
	 * particion and the code fields below are plain columns outside the key, so they can change
	 * without changing the row's identity.
	 */
	private String particion;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	/**
	 * cpersona_cliente is an Integer column with no relationship mapping. It holds only a number,
	 * and loading a Tbalance loads nothing that the number refers to.
	 */
	private Integer cpersona_cliente;
	private String cestatuscuenta;
	private String cestadooperacion;
	private String cclasificacioncontable;
	private String codigoplazo;
	private String codigocontable;
	private String ctiposaldocategoria;
	/**
	 * principal and provisiona are Strings, not booleans. The class stores whatever value is set.
	 */
	private String principal;
	private String provisiona;
	/**
	 * finicio, fvencimiento, fcontabledesde and fcontablehasta are java.sql.Date values mapped to
	 * date-only columns, whereas fdesde above is a Timestamp that keeps time of day.
	 */
	private Date finicio;
	private Date fvencimiento;
	private Date fcontabledesde;
	private Date fcontablehasta;
	/**
	 * saldomonedacuenta and saldomonedaoficial are stored separately. Nothing here derives one
	 * from the other, so each must be set on its own.
	 */
	private BigDecimal saldomonedacuenta;
	private BigDecimal saldomonedaoficial;
	private String cmoneda_oficial;
	private BigDecimal capitalreducido;
	/**
	 * Precision 24 with scale 12 allows 12 digits before the point and 12 after it. For example,
	 * 0.000123456789 keeps all its decimals, but a thirteenth decimal does not fit. These settings
	 * shape the column when the schema is generated from these mappings.
	 */
	@Column(precision = 24, scale = 12)
	private BigDecimal tasadia;
	/**
	 * Precision 19 with scale 6 leaves 13 digits before the point. 1234567890123.123456 is
	 * therefore the widest value that fits, while 0.0000005 has more decimals than the column
	 * holds.
	 */
	@Column(precision = 19, scale = 6)
	private BigDecimal provisiondia;
	/**
	 * ajusteinteres, montodescargaprovision and their oficial counterparts declare no precision or
	 * scale, so their size depends on the database or the provider's defaults.
	 */
	private BigDecimal ajusteinteres;
	private BigDecimal montodescargaprovision;
	private BigDecimal ajusteinteresoficial;
	/**
	 * Uses the same precision and scale as provisiondia, so the pair has the same shape. Changing
	 * one without the other would let the two columns hold different numbers of decimals.
	 */
	@Column(precision = 19, scale = 6)
	private BigDecimal provisiondiaoficial;
	private BigDecimal montodescargaprovisionoficial;

	public Tbalance()
	{
	}

	public TbalanceKey getPk()
	{
		return pk;
	}

	public void setPk(TbalanceKey pk)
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

	public String getParticion()
	{
		return particion;
	}

	public void setParticion(String particion)
	{
		this.particion = particion;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public Integer getCpersona_cliente()
	{
		return cpersona_cliente;
	}

	public void setCpersona_cliente(Integer cpersona_cliente)
	{
		this.cpersona_cliente = cpersona_cliente;
	}

	public String getCestatuscuenta()
	{
		return cestatuscuenta;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
	}

	public String getCestadooperacion()
	{
		return cestadooperacion;
	}

	public void setCestadooperacion(String cestadooperacion)
	{
		this.cestadooperacion = cestadooperacion;
	}

	public String getCclasificacioncontable()
	{
		return cclasificacioncontable;
	}

	public void setCclasificacioncontable(String cclasificacioncontable)
	{
		this.cclasificacioncontable = cclasificacioncontable;
	}

	public String getCodigoplazo()
	{
		return codigoplazo;
	}

	public void setCodigoplazo(String codigoplazo)
	{
		this.codigoplazo = codigoplazo;
	}

	public String getCodigocontable()
	{
		return codigocontable;
	}

	public void setCodigocontable(String codigocontable)
	{
		this.codigocontable = codigocontable;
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

	public Date getFinicio()
	{
		return finicio;
	}

	public void setFinicio(Date finicio)
	{
		this.finicio = finicio;
	}

	public Date getFvencimiento()
	{
		return fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public Date getFcontabledesde()
	{
		return fcontabledesde;
	}

	public void setFcontabledesde(Date fcontabledesde)
	{
		this.fcontabledesde = fcontabledesde;
	}

	public Date getFcontablehasta()
	{
		return fcontablehasta;
	}

	public void setFcontablehasta(Date fcontablehasta)
	{
		this.fcontablehasta = fcontablehasta;
	}

	public BigDecimal getSaldomonedacuenta()
	{
		return saldomonedacuenta;
	}

	public void setSaldomonedacuenta(BigDecimal saldomonedacuenta)
	{
		this.saldomonedacuenta = saldomonedacuenta;
	}

	public BigDecimal getSaldomonedaoficial()
	{
		return saldomonedaoficial;
	}

	public void setSaldomonedaoficial(BigDecimal saldomonedaoficial)
	{
		this.saldomonedaoficial = saldomonedaoficial;
	}

	public String getCmoneda_oficial()
	{
		return cmoneda_oficial;
	}

	public void setCmoneda_oficial(String cmoneda_oficial)
	{
		this.cmoneda_oficial = cmoneda_oficial;
	}

	public BigDecimal getCapitalreducido()
	{
		return capitalreducido;
	}

	public void setCapitalreducido(BigDecimal capitalreducido)
	{
		this.capitalreducido = capitalreducido;
	}

	public BigDecimal getTasadia()
	{
		return tasadia;
	}

	public void setTasadia(BigDecimal tasadia)
	{
		this.tasadia = tasadia;
	}

	public BigDecimal getProvisiondia()
	{
		return provisiondia;
	}

	public void setProvisiondia(BigDecimal provisiondia)
	{
		this.provisiondia = provisiondia;
	}

	public BigDecimal getAjusteinteres()
	{
		return ajusteinteres;
	}

	public void setAjusteinteres(BigDecimal ajusteinteres)
	{
		this.ajusteinteres = ajusteinteres;
	}

	public BigDecimal getMontodescargaprovision()
	{
		return montodescargaprovision;
	}

	public void setMontodescargaprovision(BigDecimal montodescargaprovision)
	{
		this.montodescargaprovision = montodescargaprovision;
	}

	public BigDecimal getAjusteinteresoficial()
	{
		return ajusteinteresoficial;
	}

	public void setAjusteinteresoficial(BigDecimal ajusteinteresoficial)
	{
		this.ajusteinteresoficial = ajusteinteresoficial;
	}

	public BigDecimal getProvisiondiaoficial()
	{
		return provisiondiaoficial;
	}

	public void setProvisiondiaoficial(BigDecimal provisiondiaoficial)
	{
		this.provisiondiaoficial = provisiondiaoficial;
	}

	public BigDecimal getMontodescargaprovisionoficial()
	{
		return montodescargaprovisionoficial;
	}

	public void setMontodescargaprovisionoficial(BigDecimal montodescargaprovisionoficial)
	{
		this.montodescargaprovisionoficial = montodescargaprovisionoficial;
	}
}
