package com.torravio.loan.maintenance.hcrisk;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the HC Risk credit bureau web service: the port of its generated client. Instead of the bureau,
 * consultaHc answers a report computed from the data that it is given, in the XML that GetHCRiskInformation reads:
 * indicadores, revisionBuro (the person's debts, variable 17) and rcPI (the decision). The rule: the quota of the
 * credit (variable 23) against the disposable income (14 income less 15 expenses): up to 40% approved (1), up to 60%
 * to review (2), more, or a worst rating D or E (variable 25), rejected (3).
 */
public class Respuesta
{

	private static final BigDecimal APPROVED = new BigDecimal("0.40");

	private static final BigDecimal REVIEW = new BigDecimal("0.60");

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private static final String[] RECOMMENDATIONS = { "APROBAR", "REVISAR", "NEGAR" };

	public String consultaHc(String pCustomerName, String pDocumentNumber, String pCreditType, String pIncomeOrigin,
			String pRelationRequest, String pAmountRequested, String pVariables) throws Exception_Exception
	{
		if (pDocumentNumber == null || pDocumentNumber.trim().length() == 0)
		{
			throw new Exception_Exception("HC RISK: NUMERO DE DOCUMENTO REQUERIDO");
		}
		Map<String, String> variables = readVariables(pVariables);
		BigDecimal available = number(variables.get("14")).subtract(number(variables.get("15")));
		BigDecimal assets = number(variables.get("16"));
		BigDecimal debts = number(variables.get("17"));
		BigDecimal quota = number(variables.get("23"));
		BigDecimal ratio = available.signum() > 0 ? quota.divide(available, 4, RoundingMode.HALF_UP) : BigDecimal.ONE;
		String rating = variables.get("25");
		boolean badRating = rating != null && (rating.startsWith("D") || rating.startsWith("E"));
		int decision = badRating || ratio.compareTo(REVIEW) > 0 ? 3 : ratio.compareTo(APPROVED) > 0 ? 2 : 1;
		int score = Math.max(1, Math.min(999, 999 - ratio.multiply(new BigDecimal(800)).intValue() - (badRating ? 300 : 0)));
		// the amount whose quota would take 40% of the disposable income
		BigDecimal suggested = quota.signum() > 0 && available.signum() > 0 ? number(pAmountRequested).multiply(
				APPROVED).multiply(available).divide(quota, 2, RoundingMode.HALF_UP) : BigDecimal.ZERO.setScale(2);
		String reason = badRating ? "CALIFICACION " + rating : decision == 1 ? "CAPACIDAD DE PAGO SUFICIENTE"
				: decision == 2 ? "CAPACIDAD DE PAGO AJUSTADA" : "CAPACIDAD DE PAGO INSUFICIENTE";
		StringBuilder xml = new StringBuilder("<respuesta>");
		indicator(xml, "INGRESO DISPONIBLE", "DISP", available);
		indicator(xml, "CUOTA / INGRESO DISPONIBLE", "CUOT", ratio.multiply(HUNDRED).setScale(2));
		indicator(xml, "ENDEUDAMIENTO", "ENDE", assets.signum() > 0 ? debts.multiply(HUNDRED).divide(assets, 2,
				RoundingMode.HALF_UP) : BigDecimal.ZERO);
		if (debts.signum() > 0)
		{
			xml.append("<revisionBuro>").append(element("fechaConsulta", new SimpleDateFormat("dd/MM/yyyy")
					.format(new Date()))).append(element("institucion", "SISTEMA FINANCIERO")).append(element(
					"porVencer", debts)).append(element("noDevenga", 0)).append(element("vencido", 0)).append(element(
					"demandaJudicial", 0)).append(element("castigado", 0)).append(element("total", debts)).append(
					element("relacionDeuda", pRelationRequest)).append("<cuotaDeuda/></revisionBuro>");
		}
		xml.append("<rcPI>").append(element("tipoClie", number(variables.get("18")).signum() > 0 ? "RECURRENTE"
				: "NUEVO")).append(element("cupoSugerido", suggested)).append(element("decisionDdcl", decision))
				.append(element("nombreRzon", reason)).append(element("codigoTmbu", pIncomeOrigin)).append(element(
						"observacion1Rcdz", "CUOTA " + ratio.multiply(HUNDRED).setScale(2) + "% DEL INGRESO DISPONIBLE"))
				.append(element("scoreGenerico", score)).append(element("recomendacionScoreGenerico",
						RECOMMENDATIONS[decision - 1])).append(element("pIncumplimientoScoreGenerico", new BigDecimal(
						1000 - score).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP))).append("</rcPI>");
		return xml.append("</respuesta>").toString();
	}

	/** The values (valorClvr) of the variables by their codes (codigoRvar). */
	private static Map<String, String> readVariables(String pVariables) throws Exception_Exception
	{
		Map<String, String> variables = new HashMap<String, String>();
		try
		{
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
					new StringReader("<lista>" + (pVariables == null ? "" : pVariables) + "</lista>")))
					.getElementsByTagName("variables");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element variable = (Element) list.item(i);
				variables.put(variable.getElementsByTagName("codigoRvar").item(0).getTextContent().trim(), variable
						.getElementsByTagName("valorClvr").item(0).getTextContent().trim());
			}
		}
		catch (Exception e)
		{
			throw new Exception_Exception("HC RISK: VARIABLES NO VALIDAS " + e.getMessage());
		}
		return variables;
	}

	private static BigDecimal number(String pValue)
	{
		try
		{
			return new BigDecimal(pValue.trim());
		}
		catch (RuntimeException e)
		{
			return BigDecimal.ZERO;
		}
	}

	private static void indicator(StringBuilder pXml, String pName, String pCode, BigDecimal pValue)
	{
		pXml.append("<indicadores>").append(element("nombreIndc", pName)).append(element("codigoTiin", pCode)).append(
				element("valorIndc", pValue)).append("</indicadores>");
	}

	private static String element(String pName, Object pValue)
	{
		String value = pValue instanceof BigDecimal ? ((BigDecimal) pValue).toPlainString() : pValue == null ? ""
				: StringEscapeUtils.escapeXml(pValue.toString());
		return "<" + pName + ">" + value + "</" + pName + ">";
	}

}
