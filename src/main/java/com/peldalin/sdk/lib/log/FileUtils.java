/*
 * Reads files and streams fully into UTF-8 strings and writes byte arrays to files. Failures are
 * logged through Logger rather than thrown, except in readStream, which leaves IOException to its
 * caller.
 */
package com.peldalin.sdk.lib.log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The file as UTF-8 text, or null when it does not exist or can not be read.
     */
    public static String readString(File file) {
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            Logger.errorWithCause(TAG, file + " can not be read", e);
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are decoded only after the whole stream is read, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, so the caller hands over ownership of
            // it.
            close(in);
        }
    }

    public static void writeBytes(File file, byte[] bytes) {
        OutputStream out = null;
        try {
            // Creates missing parent folders; an existing file is overwritten.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            Logger.errorWithCause(TAG, file + " can not be written", e);
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
