/*
 * JPA entity for table TMOVIMIENTOS keyed by the embedded TmovementKey. It carries codes such as
 * ccuenta, categoria and ctransaccion, the rubro and debitocredito values, three BigDecimal
 * amounts, the fcontable Date, the freal Timestamp, the fields suffixed _origen, and the reverso
 * fields. Every column except cpersona_compania can be read and written through accessors;
 * cpersona_compania repeats a key column and has only a getter.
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
@Table(name = "TMOVIMIENTOS")
public class Tmovement implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Field access applies: JPA fills pk and every column directly, so any logic placed in a
	 * setter does not run when a row is loaded.
	 */
	@EmbeddedId
	private TmovementKey pk;
	private String ccuenta;
	/**
	 * subcuenta, ssubcuenta, rubro and the Integer _origen fields are boxed types. A NULL column
	 * therefore loads as null, and unboxing it into an int throws NullPointerException.
	 */
	private Integer subcuenta;
	private Integer ssubcuenta;
	private String categoria;
	private String cgrupobalance;
	private String ctiposaldocategoria;
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	private String csubsistema_transaccion;
	private Integer rubro;
	private String debitocredito;
	private String codigocontable;
	private String cmoneda;
	/**
	 * The three amounts are BigDecimal, whose equals also compares scale. So 1.0 and 1.00 are
	 * unequal under equals, while compareTo returns 0 for them.
	 */
	private BigDecimal valormonedacuenta;
	private BigDecimal valormonedamovimiento;
	private BigDecimal valormonedaoficial;
	/**
	 * fcontable is a java.sql.Date mapped to an SQL DATE, while freal is a Timestamp precise to
	 * nanoseconds. Both are mutable objects held by reference.
	 */
	private Date fcontable;
	private Timestamp freal;
	private String cusuario;
	private String csubsistema_origen;
	private String ctransaccion_origen;
	private Integer csucursal_origen;
	private Integer coficina_origen;
	private String numerodocumento;
	private String reverso;
	private String numeromensaje_reverso;
	private String reversofechavalor;
	// read-only copy of the key column, for HQL that names it outside pk
	@Column(name = "cpersona_compania", insertable = false, updatable = false)
	private Integer cpersona_compania;

	/**
	 * The no-argument constructor leaves every field null, including pk, and JPA uses it when
	 * loading rows.
	 */
	public Tmovement()
	{
	}

	public TmovementKey getPk()
	{
		return pk;
	}

	/**
	 * setPk keeps the given TmovementKey by reference. Changing that key object afterwards changes
	 * this entity's identity, which JPA forbids for a managed entity.
	 */
	public void setPk(TmovementKey pk)
	{
		this.pk = pk;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getSubcuenta()
	{
		return subcuenta;
	}

	public void setSubcuenta(Integer subcuenta)
	{
		this.subcuenta = subcuenta;
	}

	public Integer getSsubcuenta()
	{
		return ssubcuenta;
	}

	public void setSsubcuenta(Integer ssubcuenta)
	{
		this.ssubcuenta = ssubcuenta;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public String getCtiposaldocategoria()
	{
		return ctiposaldocategoria;
	}

	public void setCtiposaldocategoria(String ctiposaldocategoria)
	{
		this.ctiposaldocategoria = ctiposaldocategoria;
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

	public String getCsubsistema_transaccion()
	{
		return csubsistema_transaccion;
	}

	public void setCsubsistema_transaccion(String csubsistema_transaccion)
	{
		this.csubsistema_transaccion = csubsistema_transaccion;
	}

	public Integer getRubro()
	{
		return rubro;
	}

	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
	}

	public String getDebitocredito()
	{
		return debitocredito;
	}

	public void setDebitocredito(String debitocredito)
	{
		this.debitocredito = debitocredito;
	}

	public String getCodigocontable()
	{
		return codigocontable;
	}

	public void setCodigocontable(String codigocontable)
	{
		this.codigocontable = codigocontable;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public BigDecimal getValormonedacuenta()
	{
		return valormonedacuenta;
	}

	public void setValormonedacuenta(BigDecimal valormonedacuenta)
	{
		this.valormonedacuenta = valormonedacuenta;
	}

	public BigDecimal getValormonedamovimiento()
	{
		return valormonedamovimiento;
	}

	public void setValormonedamovimiento(BigDecimal valormonedamovimiento)
	{
		this.valormonedamovimiento = valormonedamovimiento;
	}

	public BigDecimal getValormonedaoficial()
	{
		return valormonedaoficial;
	}

	public void setValormonedaoficial(BigDecimal valormonedaoficial)
	{
		this.valormonedaoficial = valormonedaoficial;
	}

	public Date getFcontable()
	{
		return fcontable;
	}

	/**
	 * The setters for fcontable and freal keep the caller's object. Mutating that object
	 * afterwards, for example with setTime, also changes this entity's value.
	 */
	public void setFcontable(Date fcontable)
	{
		this.fcontable = fcontable;
	}

	public Timestamp getFreal()
	{
		return freal;
	}

	public void setFreal(Timestamp freal)
	{
		this.freal = freal;
	}

	public String getCusuario()
	{
		return cusuario;
	}

	public void setCusuario(String cusuario)
	{
		this.cusuario = cusuario;
	}

	public String getCsubsistema_origen()
	{
		return csubsistema_origen;
	}

	public void setCsubsistema_origen(String csubsistema_origen)
	{
		this.csubsistema_origen = csubsistema_origen;
	}

	public String getCtransaccion_origen()
	{
		return ctransaccion_origen;
	}

	public void setCtransaccion_origen(String ctransaccion_origen)
	{
		this.ctransaccion_origen = ctransaccion_origen;
	}

	public Integer getCsucursal_origen()
	{
		return csucursal_origen;
	}

	public void setCsucursal_origen(Integer csucursal_origen)
	{
		this.csucursal_origen = csucursal_origen;
	}

	public Integer getCoficina_origen()
	{
		return coficina_origen;
	}

	public void setCoficina_origen(Integer coficina_origen)
	{
		this.coficina_origen = coficina_origen;
	}

	public String getNumerodocumento()
	{
		return numerodocumento;
	}

	public void setNumerodocumento(String numerodocumento)
	{
		this.numerodocumento = numerodocumento;
	}

	public String getReverso()
	{
		return reverso;
	}

	public void setReverso(String reverso)
	{
		this.reverso = reverso;
	}

	public String getNumeromensaje_reverso()
	{
		return numeromensaje_reverso;
	}

	public void setNumeromensaje_reverso(String numeromensaje_reverso)
	{
		this.numeromensaje_reverso = numeromensaje_reverso;
	}

	public String getReversofechavalor()
	{
		return reversofechavalor;
	}

	public void setReversofechavalor(String reversofechavalor)
	{
		this.reversofechavalor = reversofechavalor;
	}

	/**
	 * Returns the value loaded from the database. On a new Tmovement it stays null even after
	 * setPk, and it does not follow later changes to the cpersona_compania inside pk until the row
	 * is read again. Because TmovementKey maps the same column, JPA allows only one writable
	 * mapping of it, which is why this field has no setter and is filled only by JPA.
	 */
	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}
}
