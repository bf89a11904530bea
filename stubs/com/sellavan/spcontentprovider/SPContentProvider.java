// Stand-in for com.sellavan.spcontentprovider (the author's own module, not served): shares the app's
// preferences across processes over the in-tree SpContentHelper. Uris are content://<authority>/<type>/<key>:
// getType() reads the value as text ("null" when absent), update() writes ContentValues "value", delete() removes.
package com.sellavan.spcontentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class SPContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2) return null;
        return SpContentHelper.getStringValue(getContext(), path.get(1), path.get(0));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2 || values == null) return 0;
        Object value = values.get("value");
        if (value == null) return 0;
        SpContentHelper.put(getContext(), path.get(1), value);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2) return 0;
        SpContentHelper.remove2(getContext(), path.get(1));
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
