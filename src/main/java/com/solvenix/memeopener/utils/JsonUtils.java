/*
 * Opens a named asset through the context's asset manager and decodes all of its bytes as UTF-8
 * text. The try-with-resources closes the stream even when reading fails.
 */
package com.solvenix.memeopener.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonUtils {

    /**
     * Returns the whole text of an asset, read as UTF-8.
     */
    public static String jsonToStringFromAssetFolder(String fileName, Context context) throws IOException {
        try (InputStream is = context.getAssets().open(fileName)) {
            return new String(StringUtils.inputStreamToBytes(is), StandardCharsets.UTF_8);
        }
    }
}
