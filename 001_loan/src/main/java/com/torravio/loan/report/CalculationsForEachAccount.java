/*
 * Computes one account's accrued balance and interest figures and writes them as one row into
 * GTCUOTASCUENTASEXTERNAS. A thread runs run(), which opens a session and a transaction, calls
 * process() and commits, or rolls back on any exception. process() adds an empty SALDOS table to
 * the Detail, lets AccumulatedBalanceToDate fill it, then sums the due and outstanding amounts,
 * both in total and for INTPRO rows. insertsForEachAccount() derives the bank code, account type,
 * bank account, collection form and IVA base from the Detail and the positional objectsInList
 * values, then binds all nineteen named parameters and executes the insert.
 */
package com.torravio.loan.report;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.loan.query.AccumulatedBalanceToDate;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

public class CalculationsForEachAccount implements Runnable {

	/**
	 * Named-parameter insert. Every :name placeholder must be bound in insertsForEachAccount
	 * before executeUpdate, and the value list matches the column list by position.
	 */
	private static String saveOnTemporaryTable =" INSERT INTO GTCUOTASCUENTASEXTERNAS " +
			"( " +
			"CCUENTA, " +
			"CPERSONA_COMPANIA, " +
			"CCUENTA_BANCO, " +
			"CPERSONA_BANCO, " +
			"FVENCIMIENTO, " +
			"CCUENTA_DEBITO, " +
			"CUENTAORDENPAGO, " +
			"CMONEDA, " +
			"MONTOCUOTA, " +
			"CFORMACOBRO, " +
			"CCODIGO_BANCO, " +
			"CTIPO_CUENTA, " +
			"CTIPOIDENTIFICACION, " +
			"IDENTIFICACION, " +
			"NOMBRELEGAL, " +
			"BASEIMPONIBLE, " +
			"CONCEPTO_RETENCION, " +
			"BASE_IVA " +
			"," +
			"CONCEPTO_IVA" +
			") " +
			"VALUES  " +
			"(:account,:companyPerson,:bankAccount, " +
			":bankPerson,:dueDate,:debitAccount,:clientBankAccount, " +
			":coinType,:feeValue,:collectionType, " +
			":bankCode, " +
			":accountType, " +
			":idType,:id,:name,:tax,:retentionConcept, " +
			":taxIVA," +
			":taxConcept " +
			")" ;
	private Detail pDetail;
	/**
	 * Positional row values: 0 account, 1 currency, 2 debit account, 3 product type, 4 client bank
	 * account, 5 identification type, 6 identification, 7 legal name. It must hold at least eight
	 * entries.
	 */
	private Object[] objectsInList;

	
	@Override
	public void run() {
		// Helper.createSQLQuery later uses the session opened here, so process must run between
		// begin and commit. Failures are rolled back and only printed, so the caller never sees
		// them.
		try {
				Helper.setSession(HbSession.getInstance().openSession());
				Helper.beginTransaction();
				this.process();
				Helper.commitTransaction();
			} catch (Exception e) {
				Helper.rollbackTransaction();
				e.printStackTrace();
			}
		  finally {
			Helper.closeSession();
		}
		
	}

	public CalculationsForEachAccount(Detail pDetail, Object[] objectsInList) {
		super();
		this.pDetail = pDetail;
		this.objectsInList = objectsInList;
	}

	public void process() throws Exception {
		BigDecimal currentBalance =  BigDecimal.ZERO;
		BigDecimal outstandingBalance = BigDecimal.ZERO;
		BigDecimal dueBalance = BigDecimal.ZERO;
		BigDecimal outstandingTax =  BigDecimal.ZERO;
		BigDecimal dueTax = BigDecimal.ZERO;
		BigDecimal currentTax = BigDecimal.ZERO;
		// The single template record names the columns AccumulatedBalanceToDate is asked to
		// return, with up to 10 records per page starting at page 0.
		Table detSaldos = new Table("SALDOS", "SALDOS");
		detSaldos.setRequestedRecords(10);
		detSaldos.setPageNumber(0);
		detSaldos.setSpecial(true);
		Record rec;
		rec = new Record(0);
		rec.addField(new Field("CATEGORIA"));
		rec.addField(new Field("GRUPOBALANCE"));
		rec.addField(new Field("SALDOVIGENTE"));
		rec.addField(new Field("SALDOVENCIDO"));
		detSaldos.addRecord(rec);
		pDetail.addTable(detSaldos);
		AccumulatedBalanceToDate accumulatedBalance = new AccumulatedBalanceToDate();
		// The Detail returned by execute replaces the field, and SALDOS is looked up again because
		// the filled records live in the returned object.
		pDetail = accumulatedBalance.execute(pDetail);
		detSaldos = pDetail.findTableByName("SALDOS");
		// Blank amounts count as zero. Example: an INTPRO row with due 5 and outstanding 10, plus
		// another row with due 20 and outstanding 30, give currentBalance 65 and currentTax 15.
		for(Record balanceRecord:detSaldos.getRecords()){
			dueBalance = dueBalance.add(StringUtils.isBlank(balanceRecord.findFieldByName("SALDOVENCIDO").getStringValue()) ? BigDecimal.ZERO : balanceRecord.findFieldByName("SALDOVENCIDO").getBigDecimalValue());
			outstandingBalance = outstandingBalance.add(StringUtils.isBlank(balanceRecord.findFieldByName("SALDOVIGENTE").getStringValue()) ? BigDecimal.ZERO : balanceRecord.findFieldByName("SALDOVIGENTE").getBigDecimalValue());
			// A row whose category is null sets both tax totals back to zero, so only INTPRO rows
			// after the last such row add to currentTax.
			if(balanceRecord.findFieldByName("CATEGORIA").getStringValue() == null){
				dueTax = BigDecimal.ZERO;
				outstandingTax = BigDecimal.ZERO;
			}else if(balanceRecord.findFieldByName("CATEGORIA").getStringValue().compareTo("INTPRO")==0){
				dueTax = dueTax.add(StringUtils.isBlank(balanceRecord.findFieldByName("SALDOVENCIDO").getStringValue()) ? BigDecimal.ZERO : balanceRecord.findFieldByName("SALDOVENCIDO").getBigDecimalValue());
				outstandingTax = outstandingTax.add(StringUtils.isBlank(balanceRecord.findFieldByName("SALDOVIGENTE").getStringValue()) ? BigDecimal.ZERO : balanceRecord.findFieldByName("SALDOVIGENTE").getBigDecimalValue());
			}
		}
		currentBalance = dueBalance.add(outstandingBalance);
		currentTax = dueTax.add(outstandingTax);
		insertsForEachAccount(pDetail, objectsInList, currentBalance, currentTax);
		
	}
	
