package com.pritevio.common.tools.shell;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Command Line Execution Class
 */
public class Executor {
	/**
	 * 
	 * @param command
	 * @return Standard output and error messages
	 * @throws Exception
	 */
	public static HashMap<String, StringBuffer> cmdExecute(String[] command) throws Exception{
		return cmdExecute(command, null);
	}
	/**
	 * 
	 * @param command
	 * @param charSet
	 * @return Standard output and error messages
	 * @throws Exception
	 */
	public static HashMap<String, StringBuffer> cmdExecute(String[] command, String charSet) throws Exception{
		HashMap<String, StringBuffer> result = new HashMap<String, StringBuffer>();
		byte[] b = new byte[1024];
		StringBuffer stdMessage = new StringBuffer();
		StringBuffer errorMessage = new StringBuffer();
		int len = -1;
		Runtime runner = Runtime.getRuntime();
		// Reads standard output until it closes, then reads standard error, and blocks the caller
		// until both streams end.
		Process process = runner.exec(command);
		InputStream is = process.getInputStream();
		InputStream es = process.getErrorStream();
		for(;;){
			len = is.read(b);
			if(len < 0)	break;			
			// charSet affects standard output only; standard error is always decoded with the
			// platform default charset.
			stdMessage.append(charSet == null ? new String(b,0,len) : new String(b,0,len,charSet));
		}
		for(;;){
			len = es.read(b);
			if(len < 0)	break;			
			errorMessage.append(new String(b,0,len));
		}
		// append returns the same buffer, so "out" holds standard output followed by all of
		// standard error, while "error" holds standard error alone.
		result.put("out", stdMessage.append(errorMessage.toString()));
		result.put("error", errorMessage);
		return result;
	}
	/**
	 * 
	 * @param command
	 * @return empty map
	 * @throws Exception
	 */
	public static HashMap<String, StringBuffer> cmdExecuteBackground(String[] command) throws Exception{
		return cmdExecuteBackground(command, null, null);
	}
	/**
	 * 
	 * @param command
	 * @param event
	 * @return empty map
	 * @throws Exception
	 */
	public static HashMap<String, StringBuffer> cmdExecuteBackground(String[] command, CmdListener event) throws Exception{
		return cmdExecuteBackground(command, event, null);
	}
	/**
	 * 
	 * @param command
	 * @param event
	 * @param charSet
	 * @return empty map
	 * @throws Exception
	 */
	public static HashMap<String, StringBuffer> cmdExecuteBackground(String[] command, CmdListener event, String charSet) throws Exception{
		// The map is returned empty and never filled; output only reaches the caller through the
		// listener's completed callback.
		HashMap<String, StringBuffer> result = new HashMap<String, StringBuffer>();
		Runtime runner = Runtime.getRuntime();
		Process process = runner.exec(command);
		InputStream is = process.getInputStream();
		InputStream es = process.getErrorStream();
		ReaderThread rt = new ReaderThread(is, es, event);
		// A null charSet keeps ReaderThread on the platform default charset.
		if(charSet != null)	rt.setCharSet(charSet);
		rt.start();
		return result;
	}
}
