/*
 * Follows a growing text file on its own thread, handing appended text to registered listeners,
 * and can also read lines backwards. The constructors open the file read-only and put logPointer
 * at its current length; tailLines and backReadLine move that pointer, and run starts polling from
 * wherever it stands when the thread begins. run reads to end of file, sleeps 100 ms and repeats
 * while isTailing holds, then closes the shared RandomAccessFile.
 */
package com.pritevio.common.tools.utility;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.channels.Channels;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class LogFileTailer extends Thread {

    protected File logFile = null;

    protected long logPointer;

    protected List<LogFileTailListener> listeners = new ArrayList<>();

    protected RandomAccessFile file = null;

    /**
     * Null selects the platform default charset in both readLine and run.
     */
    protected String charSet = null;

    /**
     * Cleared by stopTailing or by removing the last listener; run checks it once per poll, after
     * draining and sleeping.
     */
    protected boolean isTailing = true;

    public LogFileTailer(File logFile) throws FileNotFoundException {
        this.logFile = logFile;
        file = new RandomAccessFile(logFile, "r");
        // Starting at the current length means run reports only text appended after construction,
        // unless tailLines or backReadLine moves the pointer first.
        logPointer = this.logFile.length();
    }

    public LogFileTailer(String filePath) throws FileNotFoundException {
        logFile = new File(filePath);
        file = new RandomAccessFile(logFile, "r");
        logPointer = logFile.length();
    }

    public LogFileTailer(File logFile, String charSet) throws FileNotFoundException {
        this.logFile = logFile;
        file = new RandomAccessFile(logFile, "r");
        logPointer = this.logFile.length();
        this.charSet = charSet;
    }

    public LogFileTailer(String filePath, String charSet) throws FileNotFoundException {
        logFile = new File(filePath);
        file = new RandomAccessFile(logFile, "r");
        logPointer = logFile.length();
        this.charSet = charSet;
    }

    public void addListener(LogFileTailListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LogFileTailListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0)
            isTailing = false;
    }

    protected long seekTailLines(int lineCount) {
        long logPointer = logFile.length();
        return seekBackLines(lineCount, logPointer);
    }

    protected long seekBackLines(int lineCount) {
        return seekBackLines(lineCount, logPointer);
    }

    /**
     * Walks back one byte at a time counting newlines until lineCount are passed or the seek
     * before offset 0 fails, then returns the offset just after the last one found; a newline
     * right before logPointer ends the last line and counts extra. Example, lines a, b, c each
     * with a newline (length 6), lineCount 1: byte 5 is a newline so the target becomes 2,
     * newlines are found at 5 and 3, and 4, the start of c, is returned.
     */
    protected long seekBackLines(int lineCount, long logPointer) {

        int lcnt = 0;
        boolean isEnd = false;
        try {
            file.seek(logPointer - 1);
            byte b = file.readByte();
            if (b == '\n')
                lineCount++;

        } catch (IOException e) {
            // do nothing
        }

        while (!isEnd && lcnt < lineCount) {
            try {
                logPointer--;
                file.seek(logPointer);
                byte b = file.readByte();
                if (b == '\n') {
                    lcnt++;
                }
            } catch (IOException e) {
                // Only seeking to -1 gets here; the increment below turns -1 into 0, so asking for
                // more lines than exist returns offset 0.
                isEnd = true;
            }
        }
        logPointer ++;

        return logPointer;
    }

    /**
     * Bytes are decoded only once the whole line is read, so multi-byte characters stay whole; the
     * newline is kept, and end of file at once gives "".
     */
    protected String readLine() throws IOException {

        List<Byte> byteList = new ArrayList<Byte>();
        boolean isLineEnd = false;
        while (!isLineEnd) {
            try {
                Byte b = file.readByte();

                byteList.add(b);

                if (b == '\n') {
                    isLineEnd = true;
                }
            } catch (EOFException e) {
                isLineEnd = true;
            }

        }

        logPointer =  file.getFilePointer();

        Byte[] boxedBytes = byteList.toArray(new Byte[byteList.size()]);
        byte[] bytes = ArrayUtils.toPrimitive(boxedBytes);

        return (charSet == null ? new String(bytes) : new String(bytes, Charset.forName(charSet)));
    }


    /**
     * Returns the line ending just before logPointer and leaves the pointer at its start, so
     * repeated calls walk backwards; from offset 4 in the a, b, c example it returns b with its
     * newline and sets the pointer to 2.
     */
    public String backReadLine() throws IOException {

        long logPointer = this.logPointer = seekBackLines(1);

        file.seek(this.logPointer);

        String line =  readLine();

        // restore the pointer to the start of the line just read
        this.logPointer = logPointer;

        file.seek(this.logPointer);

        return line;

    }

    public String[] tailLines(int lineCount) throws IOException {

        List<String> lineList = new ArrayList<String>();

        // With fewer lines in the file than asked it starts at 0, and the surplus entries come
        // back as empty strings.
        logPointer = seekTailLines(lineCount);

        file.seek(logPointer);

        try {

            for (int i = 0; i < lineCount; i++) {
                lineList.add(readLine());
            }

        } catch (IOException e) {
            // An I/O error ends the loop early and the lines read so far are returned.
            e.printStackTrace();
        }

        return lineList.toArray(new String[lineList.size()]);
    }

    protected void fireLogData(String data) {
        // Listeners run in registration order on the tailing thread, so a slow one delays the next
        // read.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).newLogAdded(data);
        }

    }

    public void stopTailing() {
        this.isTailing = false;
    }

    @Override
    public void run()  {
        char[] chars = new char[1024];
        int len = -1;

        // The file is closed when the loop ends, whether tailing stopped or reading failed.
        try (RandomAccessFile file = this.file) {
                   file.seek(logPointer);

            // The reader keeps a character split between two reads whole.
            Reader reader = Channels.newReader(file.getChannel(), charSet != null ? Charset.forName(charSet) : Charset.defaultCharset());

            while (isTailing) {

                len = reader.read(chars);

                // Drains everything currently available in chunks of up to 1024 characters before
                // sleeping. read returns -1 at end of file.
                while (len >= 0) {

                    fireLogData(new String(chars, 0, len));

                    len = reader.read(chars);
                }

                // sleep a while
                try {
                    // An interrupt is swallowed, so only isTailing ends the loop.
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
