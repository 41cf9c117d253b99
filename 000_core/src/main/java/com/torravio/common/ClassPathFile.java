/*
 * Locates a named resource through the thread's context class loader, either as a file on disk or
 * as a stream.
 */
package com.torravio.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 * A file found on the classpath.
 */
public class ClassPathFile
{

	private final String name;

	public ClassPathFile(String pName)
	{
		this.name = pName;
	}

	public File getFile() throws Exception
	{
		URL url = Thread.currentThread().getContextClassLoader().getResource(this.name);
		// Only a resource stored as a plain file yields a File; a resource inside a jar counts as
		// not found.
		if (url == null || !"file".equals(url.getProtocol()))
		{
			throw new FileNotFoundException(this.name);
		}
		return new File(url.toURI());
	}

	public InputStream getInputStream() throws Exception
	{
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(this.name);
		if (in == null)
		{
			throw new FileNotFoundException(this.name);
		}
		return in;
	}

}
