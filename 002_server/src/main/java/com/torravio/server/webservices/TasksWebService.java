package com.torravio.server.webservices;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(serviceName = "TasksWebService", name = "TasksWebService")
public class TasksWebService
{
    @WebMethod(operationName = "getTasks")
    @WebResult(name = "taskNames")
    public String getTasks()
    {
        return "Hola Mundo";
    }
}
