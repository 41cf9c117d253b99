/*
 * Holds the header shared by every request type plus a map of objects that travel with it in
 * memory. copyHeader copies each header field and the object entries into another request, but not
 * the response, so the copy keeps its own answer. Some getters are aliases of one field:
 * getAccountingDate and getAccountingdate, getMessageId and getMessageid. The setters for user,
 * origin branch, origin office and process type are protected, so callers outside the package set
 * them through subclasses.
 */
package com.torravio.dto;

import java.io.Serializable;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

/** The header of a request: who asks for which transaction, on which accounting date, and the answer. */
public abstract class GeneralRequest implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String type;

	private String subsystem;

	private String transaction;

	private String version;

	private Integer company;

	private String user;

	private String language;

	private String channel;

	private Integer originbranch;

	private Integer originoffice;

	private Date accountingDate;

	private String messageid;

	private String messageidreverse;

	/**
	 * Starts as "0" rather than null.
	 */
	private String reverse = "0";

	/**
	 * False until setBatch is called.
	 */
	private boolean batch;

	private String processType;

	private GeneralResponse response;

	/**
	 * Final, so it lives as long as the request; a key put twice keeps its last value.
	 */
	private final Map<String, Object> objects = new HashMap<String, Object>();

	protected void copyHeader(GeneralRequest pTarget)
	{
		pTarget.type = this.type;
		pTarget.subsystem = this.subsystem;
		pTarget.transaction = this.transaction;
		pTarget.version = this.version;
		pTarget.company = this.company;
		pTarget.user = this.user;
		pTarget.language = this.language;
		pTarget.channel = this.channel;
		pTarget.originbranch = this.originbranch;
		pTarget.originoffice = this.originoffice;
		pTarget.accountingDate = this.accountingDate;
		pTarget.messageid = this.messageid;
		pTarget.messageidreverse = this.messageidreverse;
		pTarget.reverse = this.reverse;
		pTarget.batch = this.batch;
		pTarget.processType = this.processType;
		// Entries are shared, not duplicated: both requests point at the same objects, so a change
		// inside a mutable value shows in both, while later puts on one map do not reach the
		// other.
		pTarget.objects.putAll(this.objects);
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String pType)
	{
		this.type = pType;
	}

	public String getSubsystem()
	{
		return this.subsystem;
	}

	public void setSubsystem(String pSubsystem)
	{
		this.subsystem = pSubsystem;
	}

	public String getTransaction()
	{
		return this.transaction;
	}

	public void setTransaction(String pTransaction)
	{
		this.transaction = pTransaction;
	}

	public String getVersion()
	{
		return this.version;
	}

	public void setVersion(String pVersion)
	{
		this.version = pVersion;
	}

	public Integer getCompany()
	{
		return this.company;
	}

	public void setCompany(Integer pCompany)
	{
		this.company = pCompany;
	}

	public String getUser()
	{
		return this.user;
	}

	protected void setUser(String pUser)
	{
		this.user = pUser;
	}

	public String getLanguage()
	{
		return this.language;
	}

	public void setLanguage(String pLanguage)
	{
		this.language = pLanguage;
	}

	public String getChannel()
	{
		return this.channel;
	}

	public void setChannel(String pChannel)
	{
		this.channel = pChannel;
	}

	public Integer getOriginbranch()
	{
		return this.originbranch;
	}

	protected void setOriginbranch(Integer pOriginbranch)
	{
		this.originbranch = pOriginbranch;
	}

	public Integer getOriginoffice()
	{
		return this.originoffice;
	}

	protected void setOriginoffice(Integer pOriginoffice)
	{
		this.originoffice = pOriginoffice;
	}

	public Date getAccountingDate()
	{
		return this.accountingDate;
	}

	/**
	 * Same field as getAccountingDate under a second name.
	 */
	public Date getAccountingdate()
	{
		return this.accountingDate;
	}

	public void setAccountingDate(Date pAccountingDate)
	{
		this.accountingDate = pAccountingDate;
	}

	public String getMessageId()
	{
		return this.messageid;
	}

	/**
	 * Same field as getMessageId under a second name.
	 */
	public String getMessageid()
	{
		return this.messageid;
	}

	public void setMessageid(String pMessageid)
	{
		this.messageid = pMessageid;
	}

	public String getMessageidreverse()
	{
		return this.messageidreverse;
	}

	public void setMessageIdReverse(String pMessageidreverse)
	{
		this.messageidreverse = pMessageidreverse;
	}

	public String getReverse()
	{
		return this.reverse;
	}

	public void setReverse(String pReverse)
	{
		this.reverse = pReverse;
	}

	public boolean isBatch()
	{
		return this.batch;
	}

	public void setBatch(boolean pBatch)
	{
		this.batch = pBatch;
	}

	public String getProcessType()
	{
		return this.processType;
	}

	protected void setProcessType(String pProcessType)
	{
		this.processType = pProcessType;
	}

	// An object that travels with the request in memory only (not in XML).
	public Object get(String pKey)
	{
		return this.objects.get(pKey);
	}

	public void put(String pKey, Object pValue)
	{
		// Replaces any object already stored under the key.
		this.objects.put(pKey, pValue);
	}

	public GeneralResponse getResponse()
	{
		return this.response;
	}

	public void setResponse(GeneralResponse pResponse)
	{
		this.response = pResponse;
	}

}
