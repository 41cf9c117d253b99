/*
 * Loads the credit-analysis record for a solicitude and person and parses the XML text stored in
 * its data column into the request Detail. Indicator rows go to table TINDICADOR, bureau debt rows
 * go to table TDEUDAS, and scalar fields are read from each rcPI element. execute drives the flow,
 * and each of the three parse methods re-parses the same string through convertStringToDocument.
 * The loaded entity is kept in an instance field so that run, started on a new thread after
 * parsing succeeds, can set its analyzed flag in a separate session. A missing tag surfaces as a
 * NullPointerException, which each parser turns into error CRE557.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.soli.Tcreditanalysissolicitude;
import com.torravio.hb.persistence.soli.TcreditanalysissolicitudeKey;
import com.torravio.processor.query.QueryCommand;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetHCRiskInformation extends QueryCommand implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(GetHCRiskInformation.class);

	private static final long serialVersionUID = 1L;
	
	/**
	 * Written by execute and read by run on the started thread, so run relies on execute having
	 * stored the entity before the thread starts.
	 */
	Tcreditanalysissolicitude tanalysis;

	@Override
	public Detail execute(final Detail pDetail) throws Exception {
		Long solicitude = pDetail.findFieldByName("CSOLICITUD").getLongValue();
		Integer cpersona = pDetail.findFieldByName("CPERSONA_ANALISIS").getIntegerValue();
		// The key is built from the solicitude, Constant.BD_ONE_INTEGER, the request company, the
		// default expiry timestamp and the person, in the constructor's order.
		TcreditanalysissolicitudeKey analysisKey = new TcreditanalysissolicitudeKey(solicitude,
				Constant.BD_ONE_INTEGER, pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, cpersona);
		tanalysis = (Tcreditanalysissolicitude) Helper.getBean(Tcreditanalysissolicitude.class, analysisKey);
		// When no record matches the key, the Detail is returned unchanged, with no response set
		// and no thread started.
		if (tanalysis != null) {
			if (tanalysis.getDatos() == null) {
				// A record with no XML data gets response OK-057, and nothing is parsed or
				// flagged.
				GeneralResponse gr = new GeneralResponse("OK-057", "SIN ANÁLISIS HC RISK");
				pDetail.setResponse(gr);
			} else {
				String data = readData(tanalysis.getDatos());
				log.info("======>data :" + data);
				// Parsing runs in this order: indicators, then debts, then the rcPI fields. An
				// exception in any step leaves execute before the thread starts, so the record is
				// not flagged.
				getResultIndicatorModel(pDetail, data);
				getDebtFinancialSystem(pDetail, data);
				getAdditionalData(pDetail, data);
				// The thread runs this instance's run method, and execute returns without waiting
				// for it, so the flag update may commit after the response is built.
				Thread t = new Thread(this);
				t.start();
			}
		}
		return pDetail;
	}
	
	/**
	 * readLine drops line terminators, so the lines are joined with no separator. For example,
	 * "<a>\n<b/></a>" becomes "<a><b/></a>", and any text that spans a line break loses the break.
	 */
	private String readData(Clob data) throws Exception {
		StringBuilder sb = new StringBuilder();
		Reader reader = data.getCharacterStream();
		BufferedReader br = new BufferedReader(reader);
		String line;
		while (null != (line = br.readLine())) {
			sb.append(line);
		}
		br.close();
		return sb.toString();
	}

	/**
	 * For each rcPI element, nine fields are read, each from the first descendant with the given
	 * tag. With several rcPI elements, the set of nine fields is added once per element.
	 */
	private void getAdditionalData(Detail pDetail, String data) {
		try {
			Document doc = convertStringToDocument(data);
			NodeList nodeLista = doc.getElementsByTagName("rcPI");
			for (int i = 0; i < nodeLista.getLength(); i++) {

				Node primerNodo = nodeLista.item(i);
				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					Element primerElemento = (Element) primerNodo;
					Field customerTypeField = new Field("TIPO_CLIENTE");
					customerTypeField.setDatatype("java.lang.String");
					NodeList tipoClieElementoLista = primerElemento.getElementsByTagName("tipoClie");
					// If the tag is absent, item(0) is null, the cast keeps it null, and
					// getChildNodes throws the NullPointerException that becomes CRE557. If the
					// tag is present but empty, it has no child, and the field keeps no value.
					Element tipoClieElemento = (Element) tipoClieElementoLista.item(0);
					NodeList tipoClie = tipoClieElemento.getChildNodes();
					if (tipoClie.item(0) != null)
						customerTypeField.setValue(tipoClie.item(0).getNodeValue().toString());
					Field suggestedQuotaField = new Field("CUPO_SUGERIDO");
					suggestedQuotaField.setDatatype("java.math.BigDecimal");
					NodeList cupoSugeridoElementoLista = primerElemento.getElementsByTagName("cupoSugerido");
					Element cupoSugeridoElemento = (Element) cupoSugeridoElementoLista.item(0);
					NodeList cupoSugerido = cupoSugeridoElemento.getChildNodes();
					if (cupoSugerido.item(0) != null)
						suggestedQuotaField.setValue(cupoSugerido.item(0).getNodeValue().toString());
					Field decisionField = new Field("DECISION_DDCL");
					decisionField.setDatatype("java.lang.Integer");
					NodeList decisionDdclElementoLista = primerElemento.getElementsByTagName("decisionDdcl");
					Element decisionDdclElemento = (Element) decisionDdclElementoLista.item(0);
					NodeList decisionDdcl = decisionDdclElemento.getChildNodes();
					if (decisionDdcl.item(0) != null)
						decisionField.setValue(decisionDdcl.item(0).getNodeValue().toString());
					Field rzonNameField = new Field("NOMBRE_RZON");
					rzonNameField.setDatatype("java.lang.String");
					NodeList nombreRzonElementoLista = primerElemento.getElementsByTagName("nombreRzon");
					Element nombreRzonElemento = (Element) nombreRzonElementoLista.item(0);
					NodeList nombreRzon = nombreRzonElemento.getChildNodes();
					if (nombreRzon.item(0) != null)
						rzonNameField.setValue(nombreRzon.item(0).getNodeValue().toString());
					Field tmbuCodeField = new Field("CODIGO_TMBU");
					rzonNameField.setDatatype("java.lang.String");
					NodeList codigoTmbuElementoLista = primerElemento.getElementsByTagName("codigoTmbu");
					Element codigoTmbuElemento = (Element) codigoTmbuElementoLista.item(0);
					NodeList codigoTmbu = codigoTmbuElemento.getChildNodes();
					if (codigoTmbu.item(0) != null)
						tmbuCodeField.setValue(codigoTmbu.item(0).getNodeValue().toString());
					Field rcdzObservationField = new Field("OBSERVACION_RCDZ");
					rcdzObservationField.setDatatype("java.lang.String");
					NodeList observacion1RcdzElementoLista = primerElemento.getElementsByTagName("observacion1Rcdz");
					Element observacion1RcdzElemento = (Element) observacion1RcdzElementoLista.item(0);
					NodeList observacion1Rcdz = observacion1RcdzElemento.getChildNodes();
					if (observacion1Rcdz.item(0) != null)
						rcdzObservationField.setValue(observacion1Rcdz.item(0).getNodeValue().toString());
					Field scoreGenericoField = new Field("SCORE_GENERICO");
					scoreGenericoField.setDatatype("java.lang.String");
					NodeList scoreGenericoElementoLista = primerElemento.getElementsByTagName("scoreGenerico");
					Element scoreGenericoElemento = (Element) scoreGenericoElementoLista.item(0);
					NodeList scoreGenerico = scoreGenericoElemento.getChildNodes();
					if (scoreGenerico.item(0) != null)
						scoreGenericoField.setValue(scoreGenerico.item(0).getNodeValue().toString());
					Field recomendacionScoreGenericoField = new Field("RECOMENDACION_SOCRE_GENERICO");
					recomendacionScoreGenericoField.setDatatype("java.lang.String");
					NodeList recomendacionScoreGenericoElementoLista = primerElemento
							.getElementsByTagName("recomendacionScoreGenerico");
					Element recomendacionScoreGenericoElemento = (Element) recomendacionScoreGenericoElementoLista
							.item(0);
					NodeList recomendacionScoreGenerico = recomendacionScoreGenericoElemento.getChildNodes();
					if (recomendacionScoreGenerico.item(0) != null)
						recomendacionScoreGenericoField
								.setValue(recomendacionScoreGenerico.item(0).getNodeValue().toString());
					Field pIncumplimientoScoreGenericoField = new Field("INCUMPLIMIENTOS_SCORE_GENERICO");
					pIncumplimientoScoreGenericoField.setDatatype("java.lang.String");
					NodeList pIncumplimientoScoreGenericoElementoLista = primerElemento
							.getElementsByTagName("pIncumplimientoScoreGenerico");
					Element pIncumplimientoScoreGenericoElemento = (Element) pIncumplimientoScoreGenericoElementoLista
							.item(0);
					NodeList pIncumplimientoScoreGenerico = pIncumplimientoScoreGenericoElemento.getChildNodes();
					if (pIncumplimientoScoreGenerico.item(0) != null)
						pIncumplimientoScoreGenericoField
								.setValue(pIncumplimientoScoreGenerico.item(0).getNodeValue().toString());

					// These fields are added only after all nine tags have been read, so a missing
					// tag leaves none of this element's fields on the Detail.
					pDetail.addField(customerTypeField);
					pDetail.addField(suggestedQuotaField);
					pDetail.addField(decisionField);
					pDetail.addField(rzonNameField);
					pDetail.addField(tmbuCodeField);
					pDetail.addField(rcdzObservationField);
					pDetail.addField(scoreGenericoField);
					pDetail.addField(recomendacionScoreGenericoField);
					pDetail.addField(pIncumplimientoScoreGenericoField);
				}
			}
		} catch (NullPointerException e) {
			throw new TorravioException("CRE557", "EL XML DE REPUESTA DEL WEB SERVICE NO CONTIENE TODA LA INFORMACIÓN REQUERIDA");
		}

	}

	private void getDebtFinancialSystem(Detail pDetail, String data) throws ParseException {
		try {
			Table table = pDetail.findTableByName("TDEUDAS");
			// Empty records are cleared before parsing. If the XML cannot be parsed, the
			// NullPointerException on the next lines is raised before clearRecords runs.
			table.clearEmptyRecords();
			Document doc = convertStringToDocument(data);
			NodeList nodeLista = doc.getElementsByTagName("revisionBuro");
			// All existing records are dropped after the document is obtained, so the table ends
			// up holding only the rows parsed from this XML.
			table.clearRecords();
			for (int i = 0; i < nodeLista.getLength(); i++) {
				// These locals are reset on every iteration, so one revisionBuro row's values
				// never carry into the next.
				String consultationDate = null;
				String institution = null;
				BigDecimal beatValue = null;
				BigDecimal noBearing = null;
				BigDecimal overdue = null;
				BigDecimal lawasuit = null;
				BigDecimal writtenOff = null;
				BigDecimal totality = null;
				BigDecimal debtRatio = null;
				String debtInstallment = null;

				Node primerNodo = nodeLista.item(i);
				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					Element primerElemento = (Element) primerNodo;

					NodeList fechaConsultaElementoLista = primerElemento.getElementsByTagName("fechaConsulta");
					Element fechaConsultaElemento = (Element) fechaConsultaElementoLista.item(0);
					NodeList fechaConsulta = fechaConsultaElemento.getChildNodes();
					if (fechaConsulta.item(0) != null)
						consultationDate = fechaConsulta.item(0).getNodeValue().toString();
					NodeList institutionElementoLista = primerElemento.getElementsByTagName("institucion");
					Element institutionElemento = (Element) institutionElementoLista.item(0);
					NodeList institucion = institutionElemento.getChildNodes();
					if (institucion.item(0) != null)
						institution = institucion.item(0).getNodeValue().toString();

					NodeList porVencerElementoLista = primerElemento.getElementsByTagName("porVencer");
					Element porVencerElemento = (Element) porVencerElementoLista.item(0);
					NodeList porVencer = porVencerElemento.getChildNodes();
					if (porVencer.item(0) != null)
						beatValue = new BigDecimal(porVencer.item(0).getNodeValue().toString());

					NodeList noDevengaElementoLista = primerElemento.getElementsByTagName("noDevenga");
					Element noDevengaElemento = (Element) noDevengaElementoLista.item(0);
					NodeList noDevenga = noDevengaElemento.getChildNodes();
					if (noDevenga.item(0) != null)
						noBearing = new BigDecimal(noDevenga.item(0).getNodeValue().toString());
					NodeList vencidoElementoLista = primerElemento.getElementsByTagName("vencido");
					Element vencidoElemento = (Element) vencidoElementoLista.item(0);
					NodeList vencido = vencidoElemento.getChildNodes();
					if (vencido.item(0) != null)
						overdue = new BigDecimal(vencido.item(0).getNodeValue().toString());
					NodeList demandaJudicialElementoLista = primerElemento.getElementsByTagName("demandaJudicial");
					Element demandaJudicialElemento = (Element) demandaJudicialElementoLista.item(0);
					NodeList demandaJudicial = demandaJudicialElemento.getChildNodes();
					if (demandaJudicial.item(0) != null)
						lawasuit = new BigDecimal(demandaJudicial.item(0).getNodeValue().toString());
					NodeList castigadoElementoLista = primerElemento.getElementsByTagName("castigado");
					Element castigadoElemento = (Element) castigadoElementoLista.item(0);
					NodeList castigado = castigadoElemento.getChildNodes();
					if (castigado.item(0) != null)
						writtenOff = new BigDecimal(castigado.item(0).getNodeValue().toString());
					NodeList totalElementoLista = primerElemento.getElementsByTagName("total");
					Element totalElemento = (Element) totalElementoLista.item(0);
					NodeList total = totalElemento.getChildNodes();
					if (total.item(0) != null)
						totality = new BigDecimal(total.item(0).getNodeValue().toString());
					NodeList relacionDeudaElementoLista = primerElemento.getElementsByTagName("relacionDeuda");
					Element relacionDeudaElemento = (Element) relacionDeudaElementoLista.item(0);
					NodeList relacionDeuda = relacionDeudaElemento.getChildNodes();
					if (relacionDeuda.item(0) != null)
						debtInstallment = relacionDeuda.item(0).getNodeValue().toString();
					NodeList cuotaDeudaElementoLista = primerElemento.getElementsByTagName("cuotaDeuda");
					Element cuotaDeudaElemento = (Element) cuotaDeudaElementoLista.item(0);
					NodeList cuotaDeuda = cuotaDeudaElemento.getChildNodes();
					if (cuotaDeuda.item(0) != null)
						debtRatio = new BigDecimal(cuotaDeuda.item(0).getNodeValue().toString());

					Field consultation = new Field("FECHA_CONSULTA", consultationDate);
					Field institutionField = new Field("INSTITUCION", institution);
					Field beatValueField = new Field("PORVENCER", beatValue);
					Field noBearingField = new Field("SUSPENSO", noBearing);
					Field overdueField = new Field("VENCIDO", overdue);
					Field lawasuitField = new Field("DEMANDA", lawasuit);
					Field writtenOffField = new Field("CASTIGADO", writtenOff);
					Field totalityField = new Field("TOTAL", totality);
					Field debtInstallmentField = new Field("RELACIONDEUDA", debtInstallment);
					Field debtRatioField = new Field("CUOTADEUDA", debtRatio);
					// The record number is the element's position in the revisionBuro list, so the
					// third element becomes record 2.
					Record record = new Record(i);
					record.addField(consultation);
					record.addField(institutionField);
					record.addField(beatValueField);
					record.addField(noBearingField);
					record.addField(overdueField);
					record.addField(lawasuitField);
					record.addField(writtenOffField);
					record.addField(totalityField);
					record.addField(debtInstallmentField);
					record.addField(debtRatioField);

					table.addRecord(record);
				}

			}
		} catch (NullPointerException e) {
			throw new TorravioException("CRE557", "EL XML DE REPUESTA DEL WEB SERVICE NO CONTIENE TODA LA INFORMACIÓN REQUERIDA");
		}
	}

	/**
	 * Adds one TINDICADOR record per indicadores element, holding the name, code and value read as
	 * Strings.
	 */
	private void getResultIndicatorModel(Detail pDetail, String data) {
		try {
			Table table = pDetail.findTableByName("TINDICADOR");
			// Only empty records are removed here, so existing records are kept and the parsed
			// rows are appended after them.
			table.clearEmptyRecords();
			Document doc = convertStringToDocument(data);
			NodeList nodeLista = doc.getElementsByTagName("indicadores");

			for (int i = 0; i < nodeLista.getLength(); i++) {
				Record record = new Record(i);
				Field name = null;
				Field code = null;
				Field value = null;
				Node primerNodo = nodeLista.item(i);
				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					Element primerElemento = (Element) primerNodo;

					NodeList nombreIndcElementoLista = primerElemento.getElementsByTagName("nombreIndc");
					Element nombreIndcElemento = (Element) nombreIndcElementoLista.item(0);
					NodeList nombreIndc = nombreIndcElemento.getChildNodes();
					if (nombreIndc.item(0) != null)
						name = new Field("NOMBRE_INDICADOR", nombreIndc.item(0).getNodeValue().toString());
					NodeList codigoTiinElementoLista = primerElemento.getElementsByTagName("codigoTiin");
					Element codigoTiinElemento = (Element) codigoTiinElementoLista.item(0);
					NodeList codigoTiin = codigoTiinElemento.getChildNodes();
					if (codigoTiin.item(0) != null)
						code = new Field("CODIGO_INDICADOR", codigoTiin.item(0).getNodeValue().toString());
					NodeList valorIndcElementoLista = primerElemento.getElementsByTagName("valorIndc");
					Element valorIndcElemento = (Element) valorIndcElementoLista.item(0);
					NodeList valorIndc = valorIndcElemento.getChildNodes();
					if (valorIndc.item(0) != null)
						value = new Field("VALOR_INDICADOR", valorIndc.item(0).getNodeValue().toString());

					record.addField(name);
					record.addField(code);
					record.addField(value);
					table.addRecord(record);
				}
			}
		} catch (NullPointerException e) {
			throw new TorravioException("CRE557", "EL XML DE REPUESTA DEL WEB SERVICE NO CONTIENE TODA LA INFORMACIÓN REQUERIDA");
		}
	}

	/**
	 * External general and parameter entities are switched off, and entity references are not
	 * expanded. Any parse or configuration failure is printed and null is returned, which makes
	 * the caller's next call on the document throw the NullPointerException mapped to CRE557.
	 */
	private static Document convertStringToDocument(String xmlStr) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// External entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Marks the analysis record as analyzed in its own session
	@Override
	public void run() {
		try {
			// A new session is opened and installed through Helper before the transaction begins,
			// so the update runs separately from the request's session.
			Helper.setSession(HbSession.getInstance().openSession());
			Helper.beginTransaction();
			tanalysis.setAnalizado("S");
			Helper.saveOrUpdate(tanalysis);
			Helper.commitTransaction();
		} catch (Exception e) {
			// On any failure the transaction is rolled back and the error is only logged, so the
			// request never sees it.
			Helper.rollbackTransaction();
			log.error("ERROR AL REALIZAR LA ACTUALIZACIÓN DEL REGISTRO: " + e.getMessage(), e);
		}finally {
			// The session is closed whether the commit succeeded or not.
			Helper.closeSession();
		}
		
	}

}
