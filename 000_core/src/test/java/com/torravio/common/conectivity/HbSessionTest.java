/*
 * Checks that a freshly opened database session can query every mapped entity and that the chart
 * of accounts holds rows. It also checks that every command class named in the transaction command
 * table loads and implements one of the listed command kinds.
 */
package com.torravio.common.conectivity;

import static org.junit.Assert.assertTrue;

import com.torravio.batch.helper.AbstractBatchProcessorCommand;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.fin.helper.ProcessTransactionCommand;
import com.torravio.loan.acco.payment.helper.LoanPaymentCommand;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.query.QueryCommand;
import com.torravio.processor.report.ReportCommand;

import javax.persistence.metamodel.EntityType;

import org.hibernate.Session;
import org.junit.Test;

public class HbSessionTest
{

	@Test
	public void freshDatabaseHoldsTheMappedTablesAndTheReferenceData() throws Exception
	{
		Session session = HbSession.getInstance().openSession();
		try
		{
			for (EntityType<?> entity : session.getMetamodel().getEntities())
			{
				// Each count query fails when an entity's table is missing from the database.
				session.createQuery("select count(*) from " + entity.getName()).uniqueResult();
			}
			assertTrue(((Number) session.createSQLQuery("SELECT COUNT(*) FROM TPLANCUENTAS").uniqueResult()).intValue() > 0);
			for (Object name : session.createSQLQuery("SELECT COMANDO FROM TTRANSACCIONCOMANDOS").list())
			{
				// Class.forName throws when a registered name does not resolve to a class. The
				// assertion message is the class name, so a failure names the command.
				Class<?> command = Class.forName((String) name);
				assertTrue(command.getName(), QueryCommand.class.isAssignableFrom(command)
						|| MaintenanceCommand.class.isAssignableFrom(command) || ReportCommand.class.isAssignableFrom(command)
						|| TemporalBatchCommand.class.isAssignableFrom(command)
						|| ProcessorAccountBatchCommand.class.isAssignableFrom(command)
						|| AbstractBatchProcessorCommand.class.isAssignableFrom(command)
						|| ProcessTransactionCommand.class.isAssignableFrom(command)
						|| LoanPaymentCommand.class.isAssignableFrom(command));
			}
		}
		finally
		{
			session.close();
		}
	}

}
