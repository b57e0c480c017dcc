package com.pritevio.common.tools.shell;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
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
		char[] b = new char[1024];
		StringBuffer stdMessage = new StringBuffer();
		StringBuffer errorMessage = new StringBuffer();
		int len = -1;
		// Standard error is read on a second thread while standard output is read here, so
		// neither pipe fills and stops the command. The readers keep a character split between
		// two reads whole.
		Thread errorReader = new Thread(() -> {
			char[] eb = new char[1024];
			try{
				// Error chunks ignore charSet and use the platform default charset.
				Reader er = new InputStreamReader(es);
				for(;;){
					int elen = er.read(eb);
					if(elen < 0)	break;
					String msg = new String(eb,0,elen);
					if(event != null)	event.listenError(msg);
					errorMessage.append(msg);
				}
			}catch(Exception e){}
		});
		errorReader.start();
		try{
			Reader ir = charSet == null ? new InputStreamReader(is) : new InputStreamReader(is, charSet);
			for(;;){
				len = ir.read(b);
				if(len < 0)	break;
				String msg = new String(b,0,len);
				if(event != null)	event.listen(msg);
				stdMessage.append(msg);
			}
		}catch(Exception e){}
		try{
			errorReader.join();
		}catch(InterruptedException e){}
		// As in Executor, "out" is standard output with standard error appended, and "error" is
		// standard error alone.
		result.put("out", stdMessage.append(errorMessage.toString()));
		result.put("error", errorMessage);
		if(event != null)	event.completed(result);
	}
}
