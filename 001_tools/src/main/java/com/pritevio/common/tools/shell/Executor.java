package com.pritevio.common.tools.shell;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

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
		char[] b = new char[1024];
		StringBuffer stdMessage = new StringBuffer();
		StringBuffer errorMessage = new StringBuffer();
		int len = -1;
		Runtime runner = Runtime.getRuntime();
		// Reads standard output here while a second thread reads standard error, so neither pipe
		// fills and stops the command, and blocks the caller until both streams end.
		Process process = runner.exec(command);
		// charSet affects standard output only; standard error is always decoded with the
		// platform default charset. The readers keep a character split between two reads whole.
		Reader is = charSet == null ? new InputStreamReader(process.getInputStream()) : new InputStreamReader(process.getInputStream(), charSet);
		Reader es = new InputStreamReader(process.getErrorStream());
		FutureTask<Void> errorReader = new FutureTask<Void>(() -> {
			char[] eb = new char[1024];
			for(;;){
				int elen = es.read(eb);
				if(elen < 0)	break;
				errorMessage.append(eb,0,elen);
			}
			return null;
		});
		new Thread(errorReader).start();
		for(;;){
			len = is.read(b);
			if(len < 0)	break;			
			stdMessage.append(b,0,len);
		}
		errorReader.get();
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
