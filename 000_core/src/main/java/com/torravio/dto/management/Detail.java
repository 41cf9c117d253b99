/*
 * Holds a request's header (inherited, copied through copyHeader), its top-level fields, its
 * tables and the last posting built from it, and turns it to and from XML. valueOf parses a detail
 * element, reads header attributes, then field, table and response children. toXml writes them
 * back in that order. Absent text or attributes read as null, and an empty string travels as
 * empty="1", so null and "" survive a round trip. RequestData.setRequest(Detail) keeps a cloneMe
 * copy as the request's origin, so that copy must not share fields or tables with the live Detail.
 */
package com.torravio.dto.management;

import java.io.StringReader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.FinancialResponse;

/** A request and its answer: the header, fields and tables, read from and written to XML. */
public class Detail extends GeneralRequest
{

	private static final long serialVersionUID = 1L;

	private final List<Field> fields = new ArrayList<Field>();

	private final List<Table> tables = new ArrayList<Table>();

	// The last posting made of this Detail (from its header), kept with it.
	private FinancialRequest financialRequest;

	/**
	 * Deep-copies fields, tables and the stored posting through their own cloneMe, so changes to
	 * the copy do not reach this Detail.
	 */
	public Detail cloneMe()
	{
		Detail detail = new Detail();
		this.copyHeader(detail);
		// The response is passed to setResponse as the same object, not cloned.
		detail.setResponse(this.getResponse());
		for (Field field : this.fields)
		{
			detail.fields.add(field.cloneMe());
		}
		for (Table table : this.tables)
		{
			detail.tables.add(table.cloneMe());
		}
		if (this.financialRequest != null)
		{
			detail.financialRequest = this.financialRequest.cloneMe();
		}
		return detail;
	}

	// Copies this header into the given Detail.
	public void copyToDetail(Detail pDetail)
	{
		this.copyHeader(pDetail);
	}

	public void addField(Field pField)
	{
		this.fields.add(pField);
	}

	public Field findFieldByName(String pName)
	{
		return Field.find(this.fields, pName, false);
	}

	public Field findFieldByNameCreate(String pName)
	{
		return Field.find(this.fields, pName, true);
	}

	public void removeFields()
	{
		this.fields.clear();
	}

	/**
	 * Returns the live list, so adding or removing through it changes this Detail.
	 */
	public List<Table> getTables()
	{
		return this.tables;
	}

	public int getTablesCount()
	{
		return this.tables.size();
	}

	// A table already in the Detail is not added twice.
	public void addTable(Table pTable)
	{
		// Whether two tables count as the same is decided by Table's equals.
		if (!this.tables.contains(pTable))
		{
			this.tables.add(pTable);
		}
	}

	public void addTable(Table pTable, int pIndex)
	{
		// Skips the duplicate check; ArrayList throws IndexOutOfBoundsException when pIndex is
		// outside 0..size.
		this.tables.add(pIndex, pTable);
	}

	public Table findTableByName(String pName)
	{
		// The first table whose name equals pName, or null when none does.
		for (Table table : this.tables)
		{
			if (table.getName().equals(pName))
			{
				return table;
			}
		}
		return null;
	}

	public Table findTableByAlias(String pAlias)
	{
		for (Table table : this.tables)
		{
			// Compared as pAlias.equals, so a table with a null alias never matches.
			if (pAlias.equals(table.getAlias()))
			{
				return table;
			}
		}
		return null;
	}

	// Removes the tables whose name or alias is the given one.
	public void removeTable(String pNameOrAlias)
	{
		// Removing through the iterator avoids a ConcurrentModificationException, and every
		// matching table goes, not only the first.
		for (Iterator<Table> iterator = this.tables.iterator(); iterator.hasNext();)
		{
			Table table = iterator.next();
			if (table.getName().equals(pNameOrAlias) || pNameOrAlias.equals(table.getAlias()))
			{
				iterator.remove();
			}
		}
	}

	public void removeTables()
	{
		this.tables.clear();
	}

	// Removes the tables that hold no record.
	public void deleteUnusedTables()
	{
		// Same iterator removal as removeTable, for each empty table.
		for (Iterator<Table> iterator = this.tables.iterator(); iterator.hasNext();)
		{
			if (iterator.next().getRecordCount() == 0)
			{
				iterator.remove();
			}
		}
	}

	/**
	 * A new posting of the Detail: its header, without items (a command that posts a request and then asks for the
	 * Detail's posting, as the loan payment does, must not post the same items twice); its document number is the field
	 * DOCUMENTO when the Detail has one.
	 */
	public FinancialRequest toFinancialRequest()
	{
		// Each call replaces the stored posting, so cloneMe copies only the latest one.
		this.financialRequest = new FinancialRequest();
		this.copyHeader(this.financialRequest);
		Field document = this.findFieldByName("DOCUMENTO");
		// A DOCUMENTO field with a null value leaves the document number as copyHeader set it.
		if (document != null && document.getValue() != null)
		{
			this.financialRequest.setAccountinNumber(document.getStringValue());
		}
		return this.financialRequest;
	}

