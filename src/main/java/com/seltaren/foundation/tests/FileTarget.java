/*
 * Logging target that writes to a named file. If the file cannot be opened, it reports the error
 * to stderr and keeps the default output stream.
 */
package com.seltaren.foundation.tests;

import java.io.FileOutputStream;

public class FileTarget extends StreamTarget
{
    public FileTarget(int level, String fileName)
    {
        super(level);
        try {
            setOutput(new FileOutputStream(fileName));
        } catch (Exception e) {
            System.err.print("Error writing to '" + fileName + "': " + e);
        }
    }
}
