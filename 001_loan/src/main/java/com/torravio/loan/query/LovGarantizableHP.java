/*
 * Lists a client's guarantee accounts that still have unused guarantee value, one page at a time,
 * into the lookup table TCUENTASGARANTIZABLES. setFilters reads the CCUENTA, DESCRIPCION and
 * CPERSONA criteria into instance fields. setSql appends a clause to the base SQL for each filter
 * that is present, and executeQuery binds exactly those same parameters, so each appended clause
 * and its bind value must stay in step. For each account the query computes an admissible value
 * and the amount already pledged to loan accounts that are not canceled. It keeps only rows where
 * the difference is positive, and ScrollToPage copies the requested page into the table.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class LovGarantizableHP extends QueryCommand {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 1-based page number taken from the table; executeQuery turns it into the row offset (npg -
	 * 1) * page size.
	 */
	private Integer npg=1; //numero de pagina
	/**
	 * Account number from a CCUENTA criterion with condition "="; an empty string means no account
	 * filter is applied.
	 */
	private String ccuenta="";
	private String nombre = "";
	/**
	 * Raw condition text of any other CCUENTA criterion, for example "NOT IN ('A','B')". It is
	 * parsed into cuentasExcluidas rather than pasted into the SQL.
	 */
	private String ccuentaNotIn = "";
	private List<String> cuentasExcluidas = new ArrayList<String>();
	private String cpersona;
	
	/**
	 * Group 1 captures everything between "NOT IN (" and the last closing parenthesis, ignoring
	 * case and surrounding whitespace. DOTALL lets the list span several lines.
	 */
	private static final Pattern CONDICION_NOT_IN = Pattern.compile(
			"^\\s*NOT\\s+IN\\s*\\((.*)\\)\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	
	/**
	 * The outer query selects from inline view v1, so clauses appended later by setSql land after
	 * the outer WHERE and refer to v1's columns. If no balance rows exist, admisible comes out
	 * null, disponible becomes 0 through NVL, and the row is dropped. Example: admisible 1000 with
	 * garantizado 400 gives disponible 600 and the row is kept; 400 against 400 gives 0 and the
	 * row is dropped.
	 */
	private String sql="SELECT                                            " +
						"	ccuenta,                                          " + 
						"	nombrecuenta,		                                  " +
						"	ctipogarantia,   									  " +	
						"	descripcion,  									  "	+
						"	cmoneda,  										  "+
						"	admisible,                                        " +
						"	NVL(to_number(admisible)-valorgarantizado,0) disponible,                   " +    
						"	valorgarantizado garantizado,                     " +
						"	numerorenovacion                                  " +       
						" FROM                                                " +                                         
						" 	(SELECT                                           " +
						"		tg.ctipogarantia,                                         " +
                        "     (select descripcion from ttiposgarantia tipg    " +
                        "            where tipg.cidioma=:idm						" +   
                        "            and tipg.ctipogarantia= tg.ctipogarantia   " +
                        "            and tipg.fhasta=:fhasta    ) descripcion,  " +
                        "     tg.cmoneda, " +
						
						"CASE WHEN (SELECT NVL(SUM(ts.saldomonedaoficial),NULL)                      " +
						"                    FROM tsaldos ts                                         " +
						"                   WHERE ts.ccuenta        =tc.ccuenta                      " +
						"                     AND ts.fhasta           =:fhasta                      " +
						"                     AND TS.PARTICION        =:partition                      " +
						"                     AND ts.categoria        ='GRTZDO'                       " +
						"                     AND ts.cpersona_compania=:company                        " +
						"                     AND ts.cmoneda_cuenta   =tc.cmoneda                      " +
						"                     AND ts.cgrupobalance    =73                      " +
						"                     AND ts.coficina         =tc.coficina                     " +
						"                     AND ts.csucursal        =tc.csucursal ) ='0' THEN        " +
												   
						"  TO_CHAR(tg.valorcomercial)                                                    " +
						"ELSE                                                                             " +
						"  (SELECT TO_CHAR(NVL(SUM(ts.saldomonedaoficial),NULL))                                " +
						"                    FROM tsaldos ts                                          " +
						"                   WHERE ts.ccuenta        =tc.ccuenta                       " +
						"                     AND ts.fhasta           =:fhasta                       " +
						"                     AND TS.PARTICION        =:partition                       " +
						"                     AND ts.categoria        ='GRTZDO'                        " +
						"                     AND ts.cpersona_compania=:company                        " +
						"                     AND ts.cmoneda_cuenta   =tc.cmoneda                      " +
						"                     AND ts.cgrupobalance    =73                       " +
						"                     AND ts.coficina         =tc.coficina                      " +
						"                     AND ts.csucursal        =tc.csucursal   ) END admisible,   " +  

						"		tg.ccuenta,                         " +
						"		tc.nombrecuenta,                    " +
						"		(SELECT NVL(SUM(tcgo.valorgarantizado),0)          " +
						"  			FROM tcuentagarantiasoperacion tcgo,           " +
						"    			tcuenta tcta                                " +
						"  			WHERE tcgo.ccuenta_garantia =tg.ccuenta        " +
						"    			AND tcgo.ccuenta            =tcta.ccuenta      " +
						"     			AND tcgo.cpersona_compania  =:company              " +
						"     			AND tcgo.fhasta             =:fhasta               " +
						"     			AND tcta.cestatuscuenta!=:cestatuscuenta               " +
						"     			AND tcta.fhasta             =:fhasta               " +
						"     			AND tcta.cpersona_compania  =:company             " +
						"    			AND tcta.csubsistema        =:subsistema1            )valorgarantizado, " +
						"    			tg.numerorenovacion                                   " +
						"  			FROM tcuentagarantias tg,                        " +
						"    		tcuenta tc                                      " +
						"  			WHERE tg.ccuenta        =tc.ccuenta               " +
						"     			AND TC.CPERSONA_CLIENTE =:cpersona                    " +
						"     			AND tc.csubsistema      =:subsistema2                   " +
						"     			AND tc.fhasta           =:fhasta                      " +
						"     			AND tc.cestatuscuenta  IN('004','003','005','006')    " +
						"     			AND tg.cpersona_compania=:company                     " +
						"     			AND tg.fhasta           =:fhasta )v1                  " +
						"WHERE (NVL(to_number(admisible)-valorgarantizado,0)>0)                             ";
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		setFilters(pDetail);
		
		return pDetail;
	}
	
	/**
	 * The order matters: the criteria must be read before setSql builds the text, and both must
	 * happen before executeQuery binds the values.
	 */
	private void setFilters(Detail detail) throws Exception {
		
		Table table= detail.findTableByAlias("TCUENTASGARANTIZABLES");
		
		table.setSpecial(true);
		
		// Recuperar los filtros de búsqueda de cuentas garantizables
		for (Criterion criterios : table.getCriteria()) {
			if (criterios.getName().compareTo("CCUENTA") == 0) {				
				if (criterios.getCondition().compareTo("=") == 0) {
					ccuenta = (String) table.findCriterionByName("CCUENTA").getValue();
				} else if (criterios.getCondition().compareTo("NOT IN ({EMPTY_CRITERIA})") != 0) {					
					ccuentaNotIn = criterios.getCondition();
				}
			}
		}
		setSql(table);
		
		npg = table.getPageNumber();
		
		executeQuery(table, detail);
		
		
	}
	
	private void setSql(Table t){
		if(ccuenta!=null && ccuenta.compareTo("")!=0)
			sql+=" and ccuenta= :ccuenta";
	
		// The DESCRIPCION value goes into LIKE as given, so any wildcards must come from the
		// caller; it is upper-cased only at bind time.
		nombre=(String)t.findCriterionByName("DESCRIPCION").getValue();
		if(nombre!=null && nombre.compareTo("")!=0)
			sql+=" and descripcion like :nombre";
		
		// Las cuentas de la condicion del criterio se envian como parametros de la sentencia
		if(ccuentaNotIn!=null && ccuentaNotIn.compareTo("")!=0) {
			// If the condition does not match CONDICION_NOT_IN, or yields no non-empty values, the
			// list is empty, no clause is added and the exclusion is silently ignored.
			cuentasExcluidas = obtenerCuentasExcluidas(ccuentaNotIn);
			if(!cuentasExcluidas.isEmpty())
				sql+=" and ccuenta not in (:ccuentaNotIn)";
		}

		// A null CPERSONA is bound as an empty string rather than as null.
		cpersona=t.findCriterionByName("CPERSONA").getValue()==null?"":(String) t.findCriterionByName("CPERSONA").getValue();
	}

	/**
	 * Splits the parenthesised list on commas, trims each item and strips one pair of surrounding
	 * single quotes. Example: "NOT IN ('001', 002 ,'')" gives ["001", "002"], because '' becomes
	 * empty and is skipped. Text that does not match the pattern gives an empty list.
	 */
	private List<String> obtenerCuentasExcluidas(String condicion) {
		List<String> valores = new ArrayList<String>();
		Matcher m = CONDICION_NOT_IN.matcher(condicion);
		if (m.matches()) {
			for (String valor : m.group(1).split(",")) {
				String v = valor.trim();
				if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'"))
					v = v.substring(1, v.length() - 1);
				if (v.length() > 0)
					valores.add(v);
			}
		}
		return valores;
	}

	@SuppressWarnings("static-access")
	private void executeQuery(Table table, Detail pDetail) throws Exception {
		SQLQuery query=Helper.createSQLQuery(sql);
		
		// These three checks repeat the conditions used in setSql, so every named parameter
		// present in the SQL text receives a value.
		if(ccuenta!=null && ccuenta.compareTo("")!=0)
			query.setString("ccuenta", ccuenta);
		// The search text is upper-cased, while descripcion is compared exactly as stored.
		if(nombre!=null && nombre.compareTo("")!=0)
			query.setString("nombre", nombre.toUpperCase());		
		if(ccuentaNotIn!=null && ccuentaNotIn.compareTo("")!=0 && !cuentasExcluidas.isEmpty())
			query.setParameterList("ccuentaNotIn", cuentasExcluidas);
		
		query.setString("cpersona", cpersona);
		query.setInteger("company", pDetail.getCompany());
		query.setString("subsistema1", SubsystemTypes.LOAN.getCode());
		query.setString("subsistema2", SubsystemTypes.WARRANTY.getCode());
		// Bound to a fixed literal for both TS.PARTICION occurrences.
		query.setString("partition","299912");
		query.setString("idm",pDetail.getLanguage());
		query.setString("cestatuscuenta",AccountStatusTypes.CANCELED.getStatus());
        // A single timestamp serves every :fhasta occurrence across the subqueries and the view.
        query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
        // Reads one row more than the page size. Example: page 3 with 10 rows per page starts at
        // offset 20 and reads up to 11 rows.
        query.setMaxResults(table.getRequestedRecords() + 1);	
		query.setFirstResult(
				(npg - 1)
						* table
								.getRequestedRecords());

		ScrollableResults results = null;
		
		results=query.scroll();
		// Listed in the same order as the outer SELECT's columns.
		String[] pColumns={"CCUENTA", "NOMBRECUENTA", "CTIPOGARANTIA", "DESCRIPCION", "CMONEDA", "ADMISIBLE", "DISPONIBLE", "GARANTIZADO", "NUMERORENOVACION"};
		
		new ScrollToPage(results,table,pColumns);
	}
}
