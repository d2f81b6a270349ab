/*
 * Static helpers that read a whole file or asset into memory. readFile and readBytes share
 * readBytes's stream handling, and extract copies an asset through the same readAll buffer loop.
 * Failures come back as null or false rather than exceptions, and try-with-resources always closes
 * the streams.
 */
package app.assistant;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads files and copies assets out to the file system.
 */
public final class AssetExtractor {

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        byte[] data = readBytes(path);
        try {
            // UnsupportedEncodingException is an IOException, so that case would also give null.
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the asset name into dir under the same name; false when the asset is missing.
     */
    public static boolean extract(Context context, String name, String dir) {
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            // The whole asset is held in memory before it is written.
            out.write(readAll(in));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4 KB at a time until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
