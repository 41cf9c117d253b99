/*
 * JPA entity for table TCLASIFICACIONCONTABLE holding a descripcion for each four-field
 * TaccountingclassificationKey. The same csubsistema and cclasificacioncontable can appear in
 * several rows that differ by cidioma or fhasta.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCLASIFICACIONCONTABLE")
public class Taccountingclassification implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaccountingclassificationKey pk;
	private String descripcion;

	public Taccountingclassification()
	{
	}

	public TaccountingclassificationKey getPk()
	{
		return pk;
	}

	public void setPk(TaccountingclassificationKey pPk)
	{
		this.pk = pPk;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String pDescripcion)
	{
		this.descripcion = pDescripcion;
	}
}
