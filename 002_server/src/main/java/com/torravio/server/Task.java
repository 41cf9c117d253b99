package com.torravio.server;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;

import java.sql.Timestamp;

public class Task extends Thread
{

	private TaskInfo info;

	private String taskName;

	private boolean service = false;

	private ToDo todoClass;

	private Integer timer;

	private String taskDescription;

	private String lastExecution = "";

	private boolean startTask;

	private Thread runner;

	public Task()
	{
		this.info = new TaskInfo();
	}

	public Task(String pClassName, String pDescription, Integer pTimer) throws Exception
	{
		this.info = new TaskInfo();
		this.setTimer(pTimer);
		this.setTaskDescription(pDescription);
		this.setToDoClassName(pClassName);
	}

	/**
	 * Returns the job's text, or the exception message after a rollback. The finally block closes
	 * the session on both paths.
	 */
	protected String execute()
	{
	    String data = "";
		try
		{
			Helper.setSession(HbSession.getInstance().getSession());
			Helper.beginTransaction();
			data=todoClass.execute();
			Helper.commitTransaction();
		}
		catch (Exception e)
		{
		    try {
				Helper.rollbackTransaction();
			} catch (Exception e1) {
				TorravioLogger.getLogger().error(e);
			}
			TorravioLogger.getLogger().error(e);
			return e.getMessage();
		}
		finally
		{
			Helper.closeSession();
		}
		return data;
	}

	/**
	 * setToDoClassName must have run first, because this locks on the job instance and reads its
	 * record counts from it.
	 */
	public TaskInfo getInfo() throws Exception
	{
		synchronized (this.todoClass)
		{
			this.info.setPendingRecords(this.todoClass.pendingRecords());
			this.info.setProcessedRecords(this.todoClass.processedRecords());
			this.info.setStarted(this.service);
		}
		return this.info;
	}

	public String getLastExecution()
	{
		return this.lastExecution;
	}

	public String getTaskDescription()
	{
		return this.taskDescription;
	}

	public String getTaskName()
	{
		return this.taskName;
	}

	public Integer getTimer()
	{
		return this.timer;
	}

	public String getToDoInstance() throws Exception
	{
		return this.todoClass.getClass().getName();
	}

	public boolean isStartTask()
	{
		return this.startTask;
	}

	/**
	 * Runs until service turns false. An interrupted sleep, or a null timer, lands in the outer
	 * catch and ends the loop.
	 */
	public void run()
	{
		while (this.service)
		{
			try
			{
				this.info.setLastBegining(new Timestamp(System.currentTimeMillis()));

				TorravioLogger.getLogger().info("Se inicia la Ejecucion de  " + this.taskDescription);

				String result;

				try
				{
					result = this.execute();
					// A null result leaves the previous lastExecution and result in place.
					if (result != null)
					{
						this.lastExecution = result;

						this.info.setLastResult(result);
						TorravioLogger.getLogger().info("Finaliza la Ejecucion de  " + this.taskDescription + " " + result);
					}
					
				}
				catch (Exception e)
				{
					this.info.setLastResult(e.getMessage());
					
					TorravioLogger.getLogger().error(e.getMessage(),e);
				}
				this.info.setLastExecution(new Timestamp(System.currentTimeMillis()));

				// The timer is in seconds, so a timer of 30 sleeps for 30000 ms.
				sleep(this.timer.intValue() * 1000);
			}
			catch (Exception e)
			{
				this.service = false;
			}
		}
	}

	public void setStartTask(boolean startTask)
	{
		this.startTask = startTask;
	}

	public void setTaskDescription(String taskDescription)
	{
		this.taskDescription = taskDescription;
		this.info.setName(this.taskDescription);
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
		// Also renames the thread, which toString and restarted runner threads use.
		this.setName(taskName);
	}

	public void setTimer(Integer timer)
	{
		this.timer = timer;
	}

	public void setToDoClassName(String pClassName) throws Exception
	{
		this.todoClass = (ToDo) Class.forName(pClassName).newInstance();
	}

	public void shutdown() throws Exception
	{
		// Only clears the flag, so the loop stops after the current run and sleep end.
		this.service = false;
	}

	/**
	 * A Thread can be started only once. After the first run ends, this object is wrapped as a
	 * Runnable in a new runner thread, and no runner is started while one is still alive.
	 */
	public synchronized void start()
	{
		this.service = true;
		if (this.getState() == State.NEW)
			super.start();
		else if (!this.isAlive() && (this.runner == null || !this.runner.isAlive()))
		{
			this.runner = new Thread(this, this.getName());
			this.runner.start();
		}
	}

	public String toString()
	{
		return "[" + this.getName() + "]" + this.taskDescription + ":" + this.timer + "s";
	}

}
