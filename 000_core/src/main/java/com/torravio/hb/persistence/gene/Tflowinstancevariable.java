/*
 * JPA entity for table TINSTANCIAFLUJOVARIABLES that stores one Clob per TflowinstancevariableKey,
 * a key pairing numeromensaje with nombrevariable.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Clob;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "TINSTANCIAFLUJOVARIABLES")
public class Tflowinstancevariable implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TflowinstancevariableKey pk;
	@Lob
	@Column(length = Integer.MAX_VALUE)
	private Clob contenido;

	public Tflowinstancevariable()
	{
	}

	public TflowinstancevariableKey getPk()
	{
		return pk;
	}

	public void setPk(TflowinstancevariableKey pPk)
	{
		this.pk = pPk;
	}

	public Clob getContenido()
	{
		return contenido;
	}

	public void setContenido(Clob pContenido)
	{
		this.contenido = pContenido;
	}
}
