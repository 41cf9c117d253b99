/*
 * Writes a verification history row for each record of the TPERSONAVERIFICACION table in the
 * detail. For each record it first clears the ultimaverificacion flag on the person's earlier rows
 * with a native update. It then saves a new Tdateverificationperson with that flag set to "1".
 * Because the update runs before the save, the row saved for a record is not cleared by that
 * record's own update. Reversal is not supported.
 */
package com.torravio.loan.acco.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.person.Tdateverificationperson;
import com.torravio.hb.persistence.person.TdateverificationpersonKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Timestamp;

import org.hibernate.SQLQuery;

/**
 *
 * Esta clase se encarga de insertar como historia los datos verificados para una persona
 */
public class VerifyDocumentsForPerson extends MaintenanceCommand {

    /**
     * Actualiza a 0 el campo "ultimaverificacion"
     * de las verificaciones anteriores
     * de la persona con cierto campo de informacion.
     *
     * @param cper
     * @param cnivelinfo
     * @param secregistro
     * @throws Exception
     */
    public void actualizarultimaverificacion(Integer cper, Integer cnivelinfo, Integer secregistro) throws Exception{
        // Rows are matched on person, information level and record sequence only, so the person
        // type and verification sequence play no part in which rows lose the flag.
        String sql="update TPERSONAVERIFICACIONDATOS set ultimaverificacion=0 where cpersona=:cper and cnivelinformacion=:cnivelinfo and secuenciaregistro=:secregistro";
        SQLQuery qry=Helper.createSQLQuery(sql);
        qry.setInteger("cper", cper);
        qry.setInteger("cnivelinfo", cnivelinfo);
        qry.setInteger("secregistro", secregistro);
        qry.executeUpdate();
        // Flushing here pushes the update to the database before the new row is saved for the same
        // person and level.
        Helper.flushTransaction();
    }

    public Detail executeNormal(Detail pDetail) throws Exception {
    	// When the detail has no such table, nothing is written and the detail comes back as
    	// given.
    	Table tbl = pDetail.findTableByName("TPERSONAVERIFICACION");

		if (tbl != null) {
			for (Record rec : tbl.getRecords()) {
                String usuario=(String)BeanManager.convertObject(rec.findFieldByName("CUSUARIO_VERIFICADOR").getStringValue(),String.class);
                String observaciones=(String)BeanManager.convertObject(rec.findFieldByName("OBSERVACIONES").getStringValue(),String.class);
                Timestamp femision=(Timestamp) BeanManager.convertObject(rec.findFieldByName("FVERIFICACION").getValue(),Timestamp.class);
                String ctipopersona=(String)BeanManager.convertObject(rec.findFieldByName("CTIPOPERSONA").getStringValue(),String.class);
                Integer cnivelinfo=(Integer)BeanManager.convertObject(rec.findFieldByName("CNIVELINFORMACION").getIntegerValue(),Integer.class);
                Integer spersonaverificadatos=(Integer)BeanManager.convertObject(rec.findFieldByName("SPERSONAVERICADATOS").getIntegerValue(),Integer.class);
                Integer cpersona=(Integer)BeanManager.convertObject(rec.findFieldByName("CPERSONA").getIntegerValue(),Integer.class);
                Integer secuenciaregistro=(Integer)BeanManager.convertObject(rec.findFieldByName("SECUENCIAREGISTRO").getIntegerValue(),Integer.class);
                // The previous verification date goes into the new row's key, together with
                // person, person type, level and sequence.
                Timestamp femisionanterior=(Timestamp) BeanManager.convertObject(rec.findFieldByName("FVERIFICACIONANTERIOR").getValue(),Timestamp.class);

                actualizarultimaverificacion(cpersona,cnivelinfo,secuenciaregistro);

                // A record without SPERSONAVERICADATOS is saved with sequence 1. For example, a
                // record with no sequence for person 10 at level 3 gets key sequence 1.
                if (spersonaverificadatos==null){spersonaverificadatos=1;}
                TdateverificationpersonKey tpvdatosk=new TdateverificationpersonKey(cpersona,ctipopersona,cnivelinfo,spersonaverificadatos,femisionanterior);
                Tdateverificationperson tpvdatos=new Tdateverificationperson(tpvdatosk,usuario);
                // The key's verification date is set to the database timestamp at save time, not
                // to the record's FVERIFICACION value.
                tpvdatos.getPk().setFverificacion(ApplicationDates.getInstance().getDataBaseTimestamp());
                tpvdatos.getPk().setSpersonaverificadatos(spersonaverificadatos);
                tpvdatos.setObservaciones(observaciones);
                tpvdatos.setSecuenciaregistro(secuenciaregistro);
                // The flag is stored as the string "1", the counterpart of the 0 written by the
                // update above.
                tpvdatos.setUltimaverificacion("1");
                Helper.save(tpvdatos);
            }
        }

        return pDetail;
    }

    /**
     * Any attempt to reverse this command fails with UnsupportedOperationException.
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
