/*
 * Shares a picture or text through the system chooser: a bitmap goes as PNG in a fixed cache file,
 * offered by content URI with read permission, text goes as an extra, and start sends either.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.storage.FileProviderUtil;

public final class ShareUtil {

    private ShareUtil() {
    }

    /**
     * Writes the picture into the cache and offers it to the share targets.
     */
    public static void shareImage(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "share");
        // The result is ignored; if the folder is still missing, opening the stream throws and the
        // method returns at the catch without sharing.
        dir.mkdirs();
        // A fixed name, so each call overwrites the previous picture.
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri uri = FileProviderUtil.getUriForFile(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
