/*
 * Clones a category and balance group under a new code for one company, then adds a new accounting
 * item to a transaction that points at the clone. executeNormal first reads every input through
 * getFieldValue, which stops the whole run on any missing or blank value. It copies the category
 * relation and the screen configuration when the source rows exist, and creates or renames the
 * clone's description. It then takes the next item number after the transaction's highest one,
 * writes that item's text, copies the source item definition to it and copies the subsystem
 * assignment. executeReverse changes nothing.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.fin.Tcategories;
import com.torravio.hb.persistence.fin.TcategoriesKey;
import com.torravio.hb.persistence.fin.Tcategoriesid;
import com.torravio.hb.persistence.fin.TcategoriesidKey;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.hb.persistence.trans.Titemtransaction;
import com.torravio.hb.persistence.trans.TitemtransactionKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

public class LoanLiquidationCloning extends MaintenanceCommand {

	/**
	 * Names of the request fields read by executeNormal; getFieldValue requires every one of them
	 * to be present and non-blank.
	 */
	private static final String CIDIOMA="CIDIOMA";
	private static final String CPERSONA_COMPANIA="CPERSONA_COMPANIA";
	private static final String CATEGORIA = "CATEGORIA";
	private static final String CATEGORIA_CLON = "CATEGORIA_CLON";
	private static final String DATEGORIA_CLON = "DCATEGORIA_CLON";
	private static final String CGRUPOBALANCE= "CGRUPOBALANCE";
	private static final String CGRUPOBALANCE_CLON= "CGRUPOBALANCE_CLON";
	private static final String CSUBSISTEMA= "CSUBSISTEMA";
	private static final String CTRANSACCION= "CTRANSACCION";
	private static final String VERSIONTRANSACCION= "VERSIONTRANSACCION";
	private static final String RUBRO= "RUBRO";
	
	public Detail executeNormal(Detail pDetail) throws Exception {
		// Integer.valueOf throws NumberFormatException when the company value is not a whole
		// number.
		Integer company=Integer.valueOf(getFieldValue(pDetail, CPERSONA_COMPANIA));
		String language=getFieldValue(pDetail, CIDIOMA);
		
		String category= getFieldValue(pDetail, CATEGORIA);
		String balanceGroup= getFieldValue(pDetail, CGRUPOBALANCE);
		
		String categoryClone= getFieldValue(pDetail, CATEGORIA_CLON);
		String balanceGroupClone= getFieldValue(pDetail, CGRUPOBALANCE_CLON);
		String categoryNameClone= getFieldValue(pDetail, DATEGORIA_CLON);
		String subsystem= getFieldValue(pDetail, CSUBSISTEMA);
		String transaction= getFieldValue(pDetail, CTRANSACCION);
		String version= getFieldValue(pDetail, VERSIONTRANSACCION);
		// RUBRO is the source item whose definition is copied further down; it must parse as an
		// integer.
		Integer item= Integer.valueOf(getFieldValue(pDetail, RUBRO));

		//CLONACION DE MAESTRO DE CATEGORIAS
		//TABLA DE RELACION DE CATEGORIA
		TcategoriesidKey tcidKey=new TcategoriesidKey(category, balanceGroup, company);
		// When the source category relation is absent, no relation is written for the clone.
		Tcategoriesid tcid= (Tcategoriesid)Helper.getBean(Tcategoriesid.class, tcidKey);
		if (tcid!=null){
			Tcategoriesid tcidClone= (Tcategoriesid)tcid.cloneMe();
			// The clone takes the new category and balance group but keeps the company, so it is
			// saved as a row of its own beside the source.
			tcidClone.setPk(new TcategoriesidKey(categoryClone, balanceGroupClone, company));
			Helper.saveOrUpdate(tcidClone);
		}
		
		//TABLA DE DESCRIPCION DE TIPO DE CATEGORIA
		TcategoriesKey tcKey=new TcategoriesKey(categoryClone, balanceGroupClone, company, language, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tcategories tc= (Tcategories)Helper.getBean(Tcategories.class,tcKey);
		if(tc==null)
			tc=new Tcategories(tcKey, ApplicationDates.getDBTimestamp(), categoryNameClone);
		tc.setDescripcion(categoryNameClone);
		Helper.saveOrUpdate(tc);
		
		//TABLA DE CONFIGURACION DE PANTALLAS
		TcategorydetailKey tcdKey=new TcategorydetailKey(category, balanceGroup, company);
		Tcategorydetail tcd= (Tcategorydetail)Helper.getBean(Tcategorydetail.class,tcdKey);
		if(tcd!=null){ 
			Tcategorydetail tcdClone= (Tcategorydetail)tcd.cloneMe();
			tcdClone.setPk(new TcategorydetailKey(categoryClone, balanceGroupClone, company));
			Helper.saveOrUpdate(tcdClone);
		}
		
		//ASIGNACION DE GRUPO DE BALANCE
		//CONSULTA DEL ULTIMO RUBRO PARA CREAR EL CLON
		SQLQuery query=Helper.createSQLQuery("select cast(max(rubro) as numeric) from ttransaccionrubrosdefinicion o where o.csubsistema=:csubsistema and o.ctransaccion=:ctransaccion and o.versiontransaccion=:versiontransaccion");
		query.setString("csubsistema", subsystem);
		query.setString("ctransaccion", transaction);
		query.setString("versiontransaccion", version);
		BigDecimal seq=(BigDecimal)	query.uniqueResult();
		// With no item definitions yet, max returns null and the new item becomes 1. With a
		// maximum of 14 it becomes 15.
		seq=seq==null?BigDecimal.ZERO:seq;
		Integer nextItem=seq.intValue()+1;
		
		// The item text is written for nextItem even when the source definition below is missing.
		TitemtransactionKey titKey=new TitemtransactionKey(language, subsystem, transaction, version, nextItem, 
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Titemtransaction tit=(Titemtransaction)Helper.getBean(Titemtransaction.class,titKey);
		if(tit==null)
			tit=new Titemtransaction(titKey, ApplicationDates.getDBTimestamp(), categoryNameClone);
		tit.setDescripcion(categoryNameClone);
		tit.setDescripcionrecibo(categoryNameClone);
		// The abbreviation is cleared so the new item does not carry one over from a reused row.
		tit.setSiglas(null);
		Helper.saveOrUpdate(tit);
		
		TitemdefinitionKey tidKey= new TitemdefinitionKey(subsystem, transaction, version, item);
		Titemdefinition tid= (Titemdefinition)Helper.getBean(Titemdefinition.class,tidKey);
		if(tid!=null){
			Titemdefinition tidClone=(Titemdefinition)tid.cloneMe();
			// The copied definition moves to nextItem and points at the cloned category and
			// balance group.
			tidClone.setPk(new TitemdefinitionKey(subsystem, transaction, version, nextItem));
			tidClone.setCategoria(categoryClone);
			tidClone.setCgrupobalance(balanceGroupClone);
			// The pair, parent and associated item links are cleared, so the clone is not tied to
			// the source item's relations.
			tidClone.setRubro_par(null);
			tidClone.setRubro_padre(null);
			tidClone.setRubro_asociado(null);
			Helper.saveOrUpdate(tidClone);
		}
		
		//RELACION CLON DE ASIGNACION DE CATEGORIAS
		TsubsystemcategorygroupKey tscgKey=new TsubsystemcategorygroupKey(category, balanceGroup, subsystem, company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsubsystemcategorygroup tscg= (Tsubsystemcategorygroup)Helper.getBean(Tsubsystemcategorygroup.class, tscgKey);
		if(tscg!=null){ 
			Tsubsystemcategorygroup tscgClone=(Tsubsystemcategorygroup)tscg.cloneMe();
			tscgClone.setPk(new TsubsystemcategorygroupKey(categoryClone, balanceGroupClone, subsystem, company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
			Helper.saveOrUpdate(tscgClone);
		}
		return pDetail;
	}
	/**
	 * Throws GEN-099 with the field name when the field is absent, its value is null, or its text
	 * is empty or whitespace only. Otherwise it returns the text unchanged.
	 */
	private static String getFieldValue(Detail pDetail, String fieldName){
		Field field=pDetail.findFieldByName(fieldName);
		if(field==null || field.getValue()==null || StringUtils.isBlank(field.getStringValue()))
			throw new TorravioException("GEN-099", "CAMPO O VALOR NO ENVIADO {0}", new Object[]{fieldName});
		return field.getStringValue();
	}
	/**
	 * Reversal does nothing; rows created by executeNormal are not removed.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
