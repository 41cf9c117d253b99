/*
 * Builds a credit-analysis request for one person on one loan solicitude, sends it to a remote web
 * service and stores the reply. executeNormal loads the solicitude, loan, person and related rows
 * into instance fields. getCustomerInformation then fills the header strings, and one of two
 * builders, getCustomerVariablesDep or getCustomerVariablesInd, concatenates variable elements
 * into the variables field. The builder is chosen from the relation type and the person's income
 * source code; the Ind builder adds business figures from three situation rows and from a scroll
 * of accounts. getResponse passes the header strings and the variables text to the service port,
 * and executeNormal writes the returned text into a Tcreditanalysissolicitude row.
 */
package com.torravio.loan.maintenance.hcrisk;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.management.Detail;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.loc.Tcountry;
import com.torravio.hb.persistence.loc.TcountryKey;
import com.torravio.hb.persistence.person.Taddressperson;
import com.torravio.hb.persistence.person.Tpatrimonyperson;
import com.torravio.hb.persistence.person.TpatrimonypersonKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.hb.persistence.person.Tsituationmicroentrepreneurs;
import com.torravio.hb.persistence.person.TsituationmicroentrepreneursKey;
import com.torravio.hb.persistence.person.natural.Tadditionalinformationnatural;
import com.torravio.hb.persistence.person.natural.TadditionalinformationnaturalKey;
import com.torravio.hb.persistence.person.natural.Tbasicinformationnatural;
import com.torravio.hb.persistence.person.natural.TbasicinformationnaturalKey;
import com.torravio.hb.persistence.person.natural.Tlifelevelnatural;
import com.torravio.hb.persistence.person.natural.TlifelevelnaturalKey;
import com.torravio.hb.persistence.person.natural.Tworknatural;
import com.torravio.hb.persistence.soli.Tcreditanalysissolicitude;
import com.torravio.hb.persistence.soli.TcreditanalysissolicitudeKey;
import com.torravio.hb.persistence.soli.Tquotasolicitude;
import com.torravio.hb.persistence.soli.TquotasolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.soli.loan.TloansolicitudeKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Obtiene informacion del cliente para el hcrisk
 */
public class GetHCRiskInformationByWS extends MaintenanceCommand {

    /**
     * Traces which builder ran and the whole outgoing message, including the customer's name and
     * document number.
     */
    private static final Logger log = LoggerFactory.getLogger(GetHCRiskInformationByWS.class);

    private static final long serialVersionUID = 1L;

    /**
     * Solicitude row with sequence Constant.BD_ONE_INTEGER, loaded first in executeNormal. Its key
     * gives the request id for every solicitude-based query, and its product group sets creditType
     * and the choice of destination for variable 24.
     */
    private Tsolicitude tsolicitude;

    /**
     * Loan detail of the same solicitude. It supplies the requested amount, term, interest
     * frequency code and the two destination codes; the frequency code is also the lookup key of
     * getFrequencyNumber.
     */
    private Tloansolicitude tloanSolicitude;

    /**
     * Person named by CPERSONA_ANALISIS. Its primary key (cpersona plus fhasta) keys the
     * natural-person rows below, and its cpersona binds the cperson parameter of every person
     * query.
     */
    private Tperson tperson;

    /**
     * Basic data of the person: birth date, gender, civil status code and housing type.
     * getCustomerInformation and getAge call getters on it without a null check, so the row must
     * exist.
     */
    private Tbasicinformationnatural tbasicinformationnatural;

    /**
     * Additional data of the person. Its income source code (cfuenteingreso) decides between the
     * two builders and sets incomeOrigin.
     */
    private Tadditionalinformationnatural tadditionalinformationnatural;

    /**
     * Situation row keyed with type "T". The Ind builder reads sales, costs, general expenses,
     * current totals and the available amount from it, and that available amount is the base of
     * payment capacity and savings coverage.
     */
    private Tsituationmicroentrepreneurs tsituationmicroentrepreneurs;

    /**
     * Situation row keyed with type "M"; source of the business flow and of the inventory, asset,
     * liability, income, expense and equity figures tagged with MICROEMPRESA names.
     */
    private Tsituationmicroentrepreneurs tsituationmicroentrepreneursM;

    /**
     * Situation row keyed with type "F"; source of the family income, consumption, assets,
     * liabilities, equity and available amount.
     */
    private Tsituationmicroentrepreneurs tsituationmicroentrepreneursF;

    /**
     * Request being processed, set at the start of executeNormal. It supplies the company,
     * language and accounting date to every helper, so no helper may run before that assignment.
     */
    private Detail detail;

    /**
     * Civil status code copied from the basic data; getCustomerInformation maps it to a one-letter
     * code in civilStatus.
     */
    private Integer estatus;

    /**
     * Header fields start as empty strings and are overwritten by getCustomerInformation on each
     * run.
     */
    private String customerName = "";

    private String documentType = "";

    private String documentNumber = "";

    private String birthDay = "";

    private String gender = "";

    private String civilStatus = "";

    /**
     * Product group of the solicitude with leading zeros removed by Integer.parseInt.
     */
    private String creditType = "";

    private String agreement = "";

    private String responsabilities = "";

    /**
     * Requested amount in BigDecimal.toString form, so the stored scale is kept: 2500.00 is sent
     * as "2500.00".
     */
    private String amountRequested = "";

    /**
     * Concatenation of elements, each a <variables> wrapper around a name, a numeric code and a
     * value. Each builder starts it with = and then appends, so a second run replaces the text
     * instead of adding to it.
     */
    private String variables = "";

    /**
     * "M" when the income source code is 1 or 6, otherwise "D"; always "D" when the relation is
     * COG or COD.
     */
    private String incomeOrigin = "";

    /**
     * Raw TIPO_RELACION value, passed unchanged to the service.
     */
    private String relationRequest = "";

    /**
     * "1" when TIPO_RELACION is COG or COD, otherwise "0". With "1" every variable value is
     * replaced by defaultValueC or defaultValueN, the Dep builder is always used and incomeOrigin
     * is forced to "D".
     */
    private String validateRelationRequest = "";

    /**
     * Scroll over the person's accounts matched by HQL_ACCOUNT_TERM. getAcoountTerm opens it and
     * the Ind builder consumes it right away, so the call must come before the loop that reads it.
     */
    private ScrollableResults rSetAccountsTerm;

    /**
     * Value written for text variables when the relation is COG or COD.
     */
    private final static String defaultValueC = "VND_F";

    /**
     * Value written for numeric variables in the same case.
     */
    private final static String defaultValueN = "0";

    /**
     * Looks up one system parameter row by its code, limited to the row carrying the default
     * expiry timestamp; getItems binds both parameters.
     */
    private final static String PARAM_HQL = "FROM com.torravio.hb.persistence.gene.Tsystemparametercompany t WHERE t.pk.fhasta = :fhasta AND t.pk.cparametrosistema = :param ";

