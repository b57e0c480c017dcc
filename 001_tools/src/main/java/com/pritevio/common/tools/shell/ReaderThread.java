package com.pritevio.common.tools.shell;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Executor Support Thread
 */
public class ReaderThread extends Thread{
	InputStream is = null;
	InputStream es = null;
	String charSet = null;
	CmdListener event = null;
	Map<String, StringBuffer> result = null;

	/**
	 * Constructor
	 * @param is
	 * @param es
	 * @param event
	 */
	public ReaderThread(InputStream is, InputStream es, CmdListener event){
		this.is = is;
		this.es = es;
		this.event = event;
	}
	public void setCharSet(String charSet){
		this.charSet = charSet;
	}
	public void run(){
		result = new HashMap<String, StringBuffer>();
		byte[] b = new byte[1024];
		StringBuffer stdMessage = new StringBuffer();
		StringBuffer errorMessage = new StringBuffer();
		int len = -1;
		try{
			for(;;){
				// Standard output is drained to its end before standard error is read at all.
				len = is.read(b);
				if(len < 0)	break;
				String msg = charSet == null ? new String(b,0,len) : new String(b,0,len,charSet); 
				if(event != null)	event.listen(msg);
				stdMessage.append(msg);
			}
		}catch(Exception e){}
		try{
			for(;;){
				len = es.read(b);
				if(len < 0)	break;
				// Error chunks ignore charSet and use the platform default charset.
				String msg = new String(b,0,len);
				if(event != null)	event.listenError(msg);
				errorMessage.append(msg);
			}
		}catch(Exception e){}
		// As in Executor, "out" is standard output with standard error appended, and "error" is
		// standard error alone.
		result.put("out", stdMessage.append(errorMessage.toString()));
		result.put("error", errorMessage);
		if(event != null)	event.completed(result);
	}
}
