package com.torravio.stubs;

import com.torravio.common.properties.PropertiesHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the SMTP mail server that MailMessage.send() sends to (mail.properties): it listens on localhost,
 * answers the SMTP dialogue of one client at a time, and stores each message it gets, as sent, in a file NNNNN.eml
 * of its folder, numbered on from the files already there. The tests that send mail start it; by hand (port and
 * folder by default mail.properties's mail.smtp.port and data/mail):
 *   mvn -q compile exec:java@smtp [-Dexec.args="2525 data/mail"]
 */
public class SmtpReceiver implements Runnable
{

	private final ServerSocket server;

	private final File folder;

	private int count;

	public SmtpReceiver(int pPort, File pFolder) throws IOException
	{
		this.folder = pFolder;
		this.folder.mkdirs();
		this.count = this.folder.list().length;
		this.server = new ServerSocket(pPort, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PropertiesHandler.getConfig("mail").getInt(
				"mail.smtp.port");
		SmtpReceiver receiver = new SmtpReceiver(port, new File(args.length > 1 ? args[1] : "data/mail"));
		System.out.println("SMTP en localhost:" + receiver.getPort() + ", correos en " + receiver.folder);
		receiver.run();
	}

	/** Answers on a thread of its own until closed. */
	public SmtpReceiver start()
	{
		Thread thread = new Thread(this, "SmtpReceiver");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public int getPort()
	{
		return this.server.getLocalPort();
	}

	public void close() throws IOException
	{
		this.server.close();
	}

	public void run()
	{
		while (!this.server.isClosed())
		{
			try (Socket socket = this.server.accept())
			{
				this.converse(socket);
			}
			catch (IOException e)
			{
				// closed, or the client went away
			}
		}
	}

	private void converse(Socket pSocket) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(pSocket.getInputStream(),
				StandardCharsets.ISO_8859_1));
		Writer out = new OutputStreamWriter(pSocket.getOutputStream(), StandardCharsets.ISO_8859_1);
		reply(out, "220 localhost SMTP");
		String line;
		while ((line = in.readLine()) != null)
		{
			String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
			// DATA is accepted in any state, even before MAIL and RCPT, unlike an SMTP server,
			// which answers 503 to commands out of order.
			if ("DATA".equals(command))
			{
				reply(out, "354 fin con <CRLF>.<CRLF>");
				StringBuilder message = new StringBuilder();
				while ((line = in.readLine()) != null && !".".equals(line))
				{
					message.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				}
				// A connection that ends before the lone dot still stores what arrived, where an
				// SMTP server drops an unfinished message.
				this.count++;
				Files.write(new File(this.folder, String.format("%05d.eml", this.count)).toPath(), message.toString()
						.getBytes(StandardCharsets.ISO_8859_1));
				reply(out, "250 guardado");
			}
			else if ("QUIT".equals(command))
			{
				reply(out, "221 adios");
				return;
			}
			else if (command.length() == 4 && "HELO EHLO MAIL RCPT RSET NOOP".contains(command))
			{
				reply(out, "250 OK");
			}
			else
			{
				reply(out, "502 no implementado");
			}
		}
	}

	private static void reply(Writer pOut, String pLine) throws IOException
	{
		pOut.write(pLine + "\r\n");
		pOut.flush();
	}

}
