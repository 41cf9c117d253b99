/*
 * Fills TCUENTACATEGORIASTASAMORA with the account's history of rates per category. It first reads
 * the CCUENTA and SUBCUENTA criteria from that table and takes the company from the request. Then
 * it clears the table and loads every Taccountcategoryrate row for that account, subaccount and
 * company. For each rate row it adds a record with the category, its description, the rate, and
 * the start and end dates. The description comes from a separate Tcategories query run once per
 * row.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.fin.Tcategories;
import com.torravio.hb.persistence.tariff.Taccountcategoryrate;
import com.torravio.processor.query.QueryCommand;

import java.util.Iterator;
import java.util.List;

/**
 * Devuelve el histórico de tasas por categoría de la cuenta y subcuenta consultadas
 */
public class GetDefaultRateHistoric extends QueryCommand {

    /**
     * Sorting by fhasta descending puts the most recent rate period first in the output table.
     */
    private static final String HISTORIC_DEFAULT_RATE_HQL = "FROM com.torravio.hb.persistence.tariff.Taccountcategoryrate t " +
            "WHERE t.pk.ccuenta=:ccuenta AND t.pk.subcuenta=:subcuenta AND t.pk.cpersona_compania=:compania " +
            "ORDER BY t.pk.fhasta DESC";

    private static final String CATEGORY_DESCRIPTION_HQL = "FROM com.torravio.hb.persistence.fin.Tcategories t " +
            "WHERE t.pk.categoria=:categoria AND " +
                "t.pk.cgrupobalance=:cgbalance AND " +
                "t.pk.fhasta=:fhasta AND " +
                "t.pk.cpersona_compania=:compania";
        
	@Override
	public Detail execute(Detail detail) throws Exception {
        Table table = (detail).findTableByName("TCUENTACATEGORIASTASAMORA");
        String account = table.findCriterionByName("CCUENTA").getValue().toString();                        
        String subaccount = table.findCriterionByName("SUBCUENTA").getValue().toString();
        // A non-numeric subaccount makes parseInt throw NumberFormatException. For example, "2"
        // becomes 2, while "2a" stops the query.
        Integer saccount = Integer.parseInt(subaccount);
        Integer company = detail.getCompany();
        Taccountcategoryrate rate = null;
        // The criteria are read before this call, so clearing the records does not lose the search
        // values.
        table.clearRecords();
        List<Taccountcategoryrate> list = loadHistoric(account, saccount, company);
        Iterator<Taccountcategoryrate> itr = list.iterator();
        while (itr.hasNext()) {
            rate = itr.next();
            Record record = new Record();
            record.addField(new Field("CATEGORIA",rate.getPk().getCategoria()));
            // The category code and balance group both come from the rate's key. A category row
            // with the same code can therefore still differ by balance group.
            record.addField(new Field("DESCRIPCION",loadDescription(rate.getPk().getCategoria(), rate.getPk().getCgrupobalance(), company).getDescripcion()));
            record.addField(new Field("TASA",rate.getTasa()));
            record.addField(new Field("FDESDE",rate.getFdesde()));
            record.addField(new Field("FHASTA",rate.getPk().getFhasta()));
            table.addRecord(record);
        }        
		return detail;
	}
	
    /**
     * Binds the account, subaccount and company to the history query and returns the rows in its
     * fhasta-descending order.
     */
    private List <Taccountcategoryrate> loadHistoric(String ccuenta, Integer subcuenta, Integer compania) {
        UtilHB utilHB = new UtilHB(HISTORIC_DEFAULT_RATE_HQL);
        utilHB.setString("ccuenta", ccuenta);
        utilHB.setInteger("subcuenta", subcuenta);
        utilHB.setInteger("compania", compania);
        return utilHB.getList();
    }
    
    /**
     * Binding fhasta to DEFAULT_EXPIRY_TIMESTAMP matches only the category row stored with that
     * expiry. The single result is then cast to Tcategories.
     */
    private Tcategories loadDescription(String categoria, String cgbalance, Integer compania) {
        UtilHB utilHB = new UtilHB(CATEGORY_DESCRIPTION_HQL);
        utilHB.setString("categoria", categoria);
        utilHB.setString("cgbalance", cgbalance);
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setInteger("compania", compania);
        return (Tcategories) utilHB.getObject();
    }

}
