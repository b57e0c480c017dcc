package com.pritevio.common.tools.shell;

import java.util.Map;

/**
 * Callbacks from ReaderThread; listen and completed run on the reader thread, listenError on the
 * thread it starts for standard error, and none on the thread that started the command.
 */
public interface CmdListener {
	public void completed(Map<String, StringBuffer> result);
	public void listen(String msg);
	public void listenError(String msg);
}
