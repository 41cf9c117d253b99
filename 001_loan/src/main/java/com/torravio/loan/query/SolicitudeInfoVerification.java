/*
 * For each TSOLICITUD record, looks for Tdateverificationperson rows for its CSOLICITUD that still
 * have a null ULTIMAVERIFICACION. It appends one VERIFICA record whose VERIFICADO is "1" when no
 * such row exists and "0" otherwise. VERIFICA is cleared first, so its records match TSOLICITUD's
 * one to one and in the same order. Nothing changes when either table is absent.
 */
package com.torravio.loan.query;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

public class SolicitudeInfoVerification extends QueryCommand{

	private static final String SQL_VERIFY = "FROM com.torravio.hb.persistence.person.Tdateverificationperson WHERE CSOLICITUD= :csolicitude AND ULTIMAVERIFICACION is null";
	@Override
	public Detail execute(Detail detail) throws Exception {
		Table table = detail.findTableByName("TSOLICITUD");
		Table verification = detail.findTableByName("VERIFICA");
		if(table != null && verification != null){
			verification.clearRecords();
			for(Record record: table.getRecords()){
				Record rec = new Record();
				Field field = new Field("VERIFICADO");
				String csolicitude = record.findFieldByName("CSOLICITUD").getStringValue();
				// A fresh query is built for each record and bound to that record's request code.
				UtilHB util = new UtilHB(SQL_VERIFY);
				util.setString("csolicitude",csolicitude);
				field.setValue(util.getList(false).isEmpty()?"1":"0");
				rec.addField(field);
				verification.addRecord(rec);
			}
		}
		return detail;
	}

}
