/*
 * Sorts a directory listing in place before it reaches DirListObserver. The first entry is set
 * aside, the rest are ordered, and then that first entry is put back at index 0. It is used as a
 * Function1 in loadDirectory's doOnNext, so the sort happens on the io thread.
 */
package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.network.webdav.DavBean;

import java.util.Comparator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ListSorter extends Lambda implements Function1 {
    public static final ListSorter INSTANCE = new ListSorter();

    ListSorter() {
        super(1);
    }

    // Folders first, by name descending; files after, newest first
    private static final int compareItems(DavBean.ResponseBean o1, DavBean.ResponseBean o2) {
        // Folder names are compared as o2 against o1, which reverses the order, so "b" sorts
        // before "a". Any folder sorts before any file, and files compare their modified dates in
        // reverse so the newest comes first.
        if (o1.isDir() && o2.isDir()) {
            String displayName = o2.getDisplayName();
            return displayName.compareTo(o1.getDisplayName());
        } else if (o1.isDir()) {
            return -1;
        } else {
            if (o2.isDir()) {
                return 1;
            }
            return o2.getLastModifiedDate().compareTo(o1.getLastModifiedDate());
        }
    }

    // The first entry is the listed directory itself and stays on top
    public final void sortList(DavBean it) {
        // An empty or null list is left unchanged. With one entry, only that entry is removed and
        // put back.
        if (it.getList() != null && it.getList().size() > 0) {
            DavBean davBean = it;
            DavBean.ResponseBean firstItem = davBean.getList().get(0);
            davBean.getList().remove(0);
            CollectionsKt.sortWith(it.getList(), new Comparator<DavBean.ResponseBean>() {
                @Override
                public final int compare(DavBean.ResponseBean o1, DavBean.ResponseBean o2) {
                    return compareItems(o1, o2);
                }
            });
            it.getList().add(0, firstItem);
        }
    }

    @Override
    public Object invoke(Object p1) {
        sortList((DavBean) p1);
        return Unit.INSTANCE;
    }
}
