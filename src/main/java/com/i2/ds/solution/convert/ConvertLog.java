/*
 * Writes conversion messages to a file named convert.log inside a directory given at construction:
 * start opens the file, write appends lines, and stop flushes and closes it. start must succeed
 * before write or stop is called, because output stays null until then.
 */
package com.i2.ds.solution.convert;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ConvertLog {

    OutputStreamWriter output;
    String directory = null;
    boolean qa = false;

    public ConvertLog(String dir) {
        directory = dir;
    }

    public boolean start() {
        try {
            // The directory is joined by plain concatenation, so it must end with a path separator
            // for the log to land inside it; an existing log is overwritten.
            output = new OutputStreamWriter(
                    new FileOutputStream(directory  + "convert.log"));
            return true;
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found");
            return false;
        }
    }

    public void write(String message) {
        try {
            output.write(message + '\n');
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    public void write(Exception e) {
        try {
            // When qa is set, the stack trace goes to standard error and nothing is written to the
            // log file.
            if (qa) {
                e.printStackTrace();
            } else {
                output.write(e.getMessage() + '\n');
            }
        } catch (IOException ie) {
            System.out.println(ie.getMessage());
        }
    }

    public void stop() {
        try {
            output.flush();
            output.close();
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }
}
