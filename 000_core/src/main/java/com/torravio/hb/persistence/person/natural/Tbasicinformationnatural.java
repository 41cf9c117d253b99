/*
 * JPA entity for table TNATURALINFORMACIONBASICA, identified by the embedded
 * TbasicinformationnaturalKey and carrying seven further columns. None of its fields has a @Column
 * annotation, so each non-static field maps by default to a column of the same name, and renaming
 * a field changes the column the provider reads and writes. Getters and setters pass values
 * straight through.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TNATURALINFORMACIONBASICA")
public class Tbasicinformationnatural implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The embedded key's fields become the primary key columns; JPA does not allow changing the
	 * identifier of a managed entity, so replace pk only before the entity is persisted.
	 */
	@EmbeddedId
	private TbasicinformationnaturalKey pk;

	private Timestamp fdesde;

	private String genero;

	/**
	 * fnacimiento and fresidencia are java.sql.Date values bound as SQL DATE, while fdesde is a
	 * Timestamp that keeps the time of day down to nanoseconds.
	 */
	private Date fnacimiento;

	/**
	 * Same name and Integer type as the cestadocivil part of TcivilstatusKey, but no relationship
	 * mapping links the two, so nothing here checks that a matching row exists.
	 */
	private Integer cestadocivil;

	private String ctipovivienda;

	private String tipodomicilio;

	private Date fresidencia;

	public Tbasicinformationnatural()
	{
	}

	public TbasicinformationnaturalKey getPk()
	{
		return pk;
	}

	public void setPk(TbasicinformationnaturalKey pk)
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

	public String getGenero()
	{
		return genero;
	}

	public void setGenero(String genero)
	{
		this.genero = genero;
	}

	public Date getFnacimiento()
	{
		return fnacimiento;
	}

	public void setFnacimiento(Date fnacimiento)
	{
		this.fnacimiento = fnacimiento;
	}

	public Integer getCestadocivil()
	{
		return cestadocivil;
	}

	public void setCestadocivil(Integer cestadocivil)
	{
		this.cestadocivil = cestadocivil;
	}

	public String getCtipovivienda()
	{
		return ctipovivienda;
	}

	public void setCtipovivienda(String ctipovivienda)
	{
		this.ctipovivienda = ctipovivienda;
	}

	public String getTipodomicilio()
	{
		return tipodomicilio;
	}

	public void setTipodomicilio(String tipodomicilio)
	{
		this.tipodomicilio = tipodomicilio;
	}

	public Date getFresidencia()
	{
		return fresidencia;
	}

	public void setFresidencia(Date fresidencia)
	{
		this.fresidencia = fresidencia;
	}
}
