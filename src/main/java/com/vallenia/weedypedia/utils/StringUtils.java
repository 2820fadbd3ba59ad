/*
 * Reads whole streams into text.
 */
package com.vallenia.weedypedia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringUtils {

    private StringUtils() {}

    /**
     * Reads the whole stream as UTF-8 text; the caller closes it.
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        // The raw bytes are collected first and decoded once at the end. A multi-byte UTF-8
        // character split across two 4096-byte reads is therefore still decoded correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at the end of the stream; an empty stream gives "".
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

}
