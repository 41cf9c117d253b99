package com.torravio.common;

import org.apache.commons.lang.StringUtils;

/**
 * Numbers the messages that the platform itself starts (the end of day's postings of each account): the channel
 * followed by the next value of the database sequence SMENSAJE, so that no two messages share a number.
 */
public final class MessageIdGenerator
{

	private static final MessageIdGenerator INSTANCE = new MessageIdGenerator();

	private MessageIdGenerator()
	{
	}

	public static MessageIdGenerator getInstance()
	{
		return INSTANCE;
	}

	public String generateId(String pChannel)
	{
		return (pChannel == null ? "" : pChannel) + StringUtils.leftPad(String.valueOf(Helper.nextValue("SMENSAJE")), 12, '0');
	}

}
