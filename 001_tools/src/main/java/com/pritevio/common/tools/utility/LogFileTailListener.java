/*
 * Callback receiving each chunk of text a LogFileTailer reads.
 */
package com.pritevio.common.tools.utility;

public interface LogFileTailListener {

    void newLogAdded(String data);

}
