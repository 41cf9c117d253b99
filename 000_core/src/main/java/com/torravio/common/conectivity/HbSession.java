package com.torravio.common.conectivity;

import com.torravio.common.FileHelper;
import com.torravio.common.logger.TorravioLogger;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.function.NvlFunction;

/**
 * The database: hibernate.cfg.xml (the URL can be replaced by the system property torravio.db.url), the tables
 * of schema-order.sql (made first, in their columns' order), of the mappings and of schema.sql, and the reference
 * data of data.sql when the database is empty.
 */
public final class HbSession
{

	private static HbSession instance;

	private final SessionFactory sessionFactory;

	public static synchronized HbSession getInstance() throws Exception
	{
		if (instance == null)
		{
			instance = new HbSession();
		}
		return instance;
	}

	/**
	 * The database of a web application, whose libraries are in pLibPath.
	 */
	public static HbSession getInstance(boolean pWeb, String pLibPath) throws Exception
	{
		TorravioLogger.getLogger().info("Base de datos de la aplicacion web " + pWeb + ": " + pLibPath);
		return getInstance();
	}

	private HbSession() throws Exception
	{
		Configuration cfg = new Configuration().configure("hibernate.cfg.xml");
		String url = System.getProperty("torravio.db.url");
		if (url != null)
		{
			cfg.setProperty("hibernate.connection.url", url);
		}
		// The loan code's HQL calls nvl, which Oracle's dialects register and HSQLDialect does not.
		cfg.addSqlFunction("nvl", new NvlFunction());
		Connection connection = DriverManager.getConnection(cfg.getProperty("hibernate.connection.url"),
				cfg.getProperty("hibernate.connection.username"), cfg.getProperty("hibernate.connection.password"));
		try
		{
			this.runScript(connection, "schema-order.sql");
		}
		finally
		{
			connection.close();
		}
		this.sessionFactory = cfg.buildSessionFactory();
		Session session = this.sessionFactory.openSession();
		try
		{
			session.beginTransaction();
			this.runScript(session, "schema.sql");
			String data = this.read("data.sql");
			String table = data.replaceFirst("(?s)^.*?INSERT INTO (\\w+).*$", "$1");
			if (((Number) session.createSQLQuery("SELECT COUNT(*) FROM " + table).uniqueResult()).intValue() == 0)
			{
				this.runScript(session, "data.sql");
			}
			session.getTransaction().commit();
		}
		finally
		{
			session.close();
		}
	}

	private String read(String pName) throws Exception
	{
		InputStream in = HbSession.class.getClassLoader().getResourceAsStream(pName);
		try
		{
			return FileHelper.readStream(in);
		}
		finally
		{
			in.close();
		}
	}

	private void runScript(Session pSession, String pName) throws Exception
	{
		pSession.doWork(pConnection -> {
			try
			{
				this.runScript(pConnection, pName);
			}
			catch (Exception e)
			{
				throw new SQLException(e);
			}
		});
	}

	private void runScript(Connection pConnection, String pName) throws Exception
	{
		String[] statements = this.read(pName).replaceAll("(?m)^--.*$", "").split(";\\s*\\n");
		Statement st = pConnection.createStatement();
		try
		{
			for (String sql : statements)
			{
				if (sql.trim().length() > 0)
				{
					st.execute(sql.trim());
				}
			}
		}
		finally
		{
			st.close();
		}
	}

	public Session openSession()
	{
		return this.sessionFactory.openSession();
	}

	public Session getSession()
	{
		return this.openSession();
	}

}
