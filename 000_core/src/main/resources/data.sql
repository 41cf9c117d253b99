-- Reference data, loaded when the database is empty (its first table has no rows).
-- Chart of accounts of company 2.
INSERT INTO TPLANCUENTAS VALUES ('1', 2, NULL, 'ACTIVO');
INSERT INTO TPLANCUENTAS VALUES ('14', 2, '1', 'CARTERA DE CREDITOS');
INSERT INTO TPLANCUENTAS VALUES ('1401', 2, '14', 'CARTERA DE CREDITOS POR VENCER');
INSERT INTO TPLANCUENTAS VALUES ('140105', 2, '1401', 'CARTERA DE CREDITOS DE CONSUMO POR VENCER');
INSERT INTO TPLANCUENTAS VALUES ('2', 2, NULL, 'PASIVO');
INSERT INTO TPLANCUENTAS VALUES ('21', 2, '2', 'OBLIGACIONES CON EL PUBLICO');
INSERT INTO TPLANCUENTAS VALUES ('2101', 2, '21', 'DEPOSITOS A LA VISTA');
INSERT INTO TPLANCUENTAS VALUES ('210135', 2, '2101', 'DEPOSITOS DE AHORRO');
INSERT INTO TPLANCUENTAS VALUES ('5', 2, NULL, 'INGRESOS');
INSERT INTO TPLANCUENTAS VALUES ('51', 2, '5', 'INTERESES Y DESCUENTOS GANADOS');
INSERT INTO TPLANCUENTAS VALUES ('5104', 2, '51', 'INTERESES Y DESCUENTOS DE CARTERA DE CREDITOS');
INSERT INTO TPLANCUENTAS VALUES ('510410', 2, '5104', 'CARTERA DE CREDITOS DE CONSUMO');
-- The command registry: loan queries 2xxx, maintenance 3xxx, reports 4xxx (JOBS.md order), version 01.
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2002', '01', 1, 'com.torravio.loan.query.AccountPersonVerify');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2006', '01', 1, 'com.torravio.loan.query.AverageAccountingBalance');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2007', '01', 1, 'com.torravio.loan.query.BankConsultByProduct');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2008', '01', 1, 'com.torravio.loan.query.BrokerPortfolioLov');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2009', '01', 1, 'com.torravio.loan.query.BrokerPortfolioOperationAccLov');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2010', '01', 1, 'com.torravio.loan.query.BrokerPortfolioOperationLov');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2012', '01', 1, 'com.torravio.loan.query.CheckRecalculatingInterest');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2015', '01', 1, 'com.torravio.loan.query.GetDefaultRateHistoric');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2016', '01', 1, 'com.torravio.loan.query.GetHCRiskInformation');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2018', '01', 1, 'com.torravio.loan.query.Heritage');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2019', '01', 1, 'com.torravio.loan.query.HistoricDefaultRateQuery');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2021', '01', 1, 'com.torravio.loan.query.LOVGarantizableTermAccount');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2023', '01', 1, 'com.torravio.loan.query.LovQuotaTypes');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2024', '01', 1, 'com.torravio.loan.query.MovementsToRevert');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2025', '01', 1, 'com.torravio.loan.query.NumberOfProtest');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2027', '01', 1, 'com.torravio.loan.query.ObtainAccountMovementsByQuota');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2032', '01', 1, 'com.torravio.loan.query.ObtainAditionalInformationForPayment');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2034', '01', 1, 'com.torravio.loan.query.ObtainAmountMoratorium');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2040', '01', 1, 'com.torravio.loan.query.ObtainCategoriesLoan');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2045', '01', 1, 'com.torravio.loan.query.ObtainLoanCanceled');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2047', '01', 1, 'com.torravio.loan.query.ObtainNextDateExtraordinaryLoan');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2048', '01', 1, 'com.torravio.loan.query.ObtainOperativeConditionByOperationType');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2049', '01', 1, 'com.torravio.loan.query.QueryForReceivableCharges');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2051', '01', 1, 'com.torravio.loan.query.SolicitudeInfoVerification');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '2054', '01', 1, 'com.torravio.loan.query.hb.CreditInstalments');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3004', '01', 1, 'com.torravio.loan.acco.maintenance.VerifyDocumentsForPerson');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3005', '01', 1, 'com.torravio.loan.acco.maintenance.VerifydocumentsForAccount');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3015', '01', 1, 'com.torravio.loan.maintenance.AccountImageManagement');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3016', '01', 1, 'com.torravio.loan.maintenance.AddFieldsForAuthorizationRule');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3020', '01', 1, 'com.torravio.loan.maintenance.LoanLiquidationCloning');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3022', '01', 1, 'com.torravio.loan.maintenance.LoanRestructuring');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3027', '01', 1, 'com.torravio.loan.maintenance.ProductCloning');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3031', '01', 1, 'com.torravio.loan.maintenance.ValidateBalanceGuaranteeSolicitude');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '3041', '01', 1, 'com.torravio.loan.validate.VerifyOrderCategoryField');
INSERT INTO TTRANSACCIONCOMANDOS VALUES ('06', '4001', '01', 1, 'com.torravio.loan.print.GetSolicitudeApproval');
-- Operation statuses (TESTADOSOPERACION).
INSERT INTO TESTADOSOPERACION (CESTADOOPERACION, CIDIOMA, FHASTA, FDESDE, DESCRIPCION) VALUES ('N', 'ES', TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2000-01-01 00:00:00', 'NORMAL');
INSERT INTO TESTADOSOPERACION (CESTADOOPERACION, CIDIOMA, FHASTA, FDESDE, DESCRIPCION) VALUES ('E', 'ES', TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2000-01-01 00:00:00', 'REESTRUCTURADA');
INSERT INTO TESTADOSOPERACION (CESTADOOPERACION, CIDIOMA, FHASTA, FDESDE, DESCRIPCION) VALUES ('R', 'ES', TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2000-01-01 00:00:00', 'REFINANCIADA');
-- Category groups of the loan subsystem (TGRUPOCATEGORIASUBSISTEMA).
INSERT INTO TGRUPOCATEGORIASUBSISTEMA (CATEGORIA, CGRUPOBALANCE, CSUBSISTEMA, CPERSONA_COMPANIA, FHASTA, GRUPOCATEGORIA) VALUES ('SEGDES', '1', '06', 2, TIMESTAMP '2999-12-31 00:00:00', 'RECEIVABLE');
-- Provision transactions: the loan capital category that provisions (TTRANSACCIONPROVISIONES).
INSERT INTO TTRANSACCIONPROVISIONES (CATEGORIACAPITAL, CGRUPOBALANCE, CPERSONA_COMPANIA, CSUBSISTEMA) VALUES ('CAPPRO', '1', 2, '06');
