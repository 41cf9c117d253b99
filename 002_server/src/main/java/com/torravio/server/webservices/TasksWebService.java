/*
 * Publishes a JAX-WS service whose single getTasks operation returns the task names held by the
 * TaskServer singleton, wrapped in a taskNames result element.
 */
package com.torravio.server.webservices;

import com.torravio.server.TaskServer;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(serviceName = "TasksWebService", name = "TasksWebService")
public class TasksWebService
{
    @WebMethod(operationName = "getTasks")
    @WebResult(name = "taskNames")
    public List<String> getTasks() throws Exception
    {
        return TaskServer.getInstance().getTaskNames();
    }
}
