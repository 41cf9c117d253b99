package com.torravio.hb.persistence.service;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A transfer order (giro): the account that it debits automatically.
 */
@Entity
@Table(name = "TGIROSTRANSFERENCIA")
public class Ttransfergiro implements Serializable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TtransfergiroKey pk;
	private String ccuenta_debito;

}
