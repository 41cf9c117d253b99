/*
 * A JPA entity for table TCUENTASPORCOBRAR, keyed by an embedded TreceiveaccountKey. It holds many
 * plain columns: BigDecimal amounts, java.sql.Date days, and String codes and text. One set of
 * csubsistema, ctransaccion, versiontransaccion and rubro fields appears three times, with the
 * suffixes _registro, _cobro and _vencimiento. Three message-number Strings sit side by side. The
 * class only stores and returns values; cloneMe copies the entity and gives the copy its own key.
 */
package com.torravio.hb.persistence.acco.receive;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASPORCOBRAR")
public class Treceiveaccount implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The id annotation is on a field, so JPA uses field access. Each unannotated field maps to a
	 * column of the same name, so renaming a field changes the column it expects.
	 */
	@EmbeddedId
	private TreceiveaccountKey pk;
	/**
	 * particion is an ordinary column outside the key, so changing it does not change the row's
	 * identity.
	 */
	private String particion;
	/**
	 * fdesde is a Timestamp that keeps time of day and fractional seconds. The java.sql.Date
	 * fields below map to date-only columns.
	 */
	private Timestamp fdesde;
	private Integer prioridad;
	/**
	 * sobregira and cobroparcial are Strings, not booleans. This class reads and writes whatever
	 * values they hold without checking them.
	 */
	private String sobregira;
	private String cobroparcial;
	/**
	 * minimoacobrar, montooriginal, montopendiente and montoultimocobro declare no precision or
	 * scale, so their numeric size comes from the database or the provider's defaults.
	 */
	private BigDecimal minimoacobrar;
	private Date fvencimiento;
	private String numerodocumento;
	private String cconcepto;
	/**
	 * This _registro group has csubsistema, ctransaccion and versiontransaccion as Strings and
	 * rubro as an Integer. The _cobro and _vencimiento groups below repeat this layout field for
	 * field.
	 */
	private String csubsistema_registro;
	private String ctransaccion_registro;
	private String versiontransaccion_registro;
	private Integer rubro_registro;
	/**
	 * Same four-field layout as the _registro group, with the _cobro suffix.
	 */
	private String csubsistema_cobro;
	private String ctransaccion_cobro;
	private String versiontransaccion_cobro;
	private Integer rubro_cobro;
	/**
	 * Same four-field layout again, with the _vencimiento suffix.
	 */
	private String csubsistema_vencimiento;
	private String ctransaccion_vencimiento;
	private String versiontransaccion_vencimiento;
	private Integer rubro_vencimiento;
	private String cmoneda;
	private BigDecimal montooriginal;
	private BigDecimal montopendiente;
	private Date fultimocobro;
	private BigDecimal montoultimocobro;
	/**
	 * numeromensaje, numeromensaje_original and numeromensaje_reverse are independent Strings.
	 * Nothing in this class links them or fills one from another.
	 */
	private String numeromensaje;
	private String numeromensaje_original;
	private String numeromensaje_reverse;
	private String reverso;
	private String detalle;
	private Date fcontable;
	private String pagodeterceros;
	private Integer versioncontrol;
	private String operacionasociada;

	public Treceiveaccount()
	{
	}

	public TreceiveaccountKey getPk()
	{
		return pk;
	}

	public void setPk(TreceiveaccountKey pk)
	{
		this.pk = pk;
	}

	public String getParticion()
	{
		return particion;
	}

	public void setParticion(String particion)
	{
		this.particion = particion;
	}

	public Timestamp getFdesde()
	{
		return fdesde;
	}

	public void setFdesde(Timestamp fdesde)
	{
		this.fdesde = fdesde;
	}

	public Integer getPrioridad()
	{
		return prioridad;
	}

	public void setPrioridad(Integer prioridad)
	{
		this.prioridad = prioridad;
	}

	public String getSobregira()
	{
		return sobregira;
	}

	public void setSobregira(String sobregira)
	{
		this.sobregira = sobregira;
	}

	public String getCobroparcial()
	{
		return cobroparcial;
	}

	public void setCobroparcial(String cobroparcial)
	{
		this.cobroparcial = cobroparcial;
	}

	public BigDecimal getMinimoacobrar()
	{
		return minimoacobrar;
	}

	public void setMinimoacobrar(BigDecimal minimoacobrar)
	{
		this.minimoacobrar = minimoacobrar;
	}

	public Date getFvencimiento()
	{
		return fvencimiento;
	}

	public void setFvencimiento(Date fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public String getNumerodocumento()
	{
		return numerodocumento;
	}

	public void setNumerodocumento(String numerodocumento)
	{
		this.numerodocumento = numerodocumento;
	}

	public String getCconcepto()
	{
		return cconcepto;
	}

	public void setCconcepto(String cconcepto)
	{
		this.cconcepto = cconcepto;
	}

	public String getCsubsistema_registro()
	{
		return csubsistema_registro;
	}

	public void setCsubsistema_registro(String csubsistema_registro)
	{
		this.csubsistema_registro = csubsistema_registro;
	}

	public String getCtransaccion_registro()
	{
		return ctransaccion_registro;
	}

	public void setCtransaccion_registro(String ctransaccion_registro)
	{
		this.ctransaccion_registro = ctransaccion_registro;
	}

	public String getVersiontransaccion_registro()
	{
		return versiontransaccion_registro;
	}

	public void setVersiontransaccion_registro(String versiontransaccion_registro)
	{
		this.versiontransaccion_registro = versiontransaccion_registro;
	}

	public Integer getRubro_registro()
	{
		return rubro_registro;
	}

	public void setRubro_registro(Integer rubro_registro)
	{
		this.rubro_registro = rubro_registro;
	}

	public String getCsubsistema_cobro()
	{
		return csubsistema_cobro;
	}

	public void setCsubsistema_cobro(String csubsistema_cobro)
	{
		this.csubsistema_cobro = csubsistema_cobro;
	}

	public String getCtransaccion_cobro()
	{
		return ctransaccion_cobro;
	}

	public void setCtransaccion_cobro(String ctransaccion_cobro)
	{
		this.ctransaccion_cobro = ctransaccion_cobro;
	}

	public String getVersiontransaccion_cobro()
	{
		return versiontransaccion_cobro;
	}

	public void setVersiontransaccion_cobro(String versiontransaccion_cobro)
	{
		this.versiontransaccion_cobro = versiontransaccion_cobro;
	}

	public Integer getRubro_cobro()
	{
		return rubro_cobro;
	}

	public void setRubro_cobro(Integer rubro_cobro)
	{
		this.rubro_cobro = rubro_cobro;
	}

	public String getCsubsistema_vencimiento()
	{
		return csubsistema_vencimiento;
	}

	public void setCsubsistema_vencimiento(String csubsistema_vencimiento)
	{
		this.csubsistema_vencimiento = csubsistema_vencimiento;
	}

	public String getCtransaccion_vencimiento()
	{
		return ctransaccion_vencimiento;
	}

	public void setCtransaccion_vencimiento(String ctransaccion_vencimiento)
	{
		this.ctransaccion_vencimiento = ctransaccion_vencimiento;
	}

	public String getVersiontransaccion_vencimiento()
	{
		return versiontransaccion_vencimiento;
	}

	public void setVersiontransaccion_vencimiento(String versiontransaccion_vencimiento)
	{
		this.versiontransaccion_vencimiento = versiontransaccion_vencimiento;
	}

	public Integer getRubro_vencimiento()
	{
		return rubro_vencimiento;
	}

	public void setRubro_vencimiento(Integer rubro_vencimiento)
	{
		this.rubro_vencimiento = rubro_vencimiento;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	public BigDecimal getMontooriginal()
	{
		return montooriginal;
	}

	public void setMontooriginal(BigDecimal montooriginal)
	{
		this.montooriginal = montooriginal;
	}

	public BigDecimal getMontopendiente()
	{
		return montopendiente;
	}

	public void setMontopendiente(BigDecimal montopendiente)
	{
		this.montopendiente = montopendiente;
	}

	public Date getFultimocobro()
	{
		return fultimocobro;
	}

	public void setFultimocobro(Date fultimocobro)
	{
		this.fultimocobro = fultimocobro;
	}

	public BigDecimal getMontoultimocobro()
	{
		return montoultimocobro;
	}

	public void setMontoultimocobro(BigDecimal montoultimocobro)
	{
		this.montoultimocobro = montoultimocobro;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}

	public String getNumeromensaje_original()
	{
		return numeromensaje_original;
	}

	public void setNumeromensaje_original(String numeromensaje_original)
	{
		this.numeromensaje_original = numeromensaje_original;
	}

	public String getNumeromensaje_reverse()
	{
		return numeromensaje_reverse;
	}

	public void setNumeromensaje_reverse(String numeromensaje_reverse)
	{
		this.numeromensaje_reverse = numeromensaje_reverse;
	}

	public String getReverso()
	{
		return reverso;
	}

	public void setReverso(String reverso)
	{
		this.reverso = reverso;
	}

	public String getDetalle()
	{
		return detalle;
	}

	public void setDetalle(String detalle)
	{
		this.detalle = detalle;
	}

	public Date getFcontable()
	{
		return fcontable;
	}

	public void setFcontable(Date fcontable)
	{
		this.fcontable = fcontable;
	}

	public String getPagodeterceros()
	{
		return pagodeterceros;
	}

	public void setPagodeterceros(String pagodeterceros)
	{
		this.pagodeterceros = pagodeterceros;
	}

	public Integer getVersioncontrol()
	{
		return versioncontrol;
	}

	public void setVersioncontrol(Integer versioncontrol)
	{
		this.versioncontrol = versioncontrol;
	}

	public String getOperacionasociada()
	{
		return operacionasociada;
	}

	public void setOperacionasociada(String operacionasociada)
	{
		this.operacionasociada = operacionasociada;
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		// Object.clone copies references. The BigDecimal fields are immutable, but a Date or
		// Timestamp changed in place through setTime is seen by both the original and the copy.
		Treceiveaccount p = (Treceiveaccount) this.clone();
		// Gives the copy its own key. pk must be non-null, or this line throws
		// NullPointerException.
		p.setPk((TreceiveaccountKey) this.pk.cloneMe());
		return p;
	}
}
