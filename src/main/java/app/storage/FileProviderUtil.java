package app.storage;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's own files, served by the FileProvider declared in the manifest
 * (paths in res/xml/file_paths.xml).
 */
public final class FileProviderUtil {

    private FileProviderUtil() {
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
