package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The highest effective annual rate that a referential rate allows in a credit segment.
 */
@Entity
@Table(name = "TTASASREFERENCIALESSEGMENTO")
public class Treferencessegmentsrates implements Serializable
{
	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TreferencessegmentsratesKey pk;
	/**
	 * This is the only mapped column outside the key. The class has no accessor for it.
	 */
	private BigDecimal tasamaxima;

}
