/*
 * Copies an input stream fully into a byte array in 8 KB chunks. The stream is left open for the
 * caller to close.
 */
package com.solvenix.memeopener.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class StringUtils {

    /**
     * Reads the stream to its end. A read failure is rethrown unchecked.
     */
    public static byte[] inputStreamToBytes(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int read;
            // read returns -1 only at the end of the stream, and each write copies just the count
            // read, because the last chunk is usually shorter than the buffer.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
