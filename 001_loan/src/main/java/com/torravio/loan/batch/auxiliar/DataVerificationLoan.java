/*
 * Copies eight interest and provision amounts from balance group 71 rows onto their matching
 * balance group 72 rows, where the two disagree, as one batch step. execute calls
 * verificationProvision, which runs the fixed native update held in
 * SQL_VERIFICATION_REDONDEO_PROVISION and ignores the returned row count. The statement binds no
 * parameters, so the BatchRequest passed in does not change which rows are touched. executeAction
 * returns null and does no work.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.Helper;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.batch.BatchRequest;

import org.hibernate.SQLQuery;

/**
 * Verificacion de la provision
 */
public class DataVerificationLoan implements TemporalBatchCommand {

	/**
	 * Targets group 72 rows with fhasta 31-12-2999, partition '299912', subsystem '06', company 2,
	 * type 'ACC' and category INTPRO or INTMOR. For each one, every column is set from the group
	 * 71 row with the same partition, subsystem, category, account, subaccount and sub-subaccount
	 * whose two SALDO columns are non-null. The EXISTS clause limits the update to rows where at
	 * least one of the eight pairs differs. Under SQL rules a <> comparison involving NULL is not
	 * true, so a pair with a null on either side never counts as a difference.
	 */
	private static final String SQL_VERIFICATION_REDONDEO_PROVISION = " update tsaldos ts set  ts.SALDOMONEDAOFICIAL = (select ts72.SALDOMONEDAOFICIAL from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.SALDOMONEDACUENTA = (select ts72.SALDOMONEDACUENTA from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.AJUSTEINTERESOFICIAL = (select ts72.AJUSTEINTERESOFICIAL from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.AJUSTEINTERES = (select ts72.AJUSTEINTERES from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.PROVISIONDIA = (select ts72.PROVISIONDIA from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.PROVISIONDIAOFICIAL = (select ts72.PROVISIONDIAOFICIAL from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.MONTODESCARGAPROVISION = (select ts72.MONTODESCARGAPROVISION from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ " ,ts.MONTODESCARGAPROVISIONOFICIAL = (select ts72.MONTODESCARGAPROVISIONOFICIAL from tsaldos ts72 where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') and ts72.PARTICION=ts.PARTICION and ts72.csubsistema=ts.csubsistema and ts72.CPERSONA_COMPANIA=2 and ts72.CGRUPOBALANCE=71 and ts72.categoria=ts.categoria and ts72.ctiposaldocategoria = 'ACC' and ts72.SUBCUENTA=ts.SUBCUENTA and ts72.SSUBCUENTA=ts.SSUBCUENTA and ts72.SALDOMONEDAOFICIAL is not null and ts72.SALDOMONEDACUENTA is not null and ts72.ccuenta=ts.ccuenta) "
			+ "   where ts.fhasta = to_date('31-12-2999','dd-mm-yyyy') "
			+ " and ts.PARTICION='299912' "
			+ " and ts.csubsistema='06' "
			+ " and ts.CPERSONA_COMPANIA=2 "
			+ " and ts.CGRUPOBALANCE=72 " 
			+ " and ts.ctiposaldocategoria = 'ACC' "
			+ " and ts.categoria in('INTPRO','INTMOR') "
			+ " and exists (select * from tsaldos ts72 "
			+ " where  ts72.fhasta = to_date('31-12-2999','dd-mm-yyyy') "
			+ " and ts72.PARTICION=ts.PARTICION "
			+ " and ts72.csubsistema=ts.csubsistema "
			+ " and ts72.CPERSONA_COMPANIA=2 "
			+ " and ts72.CGRUPOBALANCE=71 " 
			+ " and ts72.categoria=ts.categoria "
			+ " and ts72.ctiposaldocategoria = 'ACC' "
			+ " and ts72.SUBCUENTA=ts.SUBCUENTA "
			+ " and ts72.SSUBCUENTA=ts.SSUBCUENTA "
			+ " and ts72.SALDOMONEDAOFICIAL is not null "
			+ " and ts72.SALDOMONEDACUENTA is not null "
			+ " and ts72.ccuenta=ts.ccuenta "
			+ " and (ts72.SALDOMONEDAOFICIAL<>ts.SALDOMONEDAOFICIAL " 
			+ " or ts72.SALDOMONEDACUENTA <> ts.SALDOMONEDACUENTA "
			+ " or ts72.AJUSTEINTERESOFICIAL <> ts.AJUSTEINTERESOFICIAL "
			+ " or ts72.AJUSTEINTERES<> ts.AJUSTEINTERES " 
			+ " or ts72.PROVISIONDIA<> ts.PROVISIONDIA "
			+ " or ts72.PROVISIONDIAOFICIAL<>ts.PROVISIONDIAOFICIAL "
			+ " or ts72.MONTODESCARGAPROVISION<>ts.MONTODESCARGAPROVISION "
			+ " or ts72.MONTODESCARGAPROVISIONOFICIAL<>ts.MONTODESCARGAPROVISIONOFICIAL " + " )  ) ";

/**
	 * Este metodo Verifica la redondez de la provision
	 * 
	 * @throws Exception
	 */
	private void verificationProvision(BatchRequest pBatchRequest) throws Exception{
		
		TorravioLogger.getLogger().debug("\nINICIO DEL PROCESO verificationProvision ");
		// All filter values are literals in the SQL text, so the query needs no binding before it
		// runs.
		SQLQuery qry = Helper
				.createSQLQuery(SQL_VERIFICATION_REDONDEO_PROVISION);
		// Example: a group 72 INTPRO row has PROVISIONDIA 10.00 and its group 71 partner has
		// 10.01, so EXISTS holds and all eight columns are overwritten with the group 71 values; a
		// row whose eight values already match is skipped. Each SET subquery must find at most one
		// partner row, otherwise the statement fails.
		qry.executeUpdate();
	
		// This line is reached only when the update completes, because an exception from
		// executeUpdate propagates out of this method.
		TorravioLogger.getLogger().debug("\n FIN DEL PROCESO verificationProvision");

	}

	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Always returns null; the update work runs only through execute.
		return null;
	}


	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
		// The request is passed through, but the update does not read it.
		verificationProvision(pBatchRequest);
		
	}	
	
	
}
