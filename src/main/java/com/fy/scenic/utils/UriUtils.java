/*
 * Resolves a Uri to a local file path for code that needs a File. getRealPathFromUri first uses
 * the path directly, then the provider's _data column through queryString. Failing both, it calls
 * copyToCache, which names a cache file from the display name or MIME type and fills it with copy.
 * UpdateManager also uses copy to store the downloaded APK.
 */
package com.fy.scenic.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * Uri 对应的文件路径
     * <p>
     * A file Uri (or one without scheme) gives its path. A content Uri gives its "_data" column
     * when the provider has one; otherwise its stream is copied to a new file in the cache dir and
     * that file's path is returned. Anything else, or a failure, gives null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // uri must be non-null, because getScheme is called on it directly.
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            // A Uri parsed from a bare path has no scheme and is treated as a file path.
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // _data is tried first because it avoids a copy; a provider without it, or one that
        // returns null or "", falls through to the copy.
        String data = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (data != null && !data.isEmpty()) {
            return data;
        }
        return copyToCache(context, uri);
    }

    private static String queryString(Context context, Uri uri, String column) {
        // Only the one column is requested. try-with-resources closes the cursor, and a null
        // cursor gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // index < 0 covers providers that ignore the projection and return other columns.
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Some providers reject columns they do not know.
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // DISPLAY_NAME is the file name shown to users, such as "photo.jpg", so the copy keeps its
        // extension.
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.trim().isEmpty()) {
            name = "uri";
        }
        // A slash would make the name a subdirectory path under the cache dir, so every slash
        // becomes '_'.
        name = name.replace('/', '_');
        // <= 0 also treats a name whose only dot is first, such as ".jpg", as having no extension;
        // for example, "uri" with type image/png becomes "uri.png".
        if (name.lastIndexOf('.') <= 0) {
            String extension = null;
            try {
                // An unknown or missing type gives no extension, and the name stays as it is.
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        // The current-millisecond prefix stops repeated copies of the same name from overwriting
        // each other.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        try {
            // openInputStream may return null, which makes copy throw NullPointerException on the
            // first read. That is caught below together with I/O errors, and the partial file is
            // deleted.
            copy(resolver.openInputStream(uri), file);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * Writes the whole stream into the file (replacing it) and closes both.
     */
    static void copy(InputStream in, File file) throws IOException {
        // FileOutputStream truncates an existing file, and both streams are closed even when a
        // read or write throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            // An 8 KB buffer. read returns -1 only at end of stream, and each pass writes just the
            // len bytes it read.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