	private static void insertsForEachAccount(Detail pDetail, Object[] objectsInList,BigDecimal currentBalance,BigDecimal currentTax) throws Exception{
		final String accountCoop = "0010";
		final String accountPichincha = "0042";
		final String accountTypeChecking = "CTE";
		final String accountTypeSaving = "AHO";
		final String collectionTypes = "REC";
		final String collectionTypeCTA = "CTA";
		final String noResultsReport = "0";
		final String retentionConceptCodeForTax = "344";
		final String taxConceptCodeForIva = "10";
		final String partnerCode = "2152669";
		final String productType = "01";
		
		String collectionForm="";
		BigDecimal taxIVA =BigDecimal.ZERO;
		SQLQuery insertOnTable = Helper.createSQLQuery(saveOnTemporaryTable);
		String bankCode,accountType,bankAccount;
		
		// A blank BANCOCONVENIO gives the "0" marker. A value equal to partnerCode maps to "0010",
		// and any other value maps to "0042".
		bankCode = (StringUtils.isBlank(pDetail.findFieldByNameCreate("BANCOCONVENIO").getStringValue())) ? noResultsReport : ((partnerCode.equals(pDetail.findFieldByNameCreate("BANCOCONVENIO").getStringValue())) ? accountCoop : accountPichincha);
		// Product type "01" gives checking (CTE), any other nonblank value gives saving (AHO), and
		// a blank value yields "0".
		accountType = (StringUtils.isBlank((String) objectsInList[3])) ? noResultsReport : ((productType.equals(objectsInList[3])) ? accountTypeChecking : accountTypeSaving);
		// The bank account follows the bank code, and the "0" marker carries through so that it is
		// bound as null below.
		bankAccount = (bankCode.compareTo(accountCoop) == 0) ? "3283800100": ((bankCode.compareTo(accountPichincha) ==0) ? "8000268104" : noResultsReport);
		// NAME must carry a value, since contains is called on it directly. A name containing
		// COBROCUOTASEXTERNAS selects CTA, and any other name selects REC.
		collectionForm = pDetail.findFieldByNameCreate("NAME").getStringValue().contains("COBROCUOTASEXTERNAS") ? collectionTypeCTA : collectionTypes;
		// IVA base at 12% of the interest tax base
		taxIVA = currentTax.multiply(new BigDecimal("0.12"));
		
		

		
		// The casts expect each positional entry to be a String or null.
		insertOnTable.setString("account", (String) objectsInList[0]);
		insertOnTable.setInteger("companyPerson", pDetail.getCompany());
		// The "0" marker from the derivations above is bound as SQL null here, and likewise for
		// bankCode and accountType.
		insertOnTable.setString("bankAccount", bankAccount.compareTo(noResultsReport)==0 ? null : bankAccount);
		insertOnTable.setString("bankPerson", pDetail.findFieldByNameCreate("BANCOCONVENIO").getStringValue());
		insertOnTable.setTimestamp("dueDate",pDetail.findFieldByNameCreate("FECHA").getRealTimestampValue());
		insertOnTable.setString("debitAccount", (String) objectsInList[2]);
		insertOnTable.setString("clientBankAccount", (String) objectsInList[4]);
		insertOnTable.setString("coinType", (String) objectsInList[1]);
		// feeValue receives the combined due plus outstanding balance, while tax below receives
		// only the INTPRO sum.
		insertOnTable.setBigDecimal("feeValue", currentBalance);
		insertOnTable.setString("collectionType", collectionForm);
		insertOnTable.setString("bankCode", bankCode.compareTo(noResultsReport)==0 ? null : bankCode);
		insertOnTable.setString("accountType", accountType.compareTo(noResultsReport)==0 ? null : accountType);
		insertOnTable.setString("idType", (String) objectsInList[5]);
		insertOnTable.setString("id", (String) objectsInList[6]);
		insertOnTable.setString("name", (String) objectsInList[7]);
		insertOnTable.setBigDecimal("tax", currentTax);
		insertOnTable.setString("retentionConcept", retentionConceptCodeForTax);
		// With currentTax 15, the IVA base is 15 × 0.12 = 1.80.
		insertOnTable.setBigDecimal("taxIVA", taxIVA);
		insertOnTable.setString("taxConcept", taxConceptCodeForIva);

		// This runs inside the transaction opened by run, so the row is committed only when
		// commitTransaction runs.
		insertOnTable.executeUpdate();

	}	
	
	


}
