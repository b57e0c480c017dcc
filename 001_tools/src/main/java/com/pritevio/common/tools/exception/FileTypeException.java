/*
 * Checked throwable whose message goes to Throwable and is also kept in a protected field; the
 * constructor leaves forbiddenFiles null.
 */
package com.pritevio.common.tools.exception;

public class FileTypeException extends Throwable {
	
	//--------------------------------------------------------------------
	// Variables
	protected String message;
	
	protected String[] forbiddenFiles;
	
	
	//--------------------------------------------------------------------
	// Constructor
	public FileTypeException(String message) {
		super(message);
		this.message = message;
	}
}
