package com.torravio.common;

import java.io.Serializable;

/**
 * A process marked for an account in an end-of-day run. Each account command gets the map of the account's marks,
 * keyed by process code; the marks are the rows of TCUENTAPROCESOSBATCH (Tprocessbatchaccount is a BatchActionBean),
 * so a command may also put a new mark in the map for the commands that come after it.
 */
public class BatchActionBean implements Serializable
{

	private static final long serialVersionUID = 1L;

}
