package com.pritevio.common.tools.shell;

import java.util.Map;

/**
 * Callbacks from ReaderThread; every method runs on the reader thread, not on the thread that
 * started the command.
 */
public interface CmdListener {
	public void completed(Map<String, StringBuffer> result);
	public void listen(String msg);
	public void listenError(String msg);
}
