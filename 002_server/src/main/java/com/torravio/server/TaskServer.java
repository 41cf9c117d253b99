/*
 * Keeps a single registry of tasks keyed by task name. startAll reloads definitions from
 * XPathConfiguration, using the configured path when one was given, and merges them into the map.
 * Tasks that already exist are shut down and updated in place, new ones are added, and those no
 * longer defined are removed and shut down. Only tasks flagged to start are then started.
 * Single-task operations look the task up through validateTask, which throws TASK001 for an
 * unknown name.
 */
package com.torravio.server;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.server.task.XPathConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TaskServer
{
    private final Map<String, Task> tasks;

    private String path = null;

    private static TaskServer instance = null;

    /**
     * Whichever getInstance call runs first creates the instance. If this one runs first, path
     * stays null and configure uses the default definition list.
     */
    public static TaskServer getInstance() throws Exception
    {
        synchronized (TaskServer.class)
        {
            if (TaskServer.instance == null)
            {
                TaskServer.instance = new TaskServer();
            }
        }
        return TaskServer.instance;
    }

    /**
     * pPath only takes effect when no instance exists yet; once created, the existing instance is
     * returned and pPath is ignored.
     */
    public static TaskServer getInstance(String pPath) throws Exception
    {
        synchronized (TaskServer.class)
        {
            if (TaskServer.instance == null)
            {
                TaskServer.instance = new TaskServer(pPath);
            }
        }
        return TaskServer.instance;
    }

    private TaskServer() throws Exception
    {
        this.tasks = new HashMap<String, Task>();
    }

    private TaskServer(String pPath) throws Exception
    {
        this();
        this.path = pPath;
    }

    private void configure() throws Exception
    {
        TorravioLogger.getLogger().warn("taskpath=" + this.path);
        List<Task> auxTask;
        auxTask = this.path == null ? XPathConfiguration.getInstance().getList()
                : XPathConfiguration.getInstance().getList(this.path);
        // Only the keys matter here: they record every name in the new definition list so
        // removeTasks can spot names that disappeared.
        Map<String, String> m = new HashMap<String, String>();
        Iterator<Task> i = auxTask.iterator();
        while (i.hasNext())
        {
            Task task = i.next();
            m.put(task.getTaskName(), " ");
            Task realTask = this.tasks.get(task.getTaskName());
            if (realTask != null)
            {
                this.refreshTask(realTask, task);
            } else
            {
                this.tasks.put(task.getTaskName(), task);
            }
        }
        this.removeTasks(m);
    }

    /**
     * Throws TASK001 if pName is not registered.
     */
    public TaskInfo getTaskInfo(String pName) throws Exception
    {
        Task task = this.validateTask(pName);
        return task.getInfo();
    }

    /**
     * Returns a new list holding the current keys, so callers can iterate it while tasks are added
     * or removed.
     */
    public List<String> getTaskNames() throws Exception
    {
        List<String> list = new ArrayList<String>();
        Set<String> key = this.tasks.keySet();
        list.addAll(key);
        return list;
    }

    /**
     * The running task is shut down before its description, timer, start flag and work object are
     * replaced with the values from the new definition.
     */
    private void refreshTask(Task pReal, Task pNew) throws Exception
    {
        pReal.shutdown();
        pReal.setTaskDescription(pNew.getTaskDescription());
        pReal.setTimer(pNew.getTimer());
        pReal.setStartTask(pNew.isStartTask());
        pReal.setToDoClassName(pNew.getToDoInstance());

    }

    private void removeTasks(Map<String, String> pNew) throws Exception
    {
        Set<String> k = this.tasks.keySet();
        // Keys are collected first and removed in a second pass, because removing from the HashMap
        // while iterating its key set would make the iterator throw
        // ConcurrentModificationException.
        List<String> remove = new ArrayList<String>();
        Iterator<String> i = k.iterator();
        while (i.hasNext())
        {
            String key = i.next();
            if (!pNew.containsKey(key))
            {
                remove.add(key);
            }
        }
        i = remove.iterator();
        while (i.hasNext())
        {
            String key = i.next();
            Task t = this.tasks.remove(key);
            t.shutdown();
        }
    }

    public void shutdownAll() throws Exception
    {
        Set<String> keys = this.tasks.keySet();
        Iterator<String> ir = keys.iterator();
        String error = "";
        while (ir.hasNext())
        {
            String key = ir.next();
            try
            {
                Task task = this.tasks.get(key);
                task.shutdown();
            } catch (Exception e)
            {
                error = key + " " + e.getMessage() + "\n";
            }
        }
        if (error.compareTo("") != 0)
        {
            throw new TorravioException("TASK004",
                    "SE PRESENTARON ERRORES AL DETENER LAS TAREAS \n{0}", new Object[] { error });
        }
    }

    public void shutdownTask(String pName) throws Exception
    {
        Task task = this.validateTask(pName);
        task.shutdown();
    }

    public void startAll() throws Exception
    {
        // Reloading first means the loop starts the tasks from the current definitions, with stale
        // ones already removed.
        this.configure();
        Set<String> keys = this.tasks.keySet();
        Iterator<String> ir = keys.iterator();
        String error = "";
        while (ir.hasNext())
        {
            String key = ir.next();
            try
            {
                Task task = this.tasks.get(key);
                TorravioLogger.getLogger().warn(key + " - " + task.isStartTask() + " - " + task.getTaskDescription());
                if (task.isStartTask())
                {
                    task.start();
                }
            } catch (Exception e)
            {
                error = key + " " + e.getMessage() + "\n";
            }
        }
        if (error.compareTo("") != 0)
        {
            throw new TorravioException("TASK003", "SE PRESENTARON ERRORES AL SUBIR LAS TAREAS \n{0}",
                    new Object[] { error });
        }
    }

    public void startTask(String pName) throws Exception
    {
        Task task = this.validateTask(pName);
        // The started flag in TaskInfo guards against starting a task twice; such a request gets
        // TASK002.
        if (task.getInfo().isStarted())
        {
            throw new TorravioException("TASK002", "TAREA {0} YA INICIADA", new Object[] { pName });
        }
        task.start();
    }

    private Task validateTask(String pName) throws Exception
    {
        Task task = this.tasks.get(pName);
        if (task == null)
        {
            throw new TorravioException("TASK001", "TAREA {0} NO EXISTE", new Object[] { pName });
        }
        return task;
    }
}
