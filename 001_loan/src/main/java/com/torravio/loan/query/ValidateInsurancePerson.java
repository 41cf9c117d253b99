/*
 * Decides whether a person is eligible for insurance. It returns true by default and for a null
 * code, false for legal persons (JUR), and false for natural persons (NAT) whose age has reached
 * the EDADSEGURO parameter. Age is worked out from the birth date in the natural person's basic
 * information, compared with today's date. The limit is read from company 2's system parameters.
 * Any other person type keeps true.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.hb.persistence.person.natural.Tbasicinformationnatural;
import com.torravio.hb.persistence.person.natural.TbasicinformationnaturalKey;

import java.sql.Date;
import java.util.Calendar;

public class ValidateInsurancePerson {

	public Boolean validateInsurance(Integer cperson) {
		
		Boolean bandera=true;

		if(cperson!=null){
			/*Obtenemos la persona*/
			TpersonKey key=new TpersonKey(cperson,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tperson tpersona=(Tperson)Helper.getSession().get(Tperson.class, key);

			// A null type becomes an empty string so the compareTo calls below can run; it matches
			// neither branch, so the result stays true.
			String tipoPersona=tpersona.getCtipopersona()!=null?tpersona.getCtipopersona():"";

			if(tipoPersona.compareTo("NAT")==0){

				/*Obtenemos la edad de la persona*/
				Integer edad=obtenerEdadActual(obtenerFnacimiento(cperson));

				// Sin seguro a partir de la edad del parametro EDADSEGURO
				if(edad.compareTo(recuperarParametros("EDADSEGURO"))>=0) {
					bandera=false;
				}
			}else if(tipoPersona.compareTo("JUR")==0){
				/*Las personas Juridicas no tienen seguro*/
				bandera=false;
			}
		}
		return bandera;
	}
	
	/**
	 * Gives age in whole years: the difference in years, minus one if the birthday month is still
	 * ahead, or if it is the birthday month and the day is still ahead. For example, born 20 May
	 * 1980 and today 10 May 2024: 44 years, 0 months, -10 days, so 43.
	 */
	private Integer obtenerEdadActual(Date fnacimiento) {
	    Calendar fnacimientoC = Calendar.getInstance();
	    fnacimientoC.setTime(fnacimiento);
	    Calendar factual = Calendar.getInstance();
	    Integer anios = factual.get(Calendar.YEAR) - fnacimientoC.get(Calendar.YEAR);
	    Integer meses = factual.get(Calendar.MONTH) - fnacimientoC.get(Calendar.MONTH);
	
	    if (meses < 0) {
	        anios = anios - 1;
	    } else if (meses == 0) {
	        Integer dias = factual.get(Calendar.DAY_OF_MONTH) - fnacimientoC.get(Calendar.DAY_OF_MONTH);
	        anios = getAnios(anios, dias);
	    }
	    return anios;
	}

	/**
	 * A negative day difference means the birthday in the current month has not yet arrived.
	 */
	private Integer getAnios(Integer anios,Integer dias){
		if(dias<0){
		    anios = anios - 1;
		}
		return anios;
	}
    
    private Date obtenerFnacimiento(Integer cpersona) {

        TbasicinformationnaturalKey key=new TbasicinformationnaturalKey(cpersona,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tbasicinformationnatural tbasicinformationnatural=(Tbasicinformationnatural)Helper.getSession().get(Tbasicinformationnatural.class, key);

        Date fnacimiento=tbasicinformationnatural.getFnacimiento();
    
        return fnacimiento;
    
    }
    
    private Integer recuperarParametros(String parametro) {

        Integer valor=0;
        // The parameter is always read for company 2 at the default expiry timestamp, whatever the
        // person's company.
        TsystemparametercompanyKey key=new TsystemparametercompanyKey(2,parametro,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsystemparametercompany tsystemparametercompany =(Tsystemparametercompany)Helper.getSession().get(Tsystemparametercompany.class, key);
        // A missing row or missing numeric value leaves the limit at 0, so a natural person with a
        // non-negative age gets false.
        if(tsystemparametercompany!=null&&tsystemparametercompany.getValornumerico()!=null){
            valor=(Integer)BeanManager.convertObject(tsystemparametercompany.getValornumerico(), Integer.class);
        }
        return valor;
    }

}
