/*
 * Reads the task definitions from tasks.xml through XPath. The document text is loaded into an
 * XMLParser, every task element is found, and each node becomes a Task built from its child tags.
 * One lazily created instance keeps only the classpath file. getList reads that file from disk, or
 * from its stream when the file is not found, and getList(String) reads tasks.xml under a given
 * directory.
 */
package com.torravio.server.task;

import com.torravio.common.ClassPathFile;
import com.torravio.common.FileHelper;
import com.torravio.common.helper.XMLParser;
import com.torravio.common.helper.XmlHelper;
import com.torravio.server.Task;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * 
 * Esta clase es utilizada por el servidor para conocer los servicios que se
 * ejecutan en tiempo fijo (tasks)
 *
 */
public final class XPathConfiguration {

    private static XPathConfiguration instance;

    private final ClassPathFile cpfile;

    public static XPathConfiguration getInstance() throws Exception {
        synchronized (XPathConfiguration.class) {
            if (instance == null) {
                instance = new XPathConfiguration();
            }
        }
        return instance;
    }

    private XPathConfiguration() throws Exception {
        cpfile = new ClassPathFile("tasks.xml");
    }

    private List<Task> findTasks(XMLParser pParser) throws Exception {
        List<Task> list = new ArrayList<Task>();
        // "//task" matches task elements at any depth, not only direct children of the root.
        NodeIterator nit = pParser.findNodeIterator("//task");
        for (Node n=nit.nextNode();n!=null;n=nit.nextNode()) {
            list.add(getTask(n));
        }
        return list;
    }

    public List<com.torravio.server.Task> getList() throws Exception {
        XMLParser xml = null;
        FileInputStream fin=null;
        try {
            fin = new FileInputStream(cpfile.getFile());
            xml = parse(FileHelper.readStream(fin));
        } catch (FileNotFoundException e) {
            // Fall back to reading the resource as a stream
            InputStream in = cpfile.getInputStream();
            // The fallback stream is closed in its own finally block, so it is released even when
            // parsing fails.
            try {
                xml = parse(FileHelper.readStream(in));
            } finally {
                in.close();
            }
        } finally {
            // fin is still null when opening the file failed, so only a stream that was actually
            // opened is closed here.
            if (fin!=null) fin.close();
        }
       return findTasks(xml);
    }

    public List<com.torravio.server.Task> getList(String pPath) throws Exception {
        XMLParser xml = parse(FileHelper.readFile(pPath+"/tasks.xml"));
        return findTasks(xml);
    }

    private Task getTask(Node pNode) throws Exception {
        Task t = new Task();
        t.setTaskName(XmlHelper.getStringValueByTag(pNode, "name"));
        t.setTaskDescription(XmlHelper.getStringValueByTag(pNode, "description"));
        // A non-numeric timer value such as "5s" makes parseInt throw, and the whole list load
        // fails.
        t.setTimer(Integer.parseInt(XmlHelper.getStringValueByTag(pNode, "timer")));
        t.setToDoClassName(XmlHelper.getStringValueByTag(pNode, "class"));
        // parseBoolean returns true only for "true" in any letter case, so a value such as "yes"
        // gives false.
        t.setStartTask(Boolean.parseBoolean(XmlHelper.getStringValueByTag(pNode, "start")));
        return t;
    }

    private XMLParser parse(String pXML) throws Exception {
        return new XMLParser(pXML);
    }
}
