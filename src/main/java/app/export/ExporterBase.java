/*
 * Base for exporters. getDocumentFile resolves a directory from a string resource id through
 * StorageAccess, and callers treat a null result as no directory.
 */
package app.export;

import android.content.Context;

import app.export.Exporter;
import app.storage.StorageAccess;

import androidx.documentfile.provider.DocumentFile;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExporterBase implements Exporter {

    protected final DocumentFile getDocumentFile(Context context, int pathResId) {
        Intrinsics.checkNotNullParameter(context, "context");
        return StorageAccess.INSTANCE.getDirectory(context, pathResId);
    }
}
