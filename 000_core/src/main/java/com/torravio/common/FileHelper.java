/*
 * Reads a whole file or stream into a String decoded as UTF-8.
 */
package com.torravio.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads whole files and streams as text.
 */
public final class FileHelper
{

	private FileHelper()
	{
	}

	public static String readFile(String pPath) throws IOException
	{
		FileInputStream in = new FileInputStream(pPath);
		try
		{
			return readStream(in);
		}
		finally
		{
			// Closes the file even when reading fails; readStream itself leaves its stream open
			// for the caller.
			in.close();
		}
	}

	public static String readStream(InputStream pStream) throws IOException
	{
		return new String(pStream.readAllBytes(), StandardCharsets.UTF_8);
	}

}
