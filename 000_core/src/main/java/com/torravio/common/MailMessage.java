/*
 * Sends one HTML mail to a comma-separated address list, building the JavaMail session from the
 * mail settings each time send is called.
 */
package com.torravio.common;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;

import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.configuration.Configuration;

/**
 * A mail: a subject, an HTML body and its addresses (comma-separated). send() sends it through JavaMail to the SMTP
 * server of the settings file mail.properties, whose keys are JavaMail's (mail.smtp.host, mail.smtp.port, the sender
 * mail.from, ...).
 */
public class MailMessage
{

	private static final String SETTINGS = "mail";

	private final String subject;

	private final String body;

	private final String to;

	public MailMessage(String pSubject, String pBody, String pTo)
	{
		this.subject = pSubject;
		this.body = pBody;
		this.to = pTo;
	}

	public void send() throws Exception
	{
		Configuration config = PropertiesHandler.getConfig(SETTINGS);
		Properties properties = new Properties();
		// Every settings key is copied as a string, so any JavaMail property can be set from the
		// file.
		for (Iterator<?> keys = config.getKeys(); keys.hasNext();)
		{
			String key = (String) keys.next();
			properties.setProperty(key, config.getString(key));
		}
		try
		{
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			// With no argument, the sender comes from the session's mail.from property.
			message.setFrom();
			// A malformed address throws a MessagingException here, so it is reported like a
			// failed send.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(this.to));
			message.setSubject(this.subject, "UTF-8");
			message.setContent(this.body, "text/html; charset=UTF-8");
			Transport.send(message);
		}
		catch (MessagingException e)
		{
			throw new TorravioException("MAI001", "NO SE PUDO ENVIAR EL CORREO {0} A {1}: {2}", this.subject, this.to,
					e.getMessage());
		}
		// Logged only when Transport.send returned; errors reading the settings happen before the
		// try and are not wrapped.
		TorravioLogger.getLogger().info("Correo " + this.subject + " enviado a " + this.to);
	}

}
