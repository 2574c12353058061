/*
 * Turns a picked Uri into usable data: getPath asks the content resolver for the DATA column of a
 * content Uri and falls back to the Uri's own path, while toBase64 reads the whole stream into
 * memory and encodes it. Both work only from the Context and Uri given and keep no state.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor or a null value in the column falls through to the Uri path
                    // below; the finally block closes the cursor on every route, including the
                    // early return.
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        if (path != null) {
                            return path;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // For a non-content scheme such as file this is the whole answer; for a content Uri it is
        // only the Uri's path segment.
        return uri.getPath();
    }

    /** The content of a picked file in base64, "" when it cannot be read. */
    public static String toBase64(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            // NO_WRAP gives a single line with no newlines; every 3 bytes become 4 characters, so
            // a 3-byte file yields 4.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
