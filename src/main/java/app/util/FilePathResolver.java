/*
 * Turns a content, document or file Uri into a filesystem path string. getPath first handles
 * document Uris from three known providers: external-storage ids are mapped onto the external
 * storage directory, and download and media ids are looked up through queryDataColumn against the
 * matching content table. Any other content Uri is queried directly for its _data column, and
 * anything else falls back to uri.getPath(). A null result means no row was found or the id could
 * not be resolved.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class FilePathResolver {

    /**
     * 查询媒体文件的真实路径
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            // Only the _data column is requested, with no sort order; only the first row is read,
            // and an empty or null cursor gives null.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // This throws IllegalArgumentException if the provider did not return a _data
                // column.
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed on every exit path, including the return inside the try.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * 解析文件real路径
     */
    public static String getPath(final Context context, final Uri uri) {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final int separator = docId.indexOf(":");
                final String type = docId.substring(0, separator);
                // For a document id such as "primary:DCIM/a.jpg", path is "DCIM/a.jpg"; the part
                // before the colon is not used, so the result is always rooted at the primary
                // external storage directory.
                final String path = docId.substring(separator + 1);

                return Environment.getExternalStorageDirectory() + File.separator + path;
            }

            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // A document id that does not parse as a long returns null.
                final Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return queryDataColumn(context, contentUri, null, null);
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // An id such as "image:42" gives type "image" and row id "42". Types other than
                // image, video or audio leave mediaUri null and return null.
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri mediaUri = null;
                if ("image".equals(type)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (mediaUri == null) {
                    return null;
                }

                final String selection = "_id=?";
                // The second part of the id becomes the _id selection argument, which matches the
                // media row by its primary key.
                final String[] selectionArgs = new String[]{split[1]};

                return queryDataColumn(context, mediaUri, selection, selectionArgs);
            }
        }
        // Document Uris from other providers fall through to here, along with ordinary content
        // Uris.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return uri.getPath();
    }

    /**
     * 是否外部存储文件
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        // Each provider check is an exact match on the Uri authority string.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 是否下载文件
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 是否媒体文件
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