    /**
     * Runs the analysis unless the FLUJO field holds "1". findFieldByNameCreate means a request
     * without FLUJO gets a null value and the analysis runs. Whatever happens, the incoming Detail
     * is returned unchanged; the result lives only in the saved analysis row.
     */
    public Detail executeNormal(Detail pDetail) throws Exception {
        this.detail = pDetail;
        String flag = pDetail.findFieldByNameCreate("FLUJO").getStringValue();

        if (flag == null || flag.compareTo("1") != 0) {
            // CSOLICITUD, CPERSONA_ANALISIS, TIPO_RELACION and OBSERVACIONES are read with
            // findFieldByName. TIPO_RELACION must carry a value, because equals is called on it
            // directly.
            Long solicitude = pDetail.findFieldByName("CSOLICITUD").getLongValue();
            Integer cpersona = pDetail.findFieldByName("CPERSONA_ANALISIS").getIntegerValue();
            this.relationRequest = pDetail.findFieldByName("TIPO_RELACION").getStringValue();
            // Example: "COD" or "COG" gives "1"; any other relation code gives "0".
            this.validateRelationRequest = this.relationRequest.equals("COG")
                    || this.relationRequest.equals("COD") ? "1" : "0";
            log.info("====> valida conyugue:" + this.validateRelationRequest);
            String Observaciones = pDetail.findFieldByName("OBSERVACIONES").getStringValue();
            // Both solicitude keys use sequence Constant.BD_ONE_INTEGER and the default expiry
            // timestamp. The loan key takes the company before the timestamp, while the solicitude
            // key takes it last.
            TsolicitudeKey key = new TsolicitudeKey(solicitude, Constant.BD_ONE_INTEGER,
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
            this.tsolicitude = (Tsolicitude) Helper.getBean(Tsolicitude.class, key);

            TloansolicitudeKey loanKey = new TloansolicitudeKey(solicitude, Constant.BD_ONE_INTEGER,
                    pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

            this.tloanSolicitude = (Tloansolicitude) Helper.getBean(Tloansolicitude.class, loanKey);

            // The person is loaded by code and the expiry constant. The keys of the basic,
            // additional and situation rows then reuse this loaded row's own fhasta, so they
            // follow whichever person version was found.
            TpersonKey personKey = new TpersonKey(cpersona, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            this.tperson = (Tperson) Helper.getBean(Tperson.class, personKey);

            TbasicinformationnaturalKey basickey = new TbasicinformationnaturalKey(this.tperson.getPk().getCpersona(),
                    this.tperson.getPk().getFhasta());
            this.tbasicinformationnatural = (Tbasicinformationnatural) Helper.getBean(
                    Tbasicinformationnatural.class, basickey);

            TadditionalinformationnaturalKey naturalKey = new TadditionalinformationnaturalKey(this.tperson.getPk()
                    .getCpersona(), this.tperson.getPk().getFhasta());

            this.tadditionalinformationnatural = (Tadditionalinformationnatural) Helper.getBean(
                    Tadditionalinformationnatural.class, naturalKey);

            // The three situation rows differ only in the type part of the key: "T", "M" and "F".
            // They are loaded here for every run, but only the Ind builder reads them.
            TsituationmicroentrepreneursKey tsituationmicroentrepreneurskey = new TsituationmicroentrepreneursKey(
                    cpersona, this.tperson.getPk().getFhasta(), "T");

            this.tsituationmicroentrepreneurs = (Tsituationmicroentrepreneurs) Helper.getBean(
                    Tsituationmicroentrepreneurs.class, tsituationmicroentrepreneurskey);

            TsituationmicroentrepreneursKey tsituationmicroentrepreneurskeyM = new TsituationmicroentrepreneursKey(
                    cpersona, this.tperson.getPk().getFhasta(), "M");

            this.tsituationmicroentrepreneursM = (Tsituationmicroentrepreneurs) Helper.getBean(
                    Tsituationmicroentrepreneurs.class, tsituationmicroentrepreneurskeyM);

            TsituationmicroentrepreneursKey tsituationmicroentrepreneurskeyF = new TsituationmicroentrepreneursKey(
                    cpersona, this.tperson.getPk().getFhasta(), "F");

            this.tsituationmicroentrepreneursF = (Tsituationmicroentrepreneurs) Helper.getBean(
                    Tsituationmicroentrepreneurs.class, tsituationmicroentrepreneurskeyF);

            // Must run before either builder. It sets civilStatus, which both builders emit as
            // variable 7. It also throws CRE556 when a person outside COG/COD has no income source
            // code, so the equals calls on cfuenteingreso below never see null.
            this.getCustomerInformation(this.tloanSolicitude.getMontoprestamo());

            // Co-relations always take the Dep builder, which then writes only default values.
            if (this.validateRelationRequest.equals("1")) {
                log.info("====>Ingreso metodo de dependientes");
                this.getCustomerVariablesDep();
            } else {

                // Income source codes 1 and 6 select the Ind builder. These are the same codes
                // that make incomeOrigin "M", so the header and the variable set agree. Example:
                // code 6 goes to Ind, code 2 goes to Dep.
                if (!this.tadditionalinformationnatural.getCfuenteingreso().equals(1)
                        && !this.tadditionalinformationnatural.getCfuenteingreso().equals(6)) {
                    log.info("====>Ingreso metodo de dependientes");
                    this.getCustomerVariablesDep();
                } else {
                    log.info("====>Ingreso metodo de independientes");
                    this.getCustomerVariablesInd();
                }

            }

            // The service call happens before anything is saved, so an exception from it leaves
            // the analysis row untouched.
            String response = this.getResponse();
            // Keyed by solicitude, sequence one, company, default expiry and the analysed person.
            // Each person on a solicitude therefore keeps a separate row, and a rerun for the same
            // person overwrites it.
            TcreditanalysissolicitudeKey analysisKey = new TcreditanalysissolicitudeKey(solicitude,
                    Constant.BD_ONE_INTEGER, this.detail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                    cpersona);

            Tcreditanalysissolicitude tanalysis = (Tcreditanalysissolicitude) Helper.getBean(
                    Tcreditanalysissolicitude.class, analysisKey);

            // A new row gets the database timestamp and Constant.BD_ZERO_INTEGER as its third
            // constructor argument.
            if (tanalysis == null) {
                tanalysis = new Tcreditanalysissolicitude(analysisKey, ApplicationDates.getDBTimestamp(),
                        Constant.BD_ZERO_INTEGER);
                tanalysis.setDatos((Clob) BeanManager.convertObject(response, Clob.class));
            }

            // The reply is converted to a Clob by BeanManager.convertObject and replaces any
            // earlier reply stored on the row.
            tanalysis.setDatos((Clob) BeanManager.convertObject(response, Clob.class));

            // The observations and status "E" are stamped on every run; saveOrUpdate then inserts
            // or updates depending on whether the row was found.
            tanalysis.setObservaciones(Observaciones);
            tanalysis.setAnalizado("E");
            Helper.saveOrUpdate(tanalysis);
        }

        return pDetail;
    }

    /**
     * Creates the service client and its port on every call and passes seven strings in a fixed
     * order: name, document number, credit type, income origin, relation, amount and the variables
     * text. The log line writes these same values first.
     */
    private String getResponse() throws Exception_Exception {

        Respuesta_Service resp = new Respuesta_Service();
        Respuesta respuesta = resp.getRespuestaPort();
        log.info("MENSAJE HCRISK-> solicitud: " + this.tsolicitude.getPk().getCsolicitud() + " nombre_cliente: "
                + this.customerName + " número_documento: " + this.documentNumber + " tipo_credito: "
                + this.creditType + " origen_ingresos: " + this.incomeOrigin + " relacion_solicitud: "
                + this.relationRequest + " monto_solicitado: " + this.amountRequested + " variables: " + this.variables);
        return respuesta.consultaHc(this.customerName, this.documentNumber, this.creditType, this.incomeOrigin,
                this.relationRequest, this.amountRequested, this.variables);

    }

    /**
     * Builds the Dep variable list: codes 1 to 31, 34, 100000052, 35, 39 and 40, in that order.
     * Each value is a ternary on validateRelationRequest. Java evaluates only the chosen branch,
     * so with "1" no entity field is read for a value, but every lookup helper called before a tag
     * still runs its query. Missing personal text data is written as "ND".
     */
    private void getCustomerVariablesDep() throws Exception {

        // Country row for the person's country in the request language; used only for nationality.
        TcountryKey key = new TcountryKey(this.detail.getLanguage(), this.tperson.getCpais(),
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tcountry tcountry = (Tcountry) Helper.getBean(Tcountry.class, key);

        // Principal address from getAddressPerson; it feeds variables 4, 5 and 30.
        Taddressperson taddress = getAddressPerson();

        // The first element is assigned with =, which resets the text; every later element appends
        // with +=.
        this.variables = "<variables><nombreRvar>GENERO</nombreRvar><codigoRvar>1</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tbasicinformationnatural.getGenero() == null ? "ND" : this.tbasicinformationnatural
                                .getGenero()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>EDAD</nombreRvar><codigoRvar>2</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tbasicinformationnatural.getFnacimiento() == null ? "ND" : this.getAge())
                + "</valorClvr></variables>";

        // For relations other than COG/COD the country row must exist, because getNacionalidad is
        // called on it directly.
        this.variables += "<variables><nombreRvar>NACIONALIDAD</nombreRvar><codigoRvar>3</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : tcountry.getNacionalidad() == null ? "ND"
                        : tcountry.getNacionalidad()) + "</valorClvr></variables>";

        // Joined with plus signs, e.g. province 17, canton 1 and parish 5 give "17+1+5". Only the
        // province is tested for null before joining.
        this.variables += "<variables><nombreRvar>PROVINCIA+ CANTON+ PARROQUIA</nombreRvar><codigoRvar>4</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : taddress.getCprovincia() == null ? "ND" : taddress.getCprovincia() + "+"
                                + taddress.getCcanton() + "+" + taddress.getCparroquia()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>CANTON</nombreRvar><codigoRvar>5</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : taddress.getCcanton() == null ? "ND"
                        : taddress.getCcanton()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INSTRUCCIÓN / NIVEL DE EDUCACIÓN</nombreRvar><codigoRvar>6</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tadditionalinformationnatural.getCniveleducacion() == null ? "ND"
                                : this.tadditionalinformationnatural.getCniveleducacion().toString())
                + "</valorClvr></variables>";

        // civilStatus was set by getCustomerInformation, which executeNormal runs before this
        // builder.
        this.variables += "<variables><nombreRvar>ESTADO CIVIL</nombreRvar><codigoRvar>7</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : this.civilStatus) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>NÚMERO DE CARGAS FAMILIARES</nombreRvar><codigoRvar>8</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tadditionalinformationnatural.getNumerocargas() == null ? "ND"
                                : this.tadditionalinformationnatural.getNumerocargas()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PROFESIÓN</nombreRvar><codigoRvar>9</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tadditionalinformationnatural.getCprofesion() == null ? "ND"
                                : this.tadditionalinformationnatural.getCprofesion()) + "</valorClvr></variables>";

        // The earliest open job found by getWork supplies the owner flag; "ND" remains when there
        // is no job or the flag is null.
        String own = "ND";
        Tworknatural twork = this.getWork();
        if (twork != null && twork.getPropietario() != null) {
            own = twork.getPropietario();
        }

        this.variables += "<variables><nombreRvar>RELACIÓN DE DEPENDENCIA</nombreRvar><codigoRvar>10</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : own) + "</valorClvr></variables>";

        // Whole years between the job start and the accounting date, both on the 365/365 base.
        // Dates.substract gives the difference and integer division by 365 drops the remainder: a
        // difference of 800 gives 2. No job or no start date gives 0.
        Dates dates = new Dates(this.detail.getAccountingDate(), CalculationBase.B365365);
        Integer years;

        if (twork != null && twork.getFingresotrabajo() != null) {
            Dates admissionDate = new Dates(twork.getFingresotrabajo(), CalculationBase.B365365);
            years = (dates.substract(admissionDate) / 365);
        } else {
            years = 0;
        }

        this.variables += "<variables><nombreRvar>ANTIGÜEDAD TRABAJO ACTUAL</nombreRvar><codigoRvar>11</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : years) + "</valorClvr></variables>";

        // Residence time comes from the life-level row keyed like the person; a missing row and a
        // null value both give "ND".
        TlifelevelnaturalKey lifeKey = new TlifelevelnaturalKey(this.tperson.getPk().getCpersona(), this.tperson
                .getPk().getFhasta());

        Tlifelevelnatural tlifelevelnatural = (Tlifelevelnatural) Helper.getBean(Tlifelevelnatural.class, lifeKey);

        this.variables += "<variables><nombreRvar>TIEMPO DE RESIDENCIA ACTUAL</nombreRvar><codigoRvar>12</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : tlifelevelnatural == null ? "ND"
                                : tlifelevelnatural.getTiemporesidencia() == null ? "ND" : tlifelevelnatural
                                        .getTiemporesidencia()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>TIPO DE VIVIENDA</nombreRvar><codigoRvar>13</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tbasicinformationnatural == null ? "ND"
                                : this.tbasicinformationnatural.getCtipovivienda() == null ? "ND"
                                        : this.tbasicinformationnatural.getCtipovivienda()) + "</valorClvr></variables>";

