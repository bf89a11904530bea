/*
 * Serves a temporary folder as a DocumentsContract provider, so tests can hand the app the tree
 * and file URIs a document picker would. install creates the folder with a "root" child and keeps
 * the base path in a static field. It then creates this provider, also kept in a static field, and
 * registers Front under the same authority; Front forwards queries, calls, file opens and type
 * lookups to that instance. Document ids are paths relative to the base folder, beginning with
 * "root", so a single File lookup maps any id to disk. uriOf and every query need install to have
 * run first, because they resolve ids against the base folder.
 */
package app.storage;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The storage a document picker hands out, for tests: a documents provider over a temporary
 * folder. {@link #pick()} gives the tree URI the system folder picker returns, {@link #uriOf} the
 * URI it returns for a picked file.
 */
public final class LocalDocuments extends DocumentsProvider {
    /**
     * One authority is shared by both providers and by every URI that pick and uriOf build.
     */
    public static final String AUTHORITY = "test.documents";
    /**
     * Each install replaces this, so ids from an earlier install resolve inside the newest folder.
     */
    private static File base;

    /** Registers the provider over a new empty folder and returns that folder. */
    public static File install() throws IOException {
        // Every install starts from a new, empty temporary directory.
        base = Files.createTempDirectory("documents").toFile();
        File root = new File(base, "root");
        // This child is the tree root that pick hands out, with document id "root".
        root.mkdir();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        // DocumentsProvider refuses to attach unless the provider is exported, grants URI
        // permissions and is guarded by MANAGE_DOCUMENTS for both reading and writing.
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // The created instance is kept so that Front has something to forward to.
        documents = Robolectric.buildContentProvider(LocalDocuments.class).create(info).get();
        // Front is created with the same ProviderInfo, so it answers for the same authority; its
        // instance is not kept.
        Robolectric.buildContentProvider(Front.class).create(info);
        return root;
    }

    /**
     * Assigned in install before Front is created.
     */
    private static LocalDocuments documents;

    /**
     * What the resolver reaches. Robolectric's resolver asks a provider for a query in the older
     * form, which a documents provider refuses; the platform hands it on in the newer form.
     */
    public static final class Front extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The selection, its arguments and the sort order are dropped. DocumentsProvider's
            // Bundle form of query works out from the URI whether roots, one document or a
            // folder's children are asked for.
            return documents.query(uri, projection, (Bundle) null, null);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract operations such as creating a document arrive as call() requests,
            // so forwarding them reaches createDocument.
            return documents.call(method, arg, extras);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // DocumentsProvider turns this into openDocument with the document id taken from the
            // URI.
            return documents.openFile(uri, mode);
        }

        @Override
        public String getType(Uri uri) {
            return documents.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reading, calls and file access are forwarded; insert, delete and update fail if
            // anything tries them.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /** The picker's answer for the whole folder. */
    public static Intent pick() {
        // Builds the tree URI for the "root" document with read and write grants, as a folder
        // picker's result carries.
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** The picker's answer for one file (made when missing). */
    public static Uri uriOf(File file) throws IOException {
        // Creates missing parent folders and an empty file; an existing file is left as it is.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The id is the file's path relative to the base folder: for example, base/root/a.csv
        // becomes "root/a.csv".
        return DocumentsContract.buildDocumentUri(AUTHORITY, base.toPath().relativize(file.toPath()).toString());
    }

    private static File file(String documentId) {
        // Ids are joined to the base folder with no check, so "root/x" is base/root/x.
        return new File(base, documentId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // The roots cursor has only the id column and no rows.
        return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(columns(projection));
        addRow(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns(projection));
        // Child ids join the parent id and the entry name, so "backup" inside "root" becomes
        // "root/backup".
        for (String name : file(parentId).list()) {
            addRow(cursor, parentId + "/" + name);
        }
        return cursor;
    }

    private static String[] columns(String[] projection) {
        // A null projection gets these five columns; any projection passed in is used as given.
        return projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        MatrixCursor.RowBuilder row = cursor.newRow();
        // RowBuilder.add with a column name ignores columns the cursor lacks, so one builder
        // serves any projection.
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Folders get the directory MIME type, so a client can tell them from files; every file is
        // reported as generic binary.
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        // Every document, file or folder, is flagged as writable and as allowing child creation.
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
        row.add(Document.COLUMN_SIZE, file.length());
    }

    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        String documentId = parentId + "/" + displayName;
        try {
            // mkdir or createNewFile returns false when the name already exists, so a duplicate
            // name fails with FileNotFoundException instead of being renamed.
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file(documentId).mkdir() : !file(documentId).createNewFile()) {
                throw new FileNotFoundException(documentId);
            }
        } catch (IOException e) {
            // The IOException is rewrapped because this override may throw only
            // FileNotFoundException.
            throw new FileNotFoundException(e.getMessage());
        }
        return documentId;
    }

    @Override
    public boolean isChildDocument(String parentId, String documentId) {
        // The trailing "/" keeps "root2/x" from counting as a child of "root"; descendants at any
        // depth count.
        return documentId.startsWith(parentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        // parseMode turns the mode string, such as "r" or "rw", into open flags.
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
