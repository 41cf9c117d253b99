/*
 * Saves document-verification data for accounts, one row per record of the TCUENTAVERIFICACION
 * table in the detail. Each row is keyed by account, the default expiry timestamp, a verification
 * sequence and the detail's company. When a record brings no sequence, the next one is computed
 * from the stored maximum for that account. The row for the key is updated if found, or created
 * otherwise, and flushed before the next record is handled. Reversal returns the detail untouched.
 */
package com.torravio.loan.acco.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.col.Tverificationaccount;
import com.torravio.hb.persistence.acco.col.TverificationaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;

/**
 * 
 * Esta clase se encarga de guardar el historial de datos verificados para una cuenta
 *
 */
public class VerifydocumentsForAccount extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * The maximum sequence is taken over the account's rows whose FHASTA equals the supplied
	 * timestamp. Rows with any other FHASTA are ignored.
	 */
	private static final String SQL_SECUENCIA="select max(t.SCUENTAVERIFICACION) " +
		"from tcuentaverificacion t " +
		"where t.CCUENTA=:ccuenta and t.FHASTA=:fhasta";

	/**
	 * The field is overwritten for each record and holds the sequence of the record being saved.
	 */
	private Integer sec;
	
	public Detail executeNormal(Detail pDetail) throws Exception {
    	Table tbl = pDetail.findTableByName("TCUENTAVERIFICACION");

		if (tbl != null) {
			for (Record rec : tbl.getRecords()) {
                String ccuenta=rec.findFieldByName("CCUENTA").getStringValue();
                String cusuario_vd=rec.findFieldByName("CUSUARIO_VERIFICADOCUMENTOS").getStringValue();
                Date fverificadocumentos=(Date) BeanManager.convertObject(rec.findFieldByName("FVERIFICADOCUMENTOS").getValue(),Date.class);
                String comentarios=rec.findFieldByName("COMENTARIOSVERIFICACION").getStringValue();
                // The detail's company fills the last slot of the verification key.
                Integer cpersona=pDetail.getCompany();
                String numerodoc=rec.findFieldByName("NUMERODOCUMENTO").getStringValue();
                Integer scuentaverificacion=rec.findFieldByName("SCUENTAVERIFICACION").getIntegerValue();

                // A record without an account number stops the whole command with error DVI342, so
                // records after it are not saved.
                if (ccuenta==null) {
                	throw new TorravioException("DVI342","NO SE HA PODIDO DETERMINAR EL NÚMERO DE CUENTA",new Object[] {});
                };	
                if (scuentaverificacion==null){
//                	 Si se regustra por primera vez la sec=1, cualquier otra se incrementa en uno con respecto a la encontrada.
					SQLQuery sqlSecMax = Helper.getSession().createSQLQuery(SQL_SECUENCIA);
					sqlSecMax.setString("ccuenta", (String) BeanManager.convertObject(ccuenta, String.class));
					sqlSecMax.setTimestamp("fhasta", (Timestamp) BeanManager.convertObject(ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, Timestamp.class));
					Object secuencia = sqlSecMax.uniqueResult();			
                	
					// If no row exists yet, the query returns null and the sequence starts at 1.
					// If the stored maximum is 4, the new row gets 5.
					sec= (secuencia==null)?1:((Integer) BeanManager.convertObject(secuencia,Integer.class))+1;					
                }else {
                	// A sequence supplied in the record is used as is, which targets that existing
                	// row for update.
                	sec= scuentaverificacion;
                }                	
                TverificationaccountKey tcuentverifk=new TverificationaccountKey(ccuenta,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,sec,cpersona);
                // A null lookup means no row with this key exists, so a new one is built with the
                // default expiry timestamp.
                Tverificationaccount tcuentverif= (Tverificationaccount) Helper.getBean(Tverificationaccount.class, tcuentverifk);
                if (tcuentverif==null) {
                	tcuentverif=new Tverificationaccount(tcuentverifk, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                }
                tcuentverif.setFverificadocumentos(fverificadocumentos);
                tcuentverif.setComentariosverificacion(comentarios);
                tcuentverif.setVerificadocumentos("1");
                tcuentverif.setCusuario_verificadocumentos(cusuario_vd);
                tcuentverif.setNumerodocumento(numerodoc);
                Helper.saveOrUpdate(tcuentverif);
                // Flushing after each record writes the row before the next record's maximum query
                // runs. A later record without a sequence on the same account therefore counts on
                // from it.
                Helper.flushTransaction();
            }
        }


        return pDetail;
	}

	/**
	 * Reversal makes no change to stored verification rows.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