        // Variables 14 to 17 are sums over the person's income-expense rows flagged 'I', 'E', 'A'
        // and 'P' respectively.
        BigDecimal income = this.getIncome();

        this.variables += "<variables><nombreRvar>INGRESOS</nombreRvar><codigoRvar>14</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : income) + "</valorClvr></variables>";

        BigDecimal expenses = this.getExpense();

        this.variables += "<variables><nombreRvar>GASTOS</nombreRvar><codigoRvar>15</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : expenses) + "</valorClvr></variables>";

        BigDecimal assets = this.getAssets();

        this.variables += "<variables><nombreRvar>ACTIVOS TOTALES</nombreRvar><codigoRvar>16</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : assets) + "</valorClvr></variables>";

        BigDecimal liabilities = this.getLiabilities();

        this.variables += "<variables><nombreRvar>PASIVOS TOTALES</nombreRvar><codigoRvar>17</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : liabilities) + "</valorClvr></variables>";

        Long loans = this.getLoans();

        this.variables += "<variables><nombreRvar>NÚMERO DE CRÉDITOS CONCEDIDOS</nombreRvar><codigoRvar>18</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : loans) + "</valorClvr></variables>";

        // Frequency and term are written as stored on the loan row, without the "ND" fallback used
        // for personal data.
        this.variables += "<variables><nombreRvar>FRECUENCIA DE PAGO</nombreRvar><codigoRvar>19</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : this.tloanSolicitude
                        .getCfrecuencia_interes()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PLAZO DE LA OPERACIÓN EN DIAS</nombreRvar><codigoRvar>20</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tloanSolicitude.getPlazo())
                + "</valorClvr></variables>";

        // Rate of the solicitude from its category-rate row for this company.
        BigDecimal rateSolicitude = getRateSolicitud();

        this.variables += "<variables><nombreRvar>TASA DEL CRÉDITO</nombreRvar><codigoRvar>21</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : rateSolicitude) + "</valorClvr></variables>";

        // Type of the guarantee with the highest appraisal, see HQL_WARRANTY.
        String warrantyType = this.getWarrantyType();

        this.variables += "<variables><nombreRvar>TIPO DE GARANTÍA</nombreRvar><codigoRvar>22</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : warrantyType) + "</valorClvr></variables>";

        // Total of the six parts of the quota row, see getQuotaValue.
        BigDecimal quota = this.getQuotaValue();

        this.variables += "<variables><nombreRvar>VALOR DE LA CUOTA</nombreRvar><codigoRvar>23</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : quota) + "</valorClvr></variables>";

        // Parameter 06_CREDITDESTINATION holds a comma-separated list of product groups. Groups in
        // the list send the loan's funds destination as variable 24; others send its credit
        // destination. Entries are compared exactly, so with the text "01, 02" the group "02" does
        // not match, since the second entry is " 02".
        Tsystemparametercompany itemParam = this.getItems("06_CREDITDESTINATION");
        String[] items = itemParam.getValortexto().split(",");
        if (find(items, this.tsolicitude.getCgrupoproducto())) {

            this.variables += "<variables><nombreRvar>DESTINOS DE CRÉDITO</nombreRvar><codigoRvar>24</codigoRvar><valorClvr>"
                    + (this.validateRelationRequest.equals("1") ? defaultValueC : this.tloanSolicitude
                            .getCdestinofondos()) + "</valorClvr></variables>";
        } else {
            this.variables += "<variables><nombreRvar>DESTINOS DE CRÉDITO</nombreRvar><codigoRvar>24</codigoRvar><valorClvr>"
                    + (this.validateRelationRequest.equals("1") ? defaultValueC : this.tloanSolicitude
                            .getCdestinocredito()) + "</valorClvr></variables>";
        }

        // getScore gives null when no rating row matches; that case is written as "ND".
        String score = this.getScore();
        score = score == null ? "ND" : score;

        this.variables += "<variables><nombreRvar>PEOR CALIFICACIÓN</nombreRvar><codigoRvar>25</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : score) + "</valorClvr></variables>";

        // Equity is the person's patrimony row when one exists, otherwise the share capital from
        // getPatrimony.
        TpatrimonypersonKey patrimonyKey = new TpatrimonypersonKey(this.tperson.getPk().getCpersona(),
                this.tperson.getPk().getFhasta());

        Tpatrimonyperson tpatrimonyperson = (Tpatrimonyperson) Helper.getBean(Tpatrimonyperson.class, patrimonyKey);

        BigDecimal patrimony;

        if (tpatrimonyperson == null) {
            patrimony = this.getPatrimony();
        } else {
            patrimony = tpatrimonyperson.getPatrimonio();
        }

        this.variables += "<variables><nombreRvar>PATRIMONIO</nombreRvar><codigoRvar>26</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : patrimony) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>ACTIVIDAD ECONÓMICA</nombreRvar><codigoRvar>27</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tperson.getCactividad() == null ? "ND" : this.tperson.getCactividad())
                + "</valorClvr></variables>";

        // Total appraisal of the solicitude's guarantees for this company, 0 when there are none.
        BigDecimal warrantyValue = this.getWarrantyValue();

        this.variables += "<variables><nombreRvar>VALOR DE LAS GARANTÍAS</nombreRvar><codigoRvar>28</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : warrantyValue) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>MONTO OTORGADO</nombreRvar><codigoRvar>29</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tloanSolicitude.getMontoprestamo())
                + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PARROQUIAS</nombreRvar><codigoRvar>30</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : taddress.getCparroquia())
                + "</valorClvr></variables>";

        // Mean monthly balance over the qualifying accounts, see HQL_AVERAGE.
        BigDecimal averageBalance = getAverageBalance();

        this.variables += "<variables><nombreRvar>SALDO PROMEDIO MENSUAL DE CUENTAS DE AHORRO</nombreRvar><codigoRvar>31</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : averageBalance) + "</valorClvr></variables>";

        // Opening office of the solicitude; for COG/COD it takes defaultValueN.
        this.variables += "<variables><nombreRvar>AGENCIA</nombreRvar><codigoRvar>34</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsolicitude.getCoficina_apertura())
                + "</valorClvr></variables>";
        // The product code is parsed to an int, so leading zeros are dropped: "07" is written as
        // 7. The tag code for this element is 100000052.
        this.variables += "<variables><nombreRvar>PRODUCTO</nombreRvar><codigoRvar>100000052</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : Integer.parseInt((this.tsolicitude
                        .getCproducto().toString())))
                + "</valorClvr></variables>";
        // Same rule as the agreement header: "C" when the treatment category is set and is neither
        // 300 nor 433, otherwise "S"; a null category gives "S".
        this.variables += "<variables><nombreRvar>EXISTE CONVENIO</nombreRvar><codigoRvar>35</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tperson.getCcategoriatrato() != null
                                && this.tperson.getCcategoriatrato().compareTo("300") != 0
                                && this.tperson.getCcategoriatrato().compareTo("433") != 0 ? "C" : "S")
                + "</valorClvr></variables>";

        // Income rows flagged 'I' except types '26' and '40', see HQL_INCOMEINDEPENDET.
        BigDecimal incomeIndependent = this.getIncomeIndependent();

        this.variables += "<variables><nombreRvar>INGRESOS INDEPENDIENTE</nombreRvar><codigoRvar>39</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : incomeIndependent)
                + "</valorClvr></variables>";

        // "S" when at least one row flagged 'S' with type '50' exists, otherwise "N".
        String paySalary = this.gePaySalary();
        this.variables += "<variables><nombreRvar>COBRA SUELDO</nombreRvar><codigoRvar>40</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : paySalary) + "</valorClvr></variables>";

    }

    /**
     * Builds the Ind variable list, reached when the relation is not COG or COD and the income
     * source code is 1 or 6. Codes 1 to 31, 34 and 100000052 follow the Dep builder, except that
     * income, expenses, assets, liabilities and equity come from the "T" situation row. Codes 50
     * to 86 add account, business and family figures. The three situation rows, the quota and the
     * frequency lookup must all exist, since their values are dereferenced directly.
     */
    private void getCustomerVariablesInd() throws Exception {

        TcountryKey key = new TcountryKey(this.detail.getLanguage(), this.tperson.getCpais(),
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tcountry tcountry = (Tcountry) Helper.getBean(Tcountry.class, key);

        Taddressperson taddress = getAddressPerson();

        // Variables 1 to 13 are produced exactly as in the Dep builder.
        this.variables = "<variables><nombreRvar>GENERO</nombreRvar><codigoRvar>1</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tbasicinformationnatural.getGenero() == null ? "ND" : this.tbasicinformationnatural
                                .getGenero()) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>EDAD</nombreRvar><codigoRvar>2</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tbasicinformationnatural.getFnacimiento() == null ? "ND" : this.getAge())
                + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>NACIONALIDAD</nombreRvar><codigoRvar>3</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : tcountry.getNacionalidad() == null ? "ND"
                        : tcountry.getNacionalidad()) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>PROVINCIA+ CANTON+ PARROQUIA</nombreRvar><codigoRvar>4</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : taddress.getCprovincia() == null ? "ND" : taddress.getCprovincia() + "+"
                                + taddress.getCcanton() + "+" + taddress.getCparroquia()) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>CANTON</nombreRvar><codigoRvar>5</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : taddress.getCcanton() == null ? "ND"
                        : taddress.getCcanton()) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>INSTRUCCIÓN / NIVEL DE EDUCACIÓN</nombreRvar><codigoRvar>6</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tadditionalinformationnatural.getCniveleducacion() == null ? "ND"
                                : this.tadditionalinformationnatural.getCniveleducacion().toString())
                + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>ESTADO CIVIL</nombreRvar><codigoRvar>7</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : this.civilStatus) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>NÚMERO DE CARGAS FAMILIARES</nombreRvar><codigoRvar>8</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tadditionalinformationnatural.getNumerocargas() == null ? "ND"
                                : this.tadditionalinformationnatural.getNumerocargas()) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>PROFESIÓN</nombreRvar><codigoRvar>9</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tadditionalinformationnatural.getCprofesion() == null ? "ND"
                                : this.tadditionalinformationnatural.getCprofesion()) + "</valorClvr></variables>";
        String own = "ND";
        Tworknatural twork = this.getWork();
        if (twork != null && twork.getPropietario() != null) {
            own = twork.getPropietario();

        }
        this.variables += "<variables><nombreRvar>RELACIÓN DE DEPENDENCIA</nombreRvar><codigoRvar>10</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : own) + "</valorClvr></variables>";
        Dates dates = new Dates(this.detail.getAccountingDate(), CalculationBase.B365365);
        Integer years;

        if (twork != null && twork.getFingresotrabajo() != null) {
            Dates admissionDate = new Dates(twork.getFingresotrabajo(), CalculationBase.B365365);
            years = (dates.substract(admissionDate) / 365);
        } else {
            years = 0;
        }

        this.variables += "<variables><nombreRvar>ANTIGÜEDAD TRABAJO ACTUAL</nombreRvar><codigoRvar>11</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : years) + "</valorClvr></variables>";

        TlifelevelnaturalKey lifeKey = new TlifelevelnaturalKey(this.tperson.getPk().getCpersona(), this.tperson
                .getPk().getFhasta());

        Tlifelevelnatural tlifelevelnatural = (Tlifelevelnatural) Helper.getBean(Tlifelevelnatural.class, lifeKey);

        this.variables += "<variables><nombreRvar>TIEMPO DE RESIDENCIA ACTUAL</nombreRvar><codigoRvar>12</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : tlifelevelnatural == null ? "ND"
                                : tlifelevelnatural.getTiemporesidencia() == null ? "ND" : tlifelevelnatural
                                        .getTiemporesidencia()) + "</valorClvr></variables>";
        this.variables += "<variables><nombreRvar>TIPO DE VIVIENDA</nombreRvar><codigoRvar>13</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tbasicinformationnatural == null ? "ND"
                                : this.tbasicinformationnatural.getCtipovivienda() == null ? "ND"
                                        : this.tbasicinformationnatural.getCtipovivienda()) + "</valorClvr></variables>";

        // Income, expenses, assets and liabilities here are single fields of the "T" situation row
        // rather than sums over income-expense rows.
        BigDecimal income = this.getIncomeInd();

        this.variables += "<variables><nombreRvar>INGRESOS</nombreRvar><codigoRvar>14</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : income) + "</valorClvr></variables>";

        BigDecimal expenses = this.getExpenseInd();

        this.variables += "<variables><nombreRvar>GASTOS</nombreRvar><codigoRvar>15</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : expenses) + "</valorClvr></variables>";

        BigDecimal assets = this.getAssetsInd();

        this.variables += "<variables><nombreRvar>ACTIVOS TOTALES</nombreRvar><codigoRvar>16</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : assets) + "</valorClvr></variables>";

        BigDecimal liabilities = this.getLiabilitiesInd();

        this.variables += "<variables><nombreRvar>PASIVOS TOTALES</nombreRvar><codigoRvar>17</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : liabilities) + "</valorClvr></variables>";

        Long loans = this.getLoans();

        this.variables += "<variables><nombreRvar>NÚMERO DE CRÉDITOS CONCEDIDOS</nombreRvar><codigoRvar>18</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : loans) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>FRECUENCIA DE PAGO</nombreRvar><codigoRvar>19</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : this.tloanSolicitude
                        .getCfrecuencia_interes()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PLAZO DE LA OPERACIÓN EN DIAS</nombreRvar><codigoRvar>20</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tloanSolicitude.getPlazo())
                + "</valorClvr></variables>";
        BigDecimal rateSolicitude = this.getRateSolicitud();

        this.variables += "<variables><nombreRvar>TASA DEL CRÉDITO</nombreRvar><codigoRvar>21</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : rateSolicitude) + "</valorClvr></variables>";

        String warrantyType = this.getWarrantyType();

        this.variables += "<variables><nombreRvar>TIPO DE GARANTÍA</nombreRvar><codigoRvar>22</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : warrantyType) + "</valorClvr></variables>";

        BigDecimal quota = this.getQuotaValue();

        this.variables += "<variables><nombreRvar>VALOR DE LA CUOTA</nombreRvar><codigoRvar>23</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : quota) + "</valorClvr></variables>";

        Tsystemparametercompany itemParam = this.getItems("06_CREDITDESTINATION");
        String[] items = itemParam.getValortexto().split(",");
        if (find(items, this.tsolicitude.getCgrupoproducto())) {

            this.variables += "<variables><nombreRvar>DESTINOS DE CRÉDITO</nombreRvar><codigoRvar>24</codigoRvar><valorClvr>"
                    + (this.validateRelationRequest.equals("1") ? defaultValueC : this.tloanSolicitude
                            .getCdestinofondos()) + "</valorClvr></variables>";
        } else {
            this.variables += "<variables><nombreRvar>DESTINOS DE CRÉDITO</nombreRvar><codigoRvar>24</codigoRvar><valorClvr>"
                    + (this.validateRelationRequest.equals("1") ? defaultValueC : this.tloanSolicitude
                            .getCdestinocredito()) + "</valorClvr></variables>";
        }

        String score = this.getScore();

        score = score == null ? "ND" : score;

        this.variables += "<variables><nombreRvar>PEOR CALIFICACIÓN</nombreRvar><codigoRvar>25</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : score) + "</valorClvr></variables>";

        // Equity is the "T" row total; this path makes no patrimony-row lookup.
        BigDecimal patrimony = this.getPatrimonyInd();

        this.variables += "<variables><nombreRvar>PATRIMONIO</nombreRvar><codigoRvar>26</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : patrimony) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>ACTIVIDAD ECONÓMICA</nombreRvar><codigoRvar>27</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC
                        : this.tperson.getCactividad() == null ? "ND" : this.tperson.getCactividad())
                + "</valorClvr></variables>";

        BigDecimal warrantyValue = this.getWarrantyValue();

        this.variables += "<variables><nombreRvar>VALOR DE LAS GARANTÍAS</nombreRvar><codigoRvar>28</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : warrantyValue) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>MONTO OTORGADO</nombreRvar><codigoRvar>29</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tloanSolicitude.getMontoprestamo())
                + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PARROQUIAS</nombreRvar><codigoRvar>30</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : taddress.getCparroquia())
                + "</valorClvr></variables>";

        BigDecimal averageBalance = getAverageBalance();

        this.variables += "<variables><nombreRvar>SALDO PROMEDIO MENSUAL DE CUENTAS DE AHORRO</nombreRvar><codigoRvar>31</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : averageBalance) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>AGENCIA</nombreRvar><codigoRvar>34</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsolicitude.getCoficina_apertura())
                + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PRODUCTO</nombreRvar><codigoRvar>100000052</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : Integer.parseInt((this.tsolicitude
                        .getCproducto().toString())))
                + "</valorClvr></variables>";

        // Days since the opening of the oldest qualifying account, rounded to the nearest whole
        // number by Math.round: 365.6 becomes 366.
        Long antiquityAccounts = Math.round(this.getAntiquityAccounts().doubleValue());

        this.variables += "<variables><nombreRvar>ANTIGÜEDAD CUENTAS</nombreRvar><codigoRvar>50</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : antiquityAccounts) + "</valorClvr></variables>";

        // Description of the payment method linked to the solicitude.
        String methodPayment = getMethodPayment();

        this.variables += "<variables><nombreRvar>FORMA DE PAGO</nombreRvar><codigoRvar>51</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : methodPayment) + "</valorClvr></variables>";

        // Number of active accounts, see HQL_NUMBER_ACCOUNTS.
        Long numbersAccounts = getNumbersAccounts();

        this.variables += "<variables><nombreRvar>NUMERO CUENTAS ACTIVAS</nombreRvar><codigoRvar>52</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : numbersAccounts) + "</valorClvr></variables>";

        // Variables 53 to 55 and 59 read the "T" row, 56 reads the "M" row, and 57 and 58 read the
        // "F" row, each written as stored.
        this.variables += "<variables><nombreRvar>VENTAS</nombreRvar><codigoRvar>53</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneurs
                        .getTotalventas()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>COSTO VENTAS</nombreRvar><codigoRvar>54</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tsituationmicroentrepreneurs.getTotalcostoventas()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>GASTOS GENERALES</nombreRvar><codigoRvar>55</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tsituationmicroentrepreneurs.getTotalgastos()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>FLUJO NEGOCIO</nombreRvar><codigoRvar>56</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getDisponible()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INGRESO FAMILIAR</nombreRvar><codigoRvar>57</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursF
                        .getTotalentradaingresos()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>CONSUMO FAMILIAR</nombreRvar><codigoRvar>58</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursF
                        .getTotalsalidasegresos()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>FLUJO INTEGRAL</nombreRvar><codigoRvar>59</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneurs
                        .getDisponible()) + "</valorClvr></variables>";

        // Payment capacity is the "T" row's available amount minus the quota: 500 minus 200 gives
        // 300.
        BigDecimal capacityPayment = this.validateRelationRequest.equals("1") ? BigDecimal.ZERO
                : this.tsituationmicroentrepreneurs.getDisponible().subtract(quota);
        this.variables += "<variables><nombreRvar>CAPACIDAD PAGO</nombreRvar><codigoRvar>60</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : capacityPayment) + "</valorClvr></variables>";

        // Cycle factor: frequency days divided by 30, or by 28 when the frequency is exactly 7
        // days. Example: 7 days gives 0.25, 15 days gives 0.5, 30 days gives 1.
        Double frequencyNumber = getFrequencyNumber().doubleValue();
        Double valuefrequencyNumber = 30.0;
        if (frequencyNumber.equals(7.0)) {
            valuefrequencyNumber = 28.0;
        }
        valuefrequencyNumber = (frequencyNumber) / valuefrequencyNumber;

        // Capacity scaled to one payment cycle and rounded to two decimals. Math.rint rounds an
        // exact half to the even neighbour. Example: capacity 300 with factor 0.25 gives 75.0.
        Double capacityPaymentCicle = Math.rint((capacityPayment.doubleValue() * valuefrequencyNumber) * 100) / 100;

        this.variables += "<variables><nombreRvar>CAPACIDAD PAGO CICLO</nombreRvar><codigoRvar>61</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : capacityPaymentCicle) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>UTILIDAD OPERATIVA</nombreRvar><codigoRvar>62</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneurs
                        .getUtlidadneta()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>MARGEN BRUTO</nombreRvar><codigoRvar>63</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneurs
                        .getUtilidad()) + "</valorClvr></variables>";

        // Quota as a percentage of the "T" row's available amount, rounded to two decimals: a
        // quota of 200 against 500 available gives 40.0.
        Double savingsCoverage = (this.validateRelationRequest.equals("1") ? 0.0
                : (quota.doubleValue() / this.tsituationmicroentrepreneurs.getDisponible().doubleValue()) * 100);

        savingsCoverage = Math.rint(savingsCoverage * 100) / 100;

        this.variables += "<variables><nombreRvar>COBERTURA AHORRO</nombreRvar><codigoRvar>64</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : savingsCoverage) + "</valorClvr></variables>";

        // Variables 65 to 75 and 77 come from the "M" row, except 70 and 71, which come from the
        // "T" row; all are written as stored.
        this.variables += "<variables><nombreRvar>INVENTARIO MATERIA PRIMA</nombreRvar><codigoRvar>65</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getInventariomateria()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INVENTARIO PRODUCTOS PROCESO</nombreRvar><codigoRvar>66</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getInventariopprocesos()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INVENTARIO PRODUCTOS TERMINADOS</nombreRvar><codigoRvar>67</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getInventariopterminados()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INVENTARIO MERCADERIA</nombreRvar><codigoRvar>68</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getInventariomercaderia()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INVENTARIO GENERAL</nombreRvar><codigoRvar>69</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getInventariogeneral()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>ACTIVO CORRIENTE</nombreRvar><codigoRvar>70</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tsituationmicroentrepreneurs.getTotalactivocorriente()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PASIVO CORRIENTE</nombreRvar><codigoRvar>71</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN
                        : this.tsituationmicroentrepreneurs.getTotalpasivocorriente()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>ACTIVOS MICROEMPRESA</nombreRvar><codigoRvar>72</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getActivototal()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PASIVOS MICROEMPRESA</nombreRvar><codigoRvar>73</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getPasivototal()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>INGRESOS MICROEMPRESA</nombreRvar><codigoRvar>74</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getTotalentradaingresos()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>GASTOS MICROEMPRESA</nombreRvar><codigoRvar>75</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getTotalsalidasegresos()) + "</valorClvr></variables>";

        // Employee count of the earliest open job, 0 when there is no job or the count is null.
        Integer countEmployees;
        if (twork != null && twork.getCantidadempleados() != null) {
            countEmployees = twork.getCantidadempleados();
        } else {
            countEmployees = 0;
        }

        this.variables += "<variables><nombreRvar>PERSONAS A CARGO</nombreRvar><codigoRvar>76</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : countEmployees) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PATRIMONIO MICROEMPRESA</nombreRvar><codigoRvar>77</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursM
                        .getPatrimoniototal()) + "</valorClvr></variables>";

        // Variables 78 to 81 come from the "F" row.
        this.variables += "<variables><nombreRvar>ACTIVOS FAMILIARES</nombreRvar><codigoRvar>78</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursF
                        .getActivototal()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PASIVOS FAMILIARES</nombreRvar><codigoRvar>79</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursF
                        .getPasivototal()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>PATRIMONIO FAMILIAR</nombreRvar><codigoRvar>80</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursF
                        .getPatrimoniototal()) + "</valorClvr></variables>";

        this.variables += "<variables><nombreRvar>DISPONIBLE FAMILIAR</nombreRvar><codigoRvar>81</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : this.tsituationmicroentrepreneursF
                        .getDisponible()) + "</valorClvr></variables>";

        // Business type code "2" maps to Producción, "3" to Servicios, and any other code keeps
        // Comercio. The code must not be null, because equals is called on it.
        String tipoMicromepresa = "Comercio";
        if (this.validateRelationRequest.equals("1")) {
            tipoMicromepresa = "";
        } else {

            if (this.tsituationmicroentrepreneurs.getTipomicroempresa().equals("2")) {
                tipoMicromepresa = "Producción";
            }
            if (this.tsituationmicroentrepreneurs.getTipomicroempresa().equals("3")) {
                tipoMicromepresa = "Servicios";
            }
        }

        this.variables += "<variables><nombreRvar>TIPO MICROEMPRESA</nombreRvar><codigoRvar>82</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueC : tipoMicromepresa) + "</valorClvr></variables>";

        // Variables 83 to 85 sum last month's average balances over the person's subsystem '04'
        // accounts, each with a different product-group filter; see the three queries below.
        BigDecimal averageBalanceTotalSavings = getAverageBalanceTotalSavings();

        this.variables += "<variables><nombreRvar>SALDO PROMEDIO AHORRO TOTAL</nombreRvar><codigoRvar>83</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : averageBalanceTotalSavings)
                + "</valorClvr></variables>";

        BigDecimal averageSalesAverageBalance = getAverageSalesAverageBalance();

        this.variables += "<variables><nombreRvar>SALDO PROMEDIO AHORROS VISTA</nombreRvar><codigoRvar>84</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : averageSalesAverageBalance)
                + "</valorClvr></variables>";

        BigDecimal averageBalanceProgrammedSavings = getAverageBalanceProgrammedSavings();

        this.variables += "<variables><nombreRvar>SALDO PROMEDIO AHORRO PROGRAMADO</nombreRvar><codigoRvar>85</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : averageBalanceProgrammedSavings)
                + "</valorClvr></variables>";

        // The term-balance period is the whole month before the accounting date, from its first to
        // its last day as given by GeneralHelper.
        Date fechaInicio;
        Date fechaFin;
        BigDecimal sumAverageTermBalance_aux = BigDecimal.ZERO;
        BigDecimal averageTermBalance;
        String ccuenta;

        Dates date = new Dates(this.detail.getAccountingDate());
        date.addField(Calendar.MONTH, -1);
        fechaInicio = GeneralHelper.getInstance().firstDayOfMonth(date.getDate());
        fechaFin = GeneralHelper.getInstance().lastDayOfMonth(date.getDate());

        // Opens the scroll of active subsystem '05' accounts, then adds each account's
        // time-weighted average for that month. Example: averages 1000 and 250.5 sum to 1250.5;
        // with no accounts the sum stays 0.
        getAcoountTerm();
        while (rSetAccountsTerm.next()) {
            Object[] objSaldos = rSetAccountsTerm.get();
            ccuenta = (String) objSaldos[0];
            averageTermBalance = getAverageTermBalance(fechaInicio, fechaFin, ccuenta);
            sumAverageTermBalance_aux = sumAverageTermBalance_aux.add(averageTermBalance);
        }

        // The sum is rounded to two decimals through a double before it is written.
        Double sumAverageTermBalance = Math.rint(sumAverageTermBalance_aux.doubleValue() * 100) / 100;

        this.variables += "<variables><nombreRvar>SALDO PROMEDIO PLAZO</nombreRvar><codigoRvar>86</codigoRvar><valorClvr>"
                + (this.validateRelationRequest.equals("1") ? defaultValueN : sumAverageTermBalance) + "</valorClvr></variables>";

    }

    /**
     * Loads the quota row of this solicitude and sequence whose third key part is
     * Constant.BD_ONE_INTEGER. It then adds capital, interest, commission, insurance, shares and
     * charge: 100 + 20 + 2 + 3 + 0 + 1 = 126. The row and all six parts must be present, since
     * each is dereferenced.
     */
    private BigDecimal getQuotaValue() {
        TquotasolicitudeKey key = new TquotasolicitudeKey(this.tsolicitude.getPk().getCsolicitud(), this.tsolicitude
                .getPk().getSecuencia(), Constant.BD_ONE_INTEGER, this.detail.getCompany());

        Tquotasolicitude tquota = (Tquotasolicitude) Helper.getBean(Tquotasolicitude.class, key);
        return (tquota.getCapital().add(tquota.getInteres()).add(tquota.getComision()).add(tquota.getSeguro())
                .add(tquota.getAcciones()).add(tquota.getCargo()));

    }

    /**
     * Obtiene el parametro de sistema de la compania<br>
     * 
     * @param param
     */
    private Tsystemparametercompany getItems(String param) {
        // Binds the default expiry timestamp and the parameter code into PARAM_HQL and returns the
        // single matching row through UtilHB.getObject.
        UtilHB util = new UtilHB(PARAM_HQL);
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        util.setString("param", param);

        Tsystemparametercompany itemstParam = (Tsystemparametercompany) util.getObject();

        return itemstParam;
    }

    /**
     * Linear scan with String.equals. It returns true on the first exact match and false for an
     * empty array. A null Elem never matches, and entries produced by String.split are never null.
     */
    public static boolean find(String vector[], String Elem) {
        for (int i = 0; i < vector.length; i++) {
            if (vector[i].equals(Elem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rate of the solicitude's category-rate row for the given company.
     */
    private String HQL_RATE = "select r.tasa from Tcategoryratesolicitude r where r.pk.csolicitud = :csolicitud  and r.pk.cpersona_compania = :company";

    private BigDecimal getRateSolicitud() {
        UtilHB utilHB = new UtilHB(this.HQL_RATE);
        utilHB.setLong("csolicitud", this.tsolicitude.getPk().getCsolicitud());
        utilHB.setInteger("company", this.detail.getCompany());

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * Divides each account's monthly average for the given date by the number of qualifying
     * accounts, rounds it to two places and sums, giving a mean across accounts. Qualifying
     * accounts belong to this person, with subsystem '04', status '002' or '003', group '01' and
     * product '01' or '07'. Example: averages 300 and 101 give 150.00 + 50.50 = 200.50; with no
     * rows coalesce gives 0.
     */
    private String HQL_AVERAGE = "select coalesce(sum(round(b.promediomensual / (select count(*) from Taccount a where a.csubsistema = '04'  and a.cestatuscuenta in ('002', '003') and a.pk.fhasta = :fhasta and a.cpersona_cliente = :cperson and  a.cgrupoproducto = '01' and a.cproducto in ('01', '07')), 2)),0) from Taveragebalanceaccount b where b.pk.ccuenta in  (select a.pk.ccuenta from Taccount a where a.csubsistema = '04' and a.cestatuscuenta in ('002', '003') and  a.pk.fhasta = :fhasta and a.cpersona_cliente = :cperson and a.cgrupoproducto = '01' and a.cproducto in ('01', '07'))  and b.pk.fpromedio = :date";

    /**
     * The average date is the month before the accounting date, formatted by
     * FormatDates.formatFPartition; a null result becomes Constant.BD_ZERO.
     */
    private BigDecimal getAverageBalance() throws Exception {
        Dates dates = new Dates(this.detail.getAccountingDate());
        dates.addField(Calendar.MONTH, -1);

        UtilHB utilHB = new UtilHB(this.HQL_AVERAGE);

        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setString("date", FormatDates.formatFPartition(dates.getDate()));

        BigDecimal value = (BigDecimal) utilHB.getObject();

        return (value == null ? Constant.BD_ZERO : value);

    }

    /**
     * Share capital from the person's general balance row at the default expiry; the Dep builder
     * uses it only when no patrimony row exists.
     */
    private String HQL_PATRIMONY = "select b.capitalsocial from Tgeneralbalancejuridical b where b.pk.cpersona = :cperson  and b.pk.fhasta = :fhasta";

    private BigDecimal getPatrimony() {
        UtilHB utilHB = new UtilHB(this.HQL_PATRIMONY);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * Largest rating over the person's subsystem '06' accounts, with null ratings counted as 'ND'.
     * max on text compares lexically. With no accounts the max is null, which the builders write
     * as "ND".
     */
    private String HQL_SCORE = "select max(nvl(r.ccalificacioncredito, 'ND')) from Taccountratings r where r.pk.ccuenta in (select a.pk.ccuenta  from Taccount a where a.csubsistema = '06' and a.pk.fhasta = :fhasta and a.cpersona_cliente = :cperson)";

    private String getScore() {
        UtilHB utilHB = new UtilHB(this.HQL_SCORE);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (String) utilHB.getObject();

    }

    /**
     * Picks the guarantee type whose appraisal, with null treated as 0, equals the highest
     * appraisal among the solicitude's guarantees.
     */
    private String HQL_WARRANTY = "select w.ctipogarantia from Tguaranteesolicitude w where nvl(w.valoravaluo, 0) = (select  nvl(max(g.valoravaluo), 0) from Tguaranteesolicitude g where g.pk.csolicitud = :csolicitud and w.pk.fhasta = :fhasta)  and w.pk.csolicitud = :csolicitud and w.pk.fhasta = :fhasta";

    private String getWarrantyType() {
        UtilHB utilHB = new UtilHB(this.HQL_WARRANTY);
        utilHB.setLong("csolicitud", this.tsolicitude.getPk().getCsolicitud());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (String) utilHB.getObject();
    }

    /**
     * Total appraisal over the solicitude's guarantees for the company at the default expiry; nvl
     * makes an empty set give 0.
     */
    private String HQL_WARRANTY_VALUE = "select nvl(sum(g.valoravaluo), 0) from Tguaranteesolicitude g where g.pk.csolicitud = :csolicitude  and g.pk.fhasta = :fhasta and g.pk.cpersona_compania = :company";

    private BigDecimal getWarrantyValue() {
        UtilHB utilHB = new UtilHB(this.HQL_WARRANTY_VALUE);
        utilHB.setLong("csolicitude", this.tsolicitude.getPk().getCsolicitud());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setInteger("company", this.detail.getCompany());

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * Counts loan accounts disbursed on or after the fixed cutoff in the query whose account is
     * one of the person's subsystem '06' accounts at the default expiry.
     */
    private String HQL_LOANS = "select count(*) from Tloanaccount l where l.fdesembolso >= to_date('01-01-2010', 'dd-mm-yyyy')  and l.pk.fhasta = :fhasta and l.pk.ccuenta in (select a.pk.ccuenta from Taccount a where a.pk.fhasta = :fhasta  and a.csubsistema = '06' and a.cpersona_cliente = :cperson)";

    private Long getLoans() {
        UtilHB utilHB = new UtilHB(this.HQL_LOANS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (Long) utilHB.getObject();

    }

    /**
     * Sums the monthly amounts of the person's income-expense rows flagged 'P'. HQL_ASSETS,
     * HQL_INCOME and HQL_EXPENSE differ only in the flag: 'A', 'I' and 'E'.
     */
    private String HQL_LIABILITIES = "select sum (e.montomensual) from Texpendituresrevenuesnatural e where e.pk.cpersona = :cperson  and e.pk.ingresoegreso = 'P' and e.pk.fhasta = :fhasta";

    private BigDecimal getLiabilities() {
        UtilHB utilHB = new UtilHB(this.HQL_LIABILITIES);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * Liability total of the person's "T" situation row. HQL_ASSETSIND, HQL_INCOMEIND,
     * HQL_EXPENSEIND and HQL_PATRIMONYIND read other fields of that same row.
     */
    private String HQL_LIABILITIESIND = "select t.pasivototal from Tsituationmicroentrepreneurs t  where t.pk.cpersona =:cperson and t.pk.fhasta =:fhasta and t.pk.tipo = 'T'";

    private BigDecimal getLiabilitiesInd() {
        UtilHB utilHB = new UtilHB(this.HQL_LIABILITIESIND);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    private String HQL_ASSETS = "select sum (e.montomensual) from Texpendituresrevenuesnatural e where e.pk.cpersona = :cperson  and e.pk.ingresoegreso = 'A' and e.pk.fhasta = :fhasta";

    private BigDecimal getAssets() {
        UtilHB utilHB = new UtilHB(this.HQL_ASSETS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    private String HQL_ASSETSIND = "select t.activototal  from Tsituationmicroentrepreneurs t  where t.pk.cpersona =:cperson and t.pk.fhasta =:fhasta and t.pk.tipo = 'T'";

    private BigDecimal getAssetsInd() {
        UtilHB utilHB = new UtilHB(this.HQL_ASSETSIND);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    private String HQL_INCOME = "select sum (e.montomensual) from Texpendituresrevenuesnatural e where e.pk.cpersona = :cperson  and e.pk.ingresoegreso = 'I' and e.pk.fhasta = :fhasta";

    private BigDecimal getIncome() {
        UtilHB utilHB = new UtilHB(this.HQL_INCOME);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * Income rows flagged 'I', excluding types '26' and '40'.
     */
    private String HQL_INCOMEINDEPENDET = "select sum (e.montomensual) from Texpendituresrevenuesnatural e where e.pk.cpersona = :cperson  and e.pk.ingresoegreso = 'I' and e.pk.fhasta = :fhasta and e.ctipoingresoegreso not in ('26','40')";

    private BigDecimal getIncomeIndependent() {
        UtilHB utilHB = new UtilHB(this.HQL_INCOMEINDEPENDET);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * count(*) always yields a value, so gePaySalary's unboxed comparison with 0 always has a
     * number to test.
     */
    private String HQL_PAYSALARY = "select count(*) from Texpendituresrevenuesnatural e where e.pk.cpersona = :cperson  and e.pk.ingresoegreso = 'S' and e.pk.fhasta = :fhasta and e.ctipoingresoegreso = '50'";

    private String gePaySalary() {
        UtilHB utilHB = new UtilHB(this.HQL_PAYSALARY);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ((Long) utilHB.getObject()) == 0 ? "N" : "S";

    }

    private String HQL_INCOMEIND = "select t.totalentradaingresos from Tsituationmicroentrepreneurs t  where t.pk.cpersona =:cperson and t.pk.fhasta =:fhasta and t.pk.tipo = 'T'";

    private BigDecimal getIncomeInd() {
        UtilHB utilHB = new UtilHB(this.HQL_INCOMEIND);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    private String HQL_EXPENSE = "select sum (e.montomensual) from Texpendituresrevenuesnatural e where e.pk.cpersona = :cperson  and e.pk.ingresoegreso = 'E' and e.pk.fhasta = :fhasta";

    private BigDecimal getExpense() {
        UtilHB utilHB = new UtilHB(this.HQL_EXPENSE);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    private String HQL_EXPENSEIND = "select t.totalsalidasegresos  from Tsituationmicroentrepreneurs t  where t.pk.cpersona =:cperson and t.pk.fhasta =:fhasta and t.pk.tipo = 'T'";

    private BigDecimal getExpenseInd() {
        UtilHB utilHB = new UtilHB(this.HQL_EXPENSEIND);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    private String HQL_PATRIMONYIND = "select t.patrimoniototal  from Tsituationmicroentrepreneurs t  where t.pk.cpersona =:cperson and t.pk.fhasta =:fhasta and t.pk.tipo = 'T'";

    private BigDecimal getPatrimonyInd() {
        UtilHB utilHB = new UtilHB(this.HQL_PATRIMONYIND);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (BigDecimal) utilHB.getObject();

    }

    /**
     * Open jobs only (no exit date), oldest start first, so getWork returns the job held longest.
     */
    private String HQL_WORK = "from Tworknatural w  where w.pk.cpersona = :cperson and w.pk.fhasta = :fhasta and w.fsalida is null order by w.fingresotrabajo ";

    private Tworknatural getWork() {
        UtilHB utilHB = new UtilHB(this.HQL_WORK);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // The first element of the getList(false) result, or null when the list is empty.
        List<Tworknatural> list = utilHB.getList(false);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Principal address flagged '1' with type 'DO' or 'TR'; getObject returns the single row for
     * the cast.
     */
    private String HQL_ADDRESS = "from Taddressperson a where a.pk.cpersona = :cperson and a.pk.fhasta = :fhasta and a.direccionprincipal = '1' and a.ctipodireccion in ('DO', 'TR')";

    private Taddressperson getAddressPerson() {
        UtilHB utilHB = new UtilHB(this.HQL_ADDRESS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (Taddressperson) utilHB.getObject();
    }

    /**
     * For the person's active subsystem '04' accounts with group '01' and product '01', takes the
     * largest gap between the branch accounting date (first row of Taccountingdatebranch) and the
     * opening date, cast to double; coalesce gives 0 when there are no accounts. Example: accounts
     * opened 100 and 400 days ago give 400.0.
     */
    private String HQL_ANTIQUITY_ACCOUNTS = "select coalesce(cast(max( (select ts.fcontable from Taccountingdatebranch ts where ts.pk.fhasta = :fhasta and rownum =1)-tc.fapertura) as double),0) as dias from Taccount tc where tc.cpersona_cliente =:cperson and csubsistema = '04' and tc.cgrupoproducto = '01' and tc.cproducto = '01' and tc.pk.fhasta =:fhasta and tc.cestatuscuenta = '002'";

    private Double getAntiquityAccounts() {
        UtilHB utilHB = new UtilHB(this.HQL_ANTIQUITY_ACCOUNTS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (Double) utilHB.getObject();
    }

    /**
     * Payment-method description reached through the solicitude's payment row; both rows are
     * filtered by the default expiry.
     */
    private String HQL_METHOD_PAYMENT = "select tfp.descripcion from Tpaymentmethod tfp where tfp.pk.cformapago = (select ts.cformapago from Tsolicitudeforpayment ts                              where ts.pk.csolicitud =:csolicitud and ts.pk.fhasta =:fhasta) and tfp.pk.fhasta =:fhasta";

    private String getMethodPayment() {
        UtilHB utilHB = new UtilHB(this.HQL_METHOD_PAYMENT);
        utilHB.setLong("csolicitud", this.tsolicitude.getPk().getCsolicitud());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (String) utilHB.getObject();
    }

    /**
     * Active subsystem '04' accounts of the person whose product group is not '07'.
     */
    private String HQL_NUMBER_ACCOUNTS = "select count(*) from Taccount tc where tc.cpersona_cliente =:cperson and tc.csubsistema = '04' and tc.pk.fhasta =:fhasta and tc.cestatuscuenta = '002' and cgrupoproducto != '07'";

    private Long getNumbersAccounts() {
        UtilHB utilHB = new UtilHB(this.HQL_NUMBER_ACCOUNTS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (Long) utilHB.getObject();
    }

    /**
     * Native SQL: number of days of an interest frequency code, cast to numeric so the result
     * arrives as BigDecimal.
     */
    private String SQL_FREQUENCY_NUMBER = "select cast(numerodias as numeric) from TFRECUENCIASid where cfrecuencia =:frecuencia";

    /**
     * Binds the loan's interest frequency code; uniqueResult expects at most one row.
     */
    private BigDecimal getFrequencyNumber() {
        SQLQuery utilSQL = Helper.createSQLQuery(SQL_FREQUENCY_NUMBER);
        utilSQL.setInteger("frecuencia", this.tloanSolicitude.getCfrecuencia_interes());
        return (BigDecimal) utilSQL.uniqueResult();
    }

    /**
     * Sum of monthly averages at last month's partition date over the person's subsystem '04'
     * accounts except group '07', 0 when there are none. The next two queries restrict the group
     * to '01' and '10' instead.
     */
    private String HQL_AVERAGE_BALANCE_TOTAL_SAVINGS = "select nvl(sum(tcp.promediomensual),0) from Taveragebalanceaccount tcp where tcp.pk.ccuenta in (select tc.pk.ccuenta from Taccount tc where tc.cpersona_cliente =:cperson and tc.csubsistema = '04' and tc.pk.fhasta =:fhasta and tc.cgrupoproducto != '07') and tcp.pk.fpromedio =:fpromedio";

    private BigDecimal getAverageBalanceTotalSavings() throws Exception {
        UtilHB utilHB = new UtilHB(this.HQL_AVERAGE_BALANCE_TOTAL_SAVINGS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // Each of the three methods builds the month-before partition string itself, as
        // getAverageBalance does. Stepping back through Calendar.MONTH turns a date in month 3
        // into a partition for month 2.
        Dates dates = new Dates(this.detail.getAccountingDate());
        dates.addField(Calendar.MONTH, -1);
        utilHB.setString("fpromedio", FormatDates.formatFPartition(dates.getDate()));
        return (BigDecimal) utilHB.getObject();
    }

    private String HQL_AVERAGE_SALES_AVERAGE_BALANCE = "select nvl(sum(tcp.promediomensual),0) from Taveragebalanceaccount tcp where tcp.pk.ccuenta in (select tc.pk.ccuenta from Taccount tc where tc.cpersona_cliente =:cperson and tc.csubsistema = '04' and cgrupoproducto = '01' and tc.pk.fhasta =:fhasta ) and tcp.pk.fpromedio =:fpromedio";

    private BigDecimal getAverageSalesAverageBalance() throws Exception {
        UtilHB utilHB = new UtilHB(this.HQL_AVERAGE_SALES_AVERAGE_BALANCE);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Dates dates = new Dates(this.detail.getAccountingDate());
        dates.addField(Calendar.MONTH, -1);
        utilHB.setString("fpromedio", FormatDates.formatFPartition(dates.getDate()));
        return (BigDecimal) utilHB.getObject();
    }

    private String HQL_AVERAGE_BALANCE_PROGRAMMED_SAVINGS = "select nvl(sum(tcp.promediomensual),0) from Taveragebalanceaccount tcp where tcp.pk.ccuenta in (select tc.pk.ccuenta from Taccount tc where tc.cpersona_cliente =:cperson and tc.csubsistema = '04' and cgrupoproducto = '10' and tc.pk.fhasta =:fhasta) and tcp.pk.fpromedio =:fpromedio";

    private BigDecimal getAverageBalanceProgrammedSavings() throws Exception {
        UtilHB utilHB = new UtilHB(this.HQL_AVERAGE_BALANCE_PROGRAMMED_SAVINGS);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Dates dates = new Dates(this.detail.getAccountingDate());
        dates.addField(Calendar.MONTH, -1);
        utilHB.setString("fpromedio", FormatDates.formatFPartition(dates.getDate()));
        return (BigDecimal) utilHB.getObject();
    }

    /**
     * Native SQL time-weighted average over the account's positive balance rows with subsystem
     * '05', balance group '2' and the four listed categories. Each row's window is clipped to the
     * period; its days (end minus start plus one) are multiplied by its balance and summed, then
     * divided by the period length (fechaFin minus fechaInicio plus one). The end is fechaFin when
     * fhasta and fvencimiento both lie after it. The start is fechaInicio when it follows fdesde
     * and finicio, or fdesde when fechaInicio precedes fdesde.
     */
    private String HQL_AVERAGE_TERM_BALANCE = "SELECT NVL(SUM(NUMDIAS*SALDOMONEDACUENTA)/(cast(cast(:fechaFin as date)-cast(:fechaInicio as date) as integer)+1),0) SALDOPROMEDIO FROM (\n"
            + "select (cast(FECHAVENCIMIENTO-FECHAINICIO as integer)+1) NUMDIAS,SALDOMONEDACUENTA from  \n"
            + "( select \n"
            + " case when (FHASTA>:fechaFin and fvencimiento >:fechaFin) \n"
            + " then :fechaFin\n"
            + " when (FHASTA<=:fechaFin and fvencimiento >:fechaFin ) \n"
            + " then FHASTA\n"
            + "  when (FHASTA>=:fechaFin and fvencimiento <=:fechaFin ) \n"
            + " then fvencimiento\n"
            + " when (FHASTA<=:fechaFin and fvencimiento <=:fechaFin and fvencimiento<fhasta ) \n"
            + " then fvencimiento\n"
            + " when (FHASTA<=:fechaFin and fvencimiento <=:fechaFin and fvencimiento>fhasta ) \n"
            + " then fhasta\n"
            + " else (:fechaFin) end fechavencimiento, \n"
            + " case when (:fechaInicio>fdesde and :fechaInicio>finicio) \n"
            + " then :fechaInicio\n"
            + " when (:fechaInicio<fdesde ) \n"
            + " then fdesde\n"
            + " when (:fechaInicio<fdesde and :fechaInicio<finicio and fdesde<finicio) \n"
            + " then fdesde\n"
            + " when (:fechaInicio<fdesde and :fechaInicio<finicio and fdesde>finicio) \n"
            + " then finicio\n"
            + " else (:fechaInicio) end fechainicio,\n"
            + " saldomonedacuenta\n"
            + "  from tsaldos\n"
            + "where  ccuenta =:ccuenta\n"
            + "and CSUBSISTEMA = '05'\n"
            + "AND CGRUPOBALANCE = '2'\n"
            + "AND CATEGORIA IN ('PLAEFE',\n"
            + "                 'PLAPIG',\n"
            + "                 'PLABLQ',\n"
            + "                 'PLANPG')\n"
            + "and  fvencimiento >= :fechaInicio and saldomonedacuenta >0 and fhasta > :fechaInicio\n"
            + "order by finicio, subcuenta))";

    /**
     * Binds the period and the account; NVL makes a month with no matching rows return 0. Example:
     * in a 30-day period, a balance of 1000 held for the last 15 days gives 15 × 1000 / 30 = 500,
     * and one held all month gives 1000.
     */
    private BigDecimal getAverageTermBalance(Date fechaInicio, Date fechaFin, String ccuenta) throws Exception {
        SQLQuery utilSQL = Helper.createSQLQuery(HQL_AVERAGE_TERM_BALANCE);
        utilSQL.setDate("fechaInicio", fechaInicio);
        utilSQL.setDate("fechaFin", fechaFin);
        utilSQL.setString("ccuenta", ccuenta);
        return (BigDecimal) utilSQL.uniqueResult();
    }

    /**
     * Active subsystem '05' accounts of the person. The first column is the account code read by
     * the Ind loop; the loop does not read the second column.
     */
    private String HQL_ACCOUNT_TERM = " select tc.pk.ccuenta, tc.cpersona_cliente from Taccount tc where tc.cpersona_cliente =:cperson and tc.csubsistema ='05' and tc.pk.fhasta =:fhasta and tc.cestatuscuenta = '002'";

    /**
     * Stores the scroll in a field instead of returning it; the Ind builder iterates that field
     * right after this call.
     */
    private void getAcoountTerm() throws Exception {
        UtilHB utilHB = new UtilHB(this.HQL_ACCOUNT_TERM);
        utilHB.setInteger("cperson", this.tperson.getPk().getCpersona());
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        this.rSetAccountsTerm = utilHB.getScroll();
    }

    /**
     * Obtiene los datos de informacion basica de la persona
     * 
     * @param amount
     */
    private void getCustomerInformation(BigDecimal amount) {
        // Fills the header fields from the loaded rows; amount is the loan's requested amount. The
        // basic data and its civil status code must be non-null, because getters and intValue are
        // called on them.
        this.estatus = this.tbasicinformationnatural.getCestadocivil();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        this.customerName = this.tperson.getNombrelegal();

        // For country code EC, types CED and CEX give "C", while PAS, I, N, X, F and any other
        // type give "E"; any other country gives "E". Example: country EC with type CED gives "C";
        // with PAS it gives "E".
        this.documentType = "EC".compareTo(this.tperson.getCpais()) == 0 ? "CED"
                .compareTo(this.tperson.getCtipoidentificacion()) == 0 ? "C" : "PAS".compareTo(this.tperson
                .getCtipoidentificacion()) == 0 ? "E" : "CEX".compareTo(this.tperson.getCtipoidentificacion()) == 0 ? "C"
                : "I".compareTo(this.tperson.getCtipoidentificacion()) == 0 ? "E" : "N".compareTo(this.tperson
                        .getCtipoidentificacion()) == 0 ? "E" : "X".compareTo(this.tperson.getCtipoidentificacion()) == 0 ? "E"
                        : "F".compareTo(this.tperson.getCtipoidentificacion()) == 0 ? "E" : "E" : "E";

        this.documentNumber = this.tperson.getIdentificacion();
        // Birth date as dd/MM/yyyy, or "ND" when it is missing.
        this.birthDay = this.tbasicinformationnatural.getFnacimiento() == null ? "ND" : dateFormat
                .format(this.tbasicinformationnatural.getFnacimiento());

        this.gender = this.tbasicinformationnatural.getGenero();

        // Civil status codes 1 to 5 map to C, S, V, D and U; any other code gives N. Example: 3
        // gives V.
        this.civilStatus = this.estatus.intValue() == 1 ? "C" : this.estatus.intValue() == 2 ? "S"
                : this.estatus.intValue() == 3 ? "V" : this.estatus.intValue() == 4 ? "D" : this.estatus.intValue() == 5 ? "U"
                        : "N";

        String cgrupoproducto = this.tsolicitude.getCgrupoproducto();
        // Parsing drops leading zeros, so group "01" gives creditType "1". The group must be
        // numeric text, or parseInt throws NumberFormatException.
        Integer cgrupoproducto_aux = Integer.parseInt(cgrupoproducto);
        this.creditType = cgrupoproducto_aux.toString();

        // Same treatment-category rule as variable 35: "C" unless the category is null, 300 or
        // 433.
        this.agreement = this.tperson.getCcategoriatrato() != null
                && this.tperson.getCcategoriatrato().compareTo("300") != 0
                && this.tperson.getCcategoriatrato().compareTo("433") != 0 ? "C" : "S";
        // Number of dependants as text, "0" when null.
        this.responsabilities = this.tadditionalinformationnatural.getNumerocargas() == null ? "0"
                : this.tadditionalinformationnatural.getNumerocargas().toString();
        this.amountRequested = amount.toString();

        // For COG and COD the income source is not consulted. For other relations a null source
        // code stops the whole run with error CRE556 before any service call; 1 or 6 gives "M",
        // any other code gives "D".
        if (this.validateRelationRequest.equals("1")) {
            this.incomeOrigin = "D";
        } else {

            Integer sourceIncome = tadditionalinformationnatural.getCfuenteingreso();

            if (sourceIncome == null) {
                throw new TorravioException("CRE556", "NO EXISTE FUENTES DE INGRESO PARA ESTE CLIENTE", new Object[] {});
            } else {
                this.incomeOrigin = (sourceIncome.intValue() == 1 || sourceIncome.intValue() == 6) ? "M" : "D";
            }
        }

    }

    /**
     * Obtiene la edad del cliente
     * 
     * @return edad
     */
    public Integer getAge() {
        // Age in whole years at the accounting date, not the system date: the year difference,
        // minus one when this year's birthday is still ahead. Example: born on day 15 of month 3,
        // with an accounting date on day 10 of month 3 and a year difference of 34, gives 33; day
        // 15 or later gives 34. Needs detail and a non-null birth date, and both builders check
        // the birth date before calling.
        Calendar birth = new GregorianCalendar();
        Calendar today = new GregorianCalendar();
        int factor = 0;
        birth.setTime(this.tbasicinformationnatural.getFnacimiento());
        today.setTime(this.detail.getAccountingDate());

        // Resta un anio si aun no se cumple el aniversario en el anio actual
        if (today.get(Calendar.MONTH) <= birth.get(Calendar.MONTH)) {
            if (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)) {
                if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
                    factor = -1;
                }
            } else {
                factor = -1;
            }

        }

        return today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)+ factor;
        }

    /**
     * Se ejecuta al reversar la transaccion, pero en este caso no vamos hacer nada
     */
    public Detail executeReverse(Detail pDetail) {
        // Reversal writes nothing back, so the analysis row saved by executeNormal stays in place.
        return pDetail;
    }

}
