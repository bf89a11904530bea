/*
 * Copies bytes from an InputStream into a content Uri or a local File in 1024-byte chunks. On
 * failure, each copy method closes both streams through Kotlin's closeFinally, which attaches any
 * close error to the original exception as a suppressed one, and then rethrows. The Uri variants
 * differ in how they validate the target: copyToUri checks only that a DocumentFile can be made,
 * while copyToWritableUri also requires it to exist and an output stream to open.
 * copyToWritableUri declares no checked exceptions and rethrows them through sneakyThrow.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.CloseableKt;

public final class FileCopier {
    public static final FileCopier INSTANCE = new FileCopier();

    private FileCopier() {
    }

    /**
     * Returns false when inputStream or uri is null or when DocumentFile.fromSingleUri yields null for the uri.
     * Otherwise it returns true, even when openOutputStream gives null and nothing is written.
     */
    public static final boolean copyToUri(Context context, InputStream inputStream, Uri uri) throws IOException {
        // The DocumentFile is used only for this null check and is not used afterwards.
        if (inputStream == null || uri == null || androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri) == null) return false;
        ContentResolver resolver = context.getContentResolver();
        OutputStream os = resolver.openOutputStream(uri);
        if (os != null) {
            try {
                // read returns -1 at end of stream; each chunk writes only the count actually
                // read, so a short last read such as 300 bytes writes 300 bytes.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    os.write(buffer, 0, read);
                }
            } catch (Throwable e) {
                // Called with the pending exception, closeFinally closes the stream and adds any
                // close failure as a suppressed exception, so the copy error is the one that
                // propagates.
                CloseableKt.closeFinally(os, e);
                CloseableKt.closeFinally(inputStream, e);
                throw e;
            }
            CloseableKt.closeFinally(os, null);
        }
        // The input is closed here after a finished copy, and in the catch above if copying throws.
        inputStream.close();
        return true;
    }

    public final boolean copyFile(File file, File to) throws IOException {
        // A missing source file throws FileNotFoundException here, before copyToFile runs; the
        // opened stream is handed over, and copyToFile closes it.
        return copyToFile(new FileInputStream(file), to);
    }

    public static final boolean copyToFile(InputStream inputStream, File file) throws IOException {
        if (inputStream == null || file == null) return false;
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            // The mkdirs and createNewFile results are ignored; if the file cannot be created, the
            // FileOutputStream constructor below is where the failure surfaces.
            parentFile.mkdirs();
        }

        if (!file.exists()) {
            file.createNewFile();
        }
        // Opening without append truncates any existing file, so the target ends up holding only
        // the copied bytes.
        OutputStream fileOutputStream = new FileOutputStream(file);
        byte[] bytes = new byte[1024];
        int size;
        try {
            // The loop ends when read returns -1; with a non-empty buffer, a stream returns 0 only
            // if it is asked for zero bytes.
            while ((size = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, size);
            }
        } catch (Throwable e) {
            CloseableKt.closeFinally(fileOutputStream, e);
            CloseableKt.closeFinally(inputStream, e);
            throw e;
        }
        // On the normal path the input is closed before the output, and neither is closed if this
        // point is not reached.
        inputStream.close();
        fileOutputStream.close();
        return true;
    }

    /**
     * Unlike copyToUri, this returns false when no output stream opens, and also when exists() on the
     * DocumentFile is false.
     */
    public final boolean copyToWritableUri(Context context, InputStream input, Uri uri) {
        try {
            if (input == null || uri == null) return false;
            androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri);
            if (documentFile == null || !documentFile.exists()) return false;
            ContentResolver resolver = context.getContentResolver();
            OutputStream os = resolver.openOutputStream(uri);
            if (os != null) {
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        os.write(buffer, 0, read);
                    }
                    // The input is closed inside the try, so a failure while closing it also goes
                    // through the catch and closes the output.
                    input.close();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(os, e);
                    CloseableKt.closeFinally(input, e);
                    throw e;
                }
                CloseableKt.closeFinally(os, null);
                return true;
            }
            // With no output stream, the input is still closed and nothing is copied.
            input.close();
            return false;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts it, while
        // the erased cast lets any Throwable through; the method never actually returns.
        throw (T) thrown;
    }
}