	// The end-of-day data: header plus the fields FCONTABLE_ANTERIOR, FCONTABLE_SIGUIENTE, CCUENTA and CSUBSISTEMA (else the header's subsystem).
	public BatchRequest getBatchrequest()
	{
		// With header subsystem "04" and field CSUBSISTEMA "06", the BatchRequest gets "06" as the
		// processed subsystem and "04" as the header's; an absent or null field gives "04" for
		// both. Missing date or CCUENTA fields become null.
		Field subsystem = this.findFieldByName("CSUBSISTEMA");
		return new BatchRequest(this.getCompany(), this.getAccountingDate(), this.dateField("FCONTABLE_ANTERIOR"),
				this.dateField("FCONTABLE_SIGUIENTE"), subsystem == null || subsystem.getValue() == null
						? this.getSubsystem() : subsystem.getStringValue(), this.getSubsystem(), this.getTransaction(),
				this.getVersion(), this.stringField("CCUENTA"));
	}

	private Date dateField(String pName)
	{
		Field field = this.findFieldByName(pName);
		return field == null ? null : field.getRealDateValue();
	}

	private String stringField(String pName)
	{
		Field field = this.findFieldByName(pName);
		return field == null ? null : field.getStringValue();
	}

	public static Detail valueOf(String pXml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Any DOCTYPE makes the parse fail, so the message cannot declare entities.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// Coalescing joins CDATA sections with the text around them into one text node.
		factory.setCoalescing(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new InputSource(new StringReader(pXml)));
		Element root = document.getDocumentElement();
		// A root other than detail fails with DTO001 and the tag it found.
		if (!"detail".equals(root.getTagName()))
		{
			throw new TorravioException("DTO001", "EL MENSAJE NO ES UN DETAIL: {0}", root.getTagName());
		}
		Detail detail = new Detail();
		detail.setType(attribute(root, "type"));
		detail.setSubsystem(attribute(root, "subsystem"));
		detail.setTransaction(attribute(root, "transaction"));
		detail.setVersion(attribute(root, "version"));
		// integer gives null for an absent or blank attribute and throws NumberFormatException for
		// non-numeric text.
		detail.setCompany(integer(attribute(root, "company")));
		detail.setUser(attribute(root, "user"));
		detail.setLanguage(attribute(root, "language"));
		detail.setChannel(attribute(root, "channel"));
		detail.setOriginbranch(integer(attribute(root, "branch")));
		detail.setOriginoffice(integer(attribute(root, "office")));
		String accountingdate = attribute(root, "accountingdate");
		// Date.valueOf needs yyyy-mm-dd text and throws IllegalArgumentException otherwise.
		detail.setAccountingDate(accountingdate == null ? null : Date.valueOf(accountingdate.trim()));
		detail.setMessageid(attribute(root, "messageid"));
		detail.setMessageIdReverse(attribute(root, "messageidreverse"));
		// Set only when present, so without the attribute the value GeneralRequest gives is kept.
		if (attribute(root, "reverse") != null)
		{
			detail.setReverse(attribute(root, "reverse"));
		}
		// True only for "1" or "true" in any case; absent means false.
		detail.setBatch(flag(root, "batch"));
		detail.setProcessType(attribute(root, "processtype"));
		// Children are read in document order; other elements, text and whitespace nodes are
		// skipped. Tables pass through addTable, so a duplicate is dropped, and with several
		// response elements the last wins.
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (!(node instanceof Element))
			{
				continue;
			}
			Element element = (Element) node;
			if ("field".equals(element.getTagName()))
			{
				detail.addField(readField(element));
			}
			else if ("table".equals(element.getTagName()))
			{
				detail.addTable(readTable(element));
			}
			else if ("response".equals(element.getTagName()))
			{
				detail.setResponse(readResponse(element));
			}
		}
		return detail;
	}

	private static Field readField(Element pElement)
	{
		// The value is the element text; datatype and oldvalue stay null when absent.
		Field field = new Field(attribute(pElement, "name"), text(pElement));
		field.setDatatype(attribute(pElement, "datatype"));
		field.setOldValue(attribute(pElement, "oldvalue"));
		return field;
	}

	private static Table readTable(Element pElement)
	{
		Table table = new Table(attribute(pElement, "name"), attribute(pElement, "alias"));
		// Page, records and hasmorepages are set only when present, keeping Table's own values
		// otherwise.
		if (attribute(pElement, "page") != null)
		{
			table.setPageNumber(integer(attribute(pElement, "page")));
		}
		if (attribute(pElement, "records") != null)
		{
			table.setRequestedRecords(integer(attribute(pElement, "records")));
		}
		if (attribute(pElement, "hasmorepages") != null)
		{
			table.setHasMorePages(attribute(pElement, "hasmorepages"));
		}
		table.setFinancial(flag(pElement, "financial"));
		table.setReadonly(flag(pElement, "readonly"));
		table.setSpecial(flag(pElement, "special"));
		for (Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && "criterion".equals(((Element) node).getTagName()))
			{
				Element element = (Element) node;
				Criterion criterion = new Criterion(attribute(element, "alias"), attribute(element, "name"), text(element));
				// The condition is set only when given; order is null when the attribute is
				// absent.
				if (attribute(element, "condition") != null)
				{
					criterion.setCondition(attribute(element, "condition"));
				}
				criterion.setOrder(integer(attribute(element, "order")));
				table.addCriterion(criterion);
			}
			else if (node instanceof Element && "record".equals(((Element) node).getTagName()))
			{
				Element element = (Element) node;
				String number = attribute(element, "number");
				// A record without a number takes the count of records already added: after two
				// records it gets 2, whatever their numbers were.
				Record record = new Record(number == null ? table.getRecordCount() : Integer.parseInt(number.trim()));
				for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
				{
					// Only field children count; anything else inside a record is ignored.
					if (child instanceof Element && "field".equals(((Element) child).getTagName()))
					{
						record.addField(readField((Element) child));
					}
				}
				table.addRecord(record);
			}
		}
		return table;
	}

	private static GeneralResponse readResponse(Element pElement)
	{
		String sequencemovement = attribute(pElement, "sequencemovement");
		// The presence of sequencemovement alone chooses FinancialResponse. writeResponse omits it
		// when null, so such a response reads back as a GeneralResponse.
		if (sequencemovement != null)
		{
			return new FinancialResponse(integer(sequencemovement), attribute(pElement, "code"),
					attribute(pElement, "message"), text(pElement));
		}
		return new GeneralResponse(attribute(pElement, "code"), attribute(pElement, "message"), text(pElement));
	}

	private static String attribute(Element pElement, String pName)
	{
		// DOM's getAttribute returns "" for a missing attribute, so hasAttribute is needed to tell
		// absent from empty.
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
	}

	private static boolean flag(Element pElement, String pName)
	{
		String value = attribute(pElement, pName);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	private static Integer integer(String pText)
	{
		// Whitespace is trimmed first: " 12 " gives 12.
		return pText == null || pText.trim().length() == 0 ? null : Integer.valueOf(pText.trim());
	}

	// The text of an element: null when it has none, unless it is marked empty="1".
	private static String text(Element pElement)
	{
		if (pElement.getFirstChild() == null)
		{
			return flag(pElement, "empty") ? "" : null;
		}
		// getTextContent joins all descendant text without trimming, so spaces and newlines in a
		// value are kept.
		return pElement.getTextContent();
	}

	public String toXml()
	{
		// Fields are written at one tab of indent, record fields at three; valueOf ignores the
		// indent text.
		StringBuilder xml = new StringBuilder();
		this.writeHeader(xml);
		for (Field field : this.fields)
		{
			writeField(xml, "\t", field);
		}
		for (Table table : this.tables)
		{
			writeTable(xml, table);
		}
		this.writeResponse(xml);
		return xml.append("</detail>\n").toString();
	}

	// The error answer: the header and the response only.
	public String toErrorXml()
	{
		StringBuilder xml = new StringBuilder();
		this.writeHeader(xml);
		this.writeResponse(xml);
		return xml.append("</detail>\n").toString();
	}

	private void writeHeader(StringBuilder pXml)
	{
		pXml.append("<detail");
		writeAttribute(pXml, "type", this.getType());
		writeAttribute(pXml, "subsystem", this.getSubsystem());
		writeAttribute(pXml, "transaction", this.getTransaction());
		writeAttribute(pXml, "version", this.getVersion());
		writeAttribute(pXml, "company", this.getCompany());
		writeAttribute(pXml, "user", this.getUser());
		writeAttribute(pXml, "language", this.getLanguage());
		writeAttribute(pXml, "channel", this.getChannel());
		writeAttribute(pXml, "branch", this.getOriginbranch());
		writeAttribute(pXml, "office", this.getOriginoffice());
		writeAttribute(pXml, "accountingdate", this.getAccountingDate());
		writeAttribute(pXml, "messageid", this.getMessageid());
		writeAttribute(pXml, "messageidreverse", this.getMessageidreverse());
		writeAttribute(pXml, "reverse", this.getReverse());
		// Batch is always written, as 1 or 0, while table flags are written only when true;
		// valueOf reads a missing flag and "0" both as false.
		writeAttribute(pXml, "batch", this.isBatch() ? "1" : "0");
		writeAttribute(pXml, "processtype", this.getProcessType());
		pXml.append(">\n");
	}

	private void writeResponse(StringBuilder pXml)
	{
		GeneralResponse response = this.getResponse();
		// A null response writes no response element, and valueOf then leaves the response unset.
		if (response == null)
		{
			return;
		}
		pXml.append("\t<response");
		writeAttribute(pXml, "code", response.getCode());
		writeAttribute(pXml, "message", response.getUserMessage());
		if (response instanceof FinancialResponse)
		{
			writeAttribute(pXml, "sequencemovement", ((FinancialResponse) response).getSequencemovement());
		}
		// writeText also closes the open response tag, with the technical message as its text.
		writeText(pXml, response.getTechnicalMessage(), "response");
	}

	private static void writeTable(StringBuilder pXml, Table pTable)
	{
		pXml.append("\t<table");
		writeAttribute(pXml, "name", pTable.getName());
		writeAttribute(pXml, "alias", pTable.getAlias());
		writeAttribute(pXml, "page", pTable.getPageNumber());
		writeAttribute(pXml, "records", pTable.getRequestedRecords());
		writeAttribute(pXml, "hasmorepages", pTable.getHasMorePages());
		writeAttribute(pXml, "financial", pTable.isFinancial() ? "1" : null);
		writeAttribute(pXml, "readonly", pTable.isReadonly() ? "1" : null);
		writeAttribute(pXml, "special", pTable.isSpecial() ? "1" : null);
		pXml.append(">\n");
		for (Criterion criterion : pTable.getCriteria())
		{
			pXml.append("\t\t<criterion");
			writeAttribute(pXml, "alias", criterion.getAlias());
			writeAttribute(pXml, "name", criterion.getName());
			writeAttribute(pXml, "condition", criterion.getCondition());
			writeAttribute(pXml, "order", criterion.getOrder());
			// A null criterion value self-closes the element, so text gives null on reading it
			// back.
			writeText(pXml, criterion.getStringValue(), "criterion");
		}
		for (Record record : pTable.getRecords())
		{
			pXml.append("\t\t<record");
			writeAttribute(pXml, "number", record.getNumber());
			pXml.append(">\n");
			for (Field field : record.getFields())
			{
				writeField(pXml, "\t\t\t", field);
			}
			pXml.append("\t\t</record>\n");
		}
		pXml.append("\t</table>\n");
	}

	private static void writeField(StringBuilder pXml, String pIndent, Field pField)
	{
		pXml.append(pIndent).append("<field");
		writeAttribute(pXml, "name", pField.getName());
		writeAttribute(pXml, "datatype", pField.getDatatype());
		writeAttribute(pXml, "oldvalue", pField.getOldValue());
		// The value goes out as getStringValue; datatype and oldvalue travel as attributes.
		writeText(pXml, pField.getStringValue(), "field");
	}

	// Closes an element: its text, none for null, empty="1" for the empty string.
	private static void writeText(StringBuilder pXml, String pText, String pTag)
	{
		if (pText == null)
		{
			pXml.append("/>\n");
		}
		else if (pText.length() == 0)
		{
			pXml.append(" empty=\"1\"/>\n");
		}
		else
		{
			pXml.append('>');
			escape(pXml, pText, false);
			pXml.append("</").append(pTag).append(">\n");
		}
	}

	private static void writeAttribute(StringBuilder pXml, String pName, Object pValue)
	{
		if (pValue != null)
		{
			pXml.append(' ').append(pName).append("=\"");
			// Every attribute value, whatever its type, is rendered through Field.toText before
			// escaping.
			escape(pXml, Field.toText(pValue), true);
			pXml.append('"');
		}
	}

	private static void escape(StringBuilder pXml, String pText, boolean pAttribute)
	{
		// In attributes, quote, newline and tab become references because an XML parser turns raw
		// whitespace in attribute values into spaces; in text they stay literal. The carriage
		// return is always a reference, since parsers turn CR LF into LF. Example: the attribute
		// text a"b is written a&quot;b.
		for (int i = 0; i < pText.length(); i++)
		{
			char c = pText.charAt(i);
			switch (c)
			{
				case '&':
					pXml.append("&amp;");
					break;
				case '<':
					pXml.append("&lt;");
					break;
				case '>':
					pXml.append("&gt;");
					break;
				case '"':
					pXml.append(pAttribute ? "&quot;" : "\"");
					break;
				case '\r':
					pXml.append("&#13;");
					break;
				case '\n':
					pXml.append(pAttribute ? "&#10;" : "\n");
					break;
				case '\t':
					pXml.append(pAttribute ? "&#9;" : "\t");
					break;
				default:
					pXml.append(c);
			}
		}
	}

}
