/*
 * JPA entity for table TLOTEMENSAJESCOMPRACARTERA, storing one batch record as a wide, flat row
 * identified by TportfoliopurchasebatchmessageKey. Every column except sucursal is a String, so
 * values that name or context suggest are dates or amounts are kept as text, and nothing here
 * parses, formats or validates them. Many groups are repeated for a second party in fields ending
 * in codeudor. A long textoerror column sits beside codigoresultado. Accessors read and write
 * fields with no side effects, so all conversion and checking falls to callers.
 */
package com.torravio.hb.persistence.lote;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TLOTEMENSAJESCOMPRACARTERA")
public class Tportfoliopurchasebatchmessage implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Identity of the row; the entity declares no equals or hashCode, so two separately loaded
	 * instances compare by reference while the key decides which row is read or written.
	 */
	@EmbeddedId
	private TportfoliopurchasebatchmessageKey pk;
	private String activos;
	private String cargo;
	private String ciudadentidad;
	private String ciudadnacimiento;
	private String ciudadreferencia;
	private String ciudadreferenciaadicional;
	private String ciudadresidencia;
	/**
	 * Each base field such as ciudadresidencia has a codeudor twin declared right after it;
	 * setting one never touches the other.
	 */
	private String ciudadresidenciacodeudor;
	private String ciudadtrabajo;
	private String ciudadtrabajocodeudor;
	/**
	 * The entidad group of codigo, nombre, ciudad and direccion is stored flat in this row with no
	 * association mapping, so each message keeps its own copy of those values.
	 */
	private String codigoentidad;
	private String codigogenera;
	private String codigomoneda;
	/**
	 * Set independently of textoerror; nothing here keeps the two consistent.
	 */
	private String codigoresultado;
	/**
	 * cpais_originador and cusuario_oficial are plain String columns with no association mapping,
	 * so loading this entity brings back only these values, not any related row.
	 */
	private String cpais_originador;
	private String cusuario_oficial;
	/**
	 * Stored as given; this class never computes it from numerocuotas or any other field.
	 */
	private String diferenciacuotas;
	private String direccion;
	private String direccioncodeudor;
	private String direccionentidad;
	private String direccionreferencia;
	private String direccionreferenciaadicional;
	private String direcciontrabajo;
	private String direcciontrabajocodeudor;
	/**
	 * activos, pasivos, ingresos and egresos are separate String columns; no totals or differences
	 * are derived from them here.
	 */
	private String egresos;
	private String estadocivil;
	private String estadocivilcodeudor;
	/**
	 * Unlike the fdesde and fhasta fields of the other entities, which are Timestamp, these
	 * f-prefixed fields are Strings; no format is imposed, and comparing them as strings gives
	 * lexicographic order.
	 */
	private String fcompracartera;
	private String fdesembolso;
	private String fnacimiento;
	private String fprimerpago;
	private String fscoring;
	private String fvencimiento;
	/**
	 * identificacion and tipoidentificacion are separate columns that nothing here checks for
	 * agreement, and the codeudor pair has its own copies.
	 */
	private String identificacion;
	private String identificacioncodeudor;
	private String ingresos;
	private String nombreentidad;
	private String numero;
	private String numerocuotas;
	private String ocupacion;
	private String ocupacioncodeudor;
	private String pasivos;
	private String primerapellido;
	private String primerapellidocodeudor;
	private String primernombre;
	private String primernombrecodeudor;
	/**
	 * The referencia and referenciaadicional variants of ciudad, direccion and telefono form
	 * parallel sets; the class does not require the additional set to be filled when the first one
	 * is.
	 */
	private String referenciapersonal;
	private String referenciapersonaladicional;
	private String salariodeudor;
	private String saldoactual;
	/**
	 * scoring and fscoring are independent columns; nothing ties one to the other.
	 */
	private String scoring;
	private String segundoapellido;
	private String segundoapellidocodeudor;
	private String segundonombre;
	private String segundonombrecodeudor;
	private String sexo;
	private String sexocodeudor;
	/**
	 * The only non-String field besides the key: an Integer that stays null when unset, so
	 * unboxing it without a check throws NullPointerException.
	 */
	private Integer sucursal;
	private String tasanominal;
	private String telefonoreferencia;
	private String telefonoreferenciaadicional;
	private String telefonoresidencia;
	private String telefonoresidenciacodeudor;
	/**
	 * Only the codeudor side has a telefonotrabajo column; the base set has no matching field.
	 */
	private String telefonotrabajocodeudor;
	/**
	 * Length 4000 is the only explicit column size in this class, so textoerror can hold more than
	 * the default-length columns around it.
	 */
	@Column(length = 4000)
	private String textoerror;
	private String tipoidentificacion;
	private String tipoidentificacioncodeudor;
	/**
	 * valoracierta, valorcuota, valorcuotacalculado and valordesembolsado are separate text
	 * columns; valorcuotacalculado is not derived from the others anywhere in this class.
	 */
	private String valoracierta;
	private String valorcuota;
	private String valorcuotacalculado;
	private String valordesembolsado;

	/**
	 * Required by JPA; every field, pk included, starts null.
	 */
	public Tportfoliopurchasebatchmessage()
	{
	}

	/**
	 * Sets only the key; every data column is null if the entity is persisted before its setters
	 * are called.
	 */
	public Tportfoliopurchasebatchmessage(TportfoliopurchasebatchmessageKey pk)
	{
		this.pk = pk;
	}

	public TportfoliopurchasebatchmessageKey getPk()
	{
		return pk;
	}

	/**
	 * JPA does not allow the identifier of a managed entity to change, so set the key before
	 * persisting.
	 */
	public void setPk(TportfoliopurchasebatchmessageKey pk)
	{
		this.pk = pk;
	}

	/**
	 * Getters hand back the stored reference with no defaulting, so an unset column reads as null
	 * rather than an empty string.
	 */
	public String getActivos()
	{
		return activos;
	}

	/**
	 * Setters store the reference as given with no trimming, null check or length check.
	 */
	public void setActivos(String activos)
	{
		this.activos = activos;
	}

	public String getCargo()
	{
		return cargo;
	}

	public void setCargo(String cargo)
	{
		this.cargo = cargo;
	}

	public String getCiudadentidad()
	{
		return ciudadentidad;
	}

	public void setCiudadentidad(String ciudadentidad)
	{
		this.ciudadentidad = ciudadentidad;
	}

	public String getCiudadnacimiento()
	{
		return ciudadnacimiento;
	}

	public void setCiudadnacimiento(String ciudadnacimiento)
	{
		this.ciudadnacimiento = ciudadnacimiento;
	}

	public String getCiudadreferencia()
	{
		return ciudadreferencia;
	}

	public void setCiudadreferencia(String ciudadreferencia)
	{
		this.ciudadreferencia = ciudadreferencia;
	}

	public String getCiudadreferenciaadicional()
	{
		return ciudadreferenciaadicional;
	}

	public void setCiudadreferenciaadicional(String ciudadreferenciaadicional)
	{
		this.ciudadreferenciaadicional = ciudadreferenciaadicional;
	}

	public String getCiudadresidencia()
	{
		return ciudadresidencia;
	}

	public void setCiudadresidencia(String ciudadresidencia)
	{
		this.ciudadresidencia = ciudadresidencia;
	}

	public String getCiudadresidenciacodeudor()
	{
		return ciudadresidenciacodeudor;
	}

	public void setCiudadresidenciacodeudor(String ciudadresidenciacodeudor)
	{
		this.ciudadresidenciacodeudor = ciudadresidenciacodeudor;
	}

	public String getCiudadtrabajo()
	{
		return ciudadtrabajo;
	}

	public void setCiudadtrabajo(String ciudadtrabajo)
	{
		this.ciudadtrabajo = ciudadtrabajo;
	}

	public String getCiudadtrabajocodeudor()
	{
		return ciudadtrabajocodeudor;
	}

	public void setCiudadtrabajocodeudor(String ciudadtrabajocodeudor)
	{
		this.ciudadtrabajocodeudor = ciudadtrabajocodeudor;
	}

	public String getCodigoentidad()
	{
		return codigoentidad;
	}

	public void setCodigoentidad(String codigoentidad)
	{
		this.codigoentidad = codigoentidad;
	}

	public String getCodigogenera()
	{
		return codigogenera;
	}

	public void setCodigogenera(String codigogenera)
	{
		this.codigogenera = codigogenera;
	}

	public String getCodigomoneda()
	{
		return codigomoneda;
	}

	public void setCodigomoneda(String codigomoneda)
	{
		this.codigomoneda = codigomoneda;
	}

	public String getCodigoresultado()
	{
		return codigoresultado;
	}

	public void setCodigoresultado(String codigoresultado)
	{
		this.codigoresultado = codigoresultado;
	}

	public String getCpais_originador()
	{
		return cpais_originador;
	}

	public void setCpais_originador(String cpais_originador)
	{
		this.cpais_originador = cpais_originador;
	}

	public String getCusuario_oficial()
	{
		return cusuario_oficial;
	}

	public void setCusuario_oficial(String cusuario_oficial)
	{
		this.cusuario_oficial = cusuario_oficial;
	}

	public String getDiferenciacuotas()
	{
		return diferenciacuotas;
	}

	public void setDiferenciacuotas(String diferenciacuotas)
	{
		this.diferenciacuotas = diferenciacuotas;
	}

	public String getDireccion()
	{
		return direccion;
	}

	public void setDireccion(String direccion)
	{
		this.direccion = direccion;
	}

	public String getDireccioncodeudor()
	{
		return direccioncodeudor;
	}

	public void setDireccioncodeudor(String direccioncodeudor)
	{
		this.direccioncodeudor = direccioncodeudor;
	}

	public String getDireccionentidad()
	{
		return direccionentidad;
	}

	public void setDireccionentidad(String direccionentidad)
	{
		this.direccionentidad = direccionentidad;
	}

	public String getDireccionreferencia()
	{
		return direccionreferencia;
	}

	public void setDireccionreferencia(String direccionreferencia)
	{
		this.direccionreferencia = direccionreferencia;
	}

	public String getDireccionreferenciaadicional()
	{
		return direccionreferenciaadicional;
	}

	public void setDireccionreferenciaadicional(String direccionreferenciaadicional)
	{
		this.direccionreferenciaadicional = direccionreferenciaadicional;
	}

	public String getDirecciontrabajo()
	{
		return direcciontrabajo;
	}

	public void setDirecciontrabajo(String direcciontrabajo)
	{
		this.direcciontrabajo = direcciontrabajo;
	}

	public String getDirecciontrabajocodeudor()
	{
		return direcciontrabajocodeudor;
	}

	public void setDirecciontrabajocodeudor(String direcciontrabajocodeudor)
	{
		this.direcciontrabajocodeudor = direcciontrabajocodeudor;
	}

	public String getEgresos()
	{
		return egresos;
	}

	public void setEgresos(String egresos)
	{
		this.egresos = egresos;
	}

	public String getEstadocivil()
	{
		return estadocivil;
	}

	public void setEstadocivil(String estadocivil)
	{
		this.estadocivil = estadocivil;
	}

	public String getEstadocivilcodeudor()
	{
		return estadocivilcodeudor;
	}

	public void setEstadocivilcodeudor(String estadocivilcodeudor)
	{
		this.estadocivilcodeudor = estadocivilcodeudor;
	}

	public String getFcompracartera()
	{
		return fcompracartera;
	}

	public void setFcompracartera(String fcompracartera)
	{
		this.fcompracartera = fcompracartera;
	}

	public String getFdesembolso()
	{
		return fdesembolso;
	}

	public void setFdesembolso(String fdesembolso)
	{
		this.fdesembolso = fdesembolso;
	}

	public String getFnacimiento()
	{
		return fnacimiento;
	}

	public void setFnacimiento(String fnacimiento)
	{
		this.fnacimiento = fnacimiento;
	}

	public String getFprimerpago()
	{
		return fprimerpago;
	}

	public void setFprimerpago(String fprimerpago)
	{
		this.fprimerpago = fprimerpago;
	}

	public String getFscoring()
	{
		return fscoring;
	}

	public void setFscoring(String fscoring)
	{
		this.fscoring = fscoring;
	}

	public String getFvencimiento()
	{
		return fvencimiento;
	}

	public void setFvencimiento(String fvencimiento)
	{
		this.fvencimiento = fvencimiento;
	}

	public String getIdentificacion()
	{
		return identificacion;
	}

	public void setIdentificacion(String identificacion)
	{
		this.identificacion = identificacion;
	}

	public String getIdentificacioncodeudor()
	{
		return identificacioncodeudor;
	}

	public void setIdentificacioncodeudor(String identificacioncodeudor)
	{
		this.identificacioncodeudor = identificacioncodeudor;
	}

	public String getIngresos()
	{
		return ingresos;
	}

	public void setIngresos(String ingresos)
	{
		this.ingresos = ingresos;
	}

	public String getNombreentidad()
	{
		return nombreentidad;
	}

	public void setNombreentidad(String nombreentidad)
	{
		this.nombreentidad = nombreentidad;
	}

	public String getNumero()
	{
		return numero;
	}

	public void setNumero(String numero)
	{
		this.numero = numero;
	}

	/**
	 * Returned as text; a caller needing a count must parse it and handle null or non-numeric
	 * content itself.
	 */
	public String getNumerocuotas()
	{
		return numerocuotas;
	}

	public void setNumerocuotas(String numerocuotas)
	{
		this.numerocuotas = numerocuotas;
	}

	public String getOcupacion()
	{
		return ocupacion;
	}

	public void setOcupacion(String ocupacion)
	{
		this.ocupacion = ocupacion;
	}

	public String getOcupacioncodeudor()
	{
		return ocupacioncodeudor;
	}

	public void setOcupacioncodeudor(String ocupacioncodeudor)
	{
		this.ocupacioncodeudor = ocupacioncodeudor;
	}

	public String getPasivos()
	{
		return pasivos;
	}

	public void setPasivos(String pasivos)
	{
		this.pasivos = pasivos;
	}

	public String getPrimerapellido()
	{
		return primerapellido;
	}

	public void setPrimerapellido(String primerapellido)
	{
		this.primerapellido = primerapellido;
	}

	public String getPrimerapellidocodeudor()
	{
		return primerapellidocodeudor;
	}

	public void setPrimerapellidocodeudor(String primerapellidocodeudor)
	{
		this.primerapellidocodeudor = primerapellidocodeudor;
	}

	public String getPrimernombre()
	{
		return primernombre;
	}

	public void setPrimernombre(String primernombre)
	{
		this.primernombre = primernombre;
	}

	public String getPrimernombrecodeudor()
	{
		return primernombrecodeudor;
	}

	public void setPrimernombrecodeudor(String primernombrecodeudor)
	{
		this.primernombrecodeudor = primernombrecodeudor;
	}

	public String getReferenciapersonal()
	{
		return referenciapersonal;
	}

	public void setReferenciapersonal(String referenciapersonal)
	{
		this.referenciapersonal = referenciapersonal;
	}

	public String getReferenciapersonaladicional()
	{
		return referenciapersonaladicional;
	}

	public void setReferenciapersonaladicional(String referenciapersonaladicional)
	{
		this.referenciapersonaladicional = referenciapersonaladicional;
	}

	public String getSalariodeudor()
	{
		return salariodeudor;
	}

	public void setSalariodeudor(String salariodeudor)
	{
		this.salariodeudor = salariodeudor;
	}

	public String getSaldoactual()
	{
		return saldoactual;
	}

	public void setSaldoactual(String saldoactual)
	{
		this.saldoactual = saldoactual;
	}

	public String getScoring()
	{
		return scoring;
	}

	public void setScoring(String scoring)
	{
		this.scoring = scoring;
	}

	public String getSegundoapellido()
	{
		return segundoapellido;
	}

	public void setSegundoapellido(String segundoapellido)
	{
		this.segundoapellido = segundoapellido;
	}

	public String getSegundoapellidocodeudor()
	{
		return segundoapellidocodeudor;
	}

	public void setSegundoapellidocodeudor(String segundoapellidocodeudor)
	{
		this.segundoapellidocodeudor = segundoapellidocodeudor;
	}

	public String getSegundonombre()
	{
		return segundonombre;
	}

	public void setSegundonombre(String segundonombre)
	{
		this.segundonombre = segundonombre;
	}

	public String getSegundonombrecodeudor()
	{
		return segundonombrecodeudor;
	}

	public void setSegundonombrecodeudor(String segundonombrecodeudor)
	{
		this.segundonombrecodeudor = segundonombrecodeudor;
	}

	public String getSexo()
	{
		return sexo;
	}

	public void setSexo(String sexo)
	{
		this.sexo = sexo;
	}

	public String getSexocodeudor()
	{
		return sexocodeudor;
	}

	public void setSexocodeudor(String sexocodeudor)
	{
		this.sexocodeudor = sexocodeudor;
	}

	/**
	 * Returns the wrapper, possibly null; code that needs an int must handle that case.
	 */
	public Integer getSucursal()
	{
		return sucursal;
	}

	public void setSucursal(Integer sucursal)
	{
		this.sucursal = sucursal;
	}

	public String getTasanominal()
	{
		return tasanominal;
	}

	public void setTasanominal(String tasanominal)
	{
		this.tasanominal = tasanominal;
	}

	public String getTelefonoreferencia()
	{
		return telefonoreferencia;
	}

	public void setTelefonoreferencia(String telefonoreferencia)
	{
		this.telefonoreferencia = telefonoreferencia;
	}

	public String getTelefonoreferenciaadicional()
	{
		return telefonoreferenciaadicional;
	}

	public void setTelefonoreferenciaadicional(String telefonoreferenciaadicional)
	{
		this.telefonoreferenciaadicional = telefonoreferenciaadicional;
	}

	public String getTelefonoresidencia()
	{
		return telefonoresidencia;
	}

	public void setTelefonoresidencia(String telefonoresidencia)
	{
		this.telefonoresidencia = telefonoresidencia;
	}

	public String getTelefonoresidenciacodeudor()
	{
		return telefonoresidenciacodeudor;
	}

	public void setTelefonoresidenciacodeudor(String telefonoresidenciacodeudor)
	{
		this.telefonoresidenciacodeudor = telefonoresidenciacodeudor;
	}

	public String getTelefonotrabajocodeudor()
	{
		return telefonotrabajocodeudor;
	}

	public void setTelefonotrabajocodeudor(String telefonotrabajocodeudor)
	{
		this.telefonotrabajocodeudor = telefonotrabajocodeudor;
	}

	/**
	 * Returns whatever was loaded or set, which may be much longer than the other text fields
	 * since only this column is sized at 4000.
	 */
	public String getTextoerror()
	{
		return textoerror;
	}

	public void setTextoerror(String textoerror)
	{
		this.textoerror = textoerror;
	}

	public String getTipoidentificacion()
	{
		return tipoidentificacion;
	}

	public void setTipoidentificacion(String tipoidentificacion)
	{
		this.tipoidentificacion = tipoidentificacion;
	}

	public String getTipoidentificacioncodeudor()
	{
		return tipoidentificacioncodeudor;
	}

	public void setTipoidentificacioncodeudor(String tipoidentificacioncodeudor)
	{
		this.tipoidentificacioncodeudor = tipoidentificacioncodeudor;
	}

	public String getValoracierta()
	{
		return valoracierta;
	}

	public void setValoracierta(String valoracierta)
	{
		this.valoracierta = valoracierta;
	}

	public String getValorcuota()
	{
		return valorcuota;
	}

	public void setValorcuota(String valorcuota)
	{
		this.valorcuota = valorcuota;
	}

	/**
	 * Returns the stored column; no computation happens on read.
	 */
	public String getValorcuotacalculado()
	{
		return valorcuotacalculado;
	}

	public void setValorcuotacalculado(String valorcuotacalculado)
	{
		this.valorcuotacalculado = valorcuotacalculado;
	}

	public String getValordesembolsado()
	{
		return valordesembolsado;
	}

	public void setValordesembolsado(String valordesembolsado)
	{
		this.valordesembolsado = valordesembolsado;
	}
}
