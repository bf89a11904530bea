/*
 * Simple XML maps a WebDAV PROPFIND multistatus reply onto these classes. Every response element
 * becomes a ResponseBean holding its href and its propstat list. The public accessors never touch
 * the raw XML tree: each goes through prop(), which picks the first propstat carrying a prop. From
 * that prop they derive the name, the modification time, the folder flag and the .cdb file flag.
 * Because every class sets strict to false, elements it doesn't declare are skipped instead of
 * failing the parse.
 */
package com.velneria.accountbook.network.webdav;

import android.net.Uri;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * WebDAV PROPFIND 结果（multistatus），第一项是被列出的目录本身
 */
@Root(name = "multistatus", strict = false)
public class DavBean {

    /**
     * Inline list means response elements sit directly under multistatus; with none present the
     * list stays null, so callers must check it.
     */
    @ElementList(entry = "response", inline = true, required = false)
    private List<ResponseBean> list;

    public List<ResponseBean> getList() {
        return list;
    }

    @Root(name = "response", strict = false)
    public static class ResponseBean {

        @Element(name = "href", required = false)
        private String href;

        @ElementList(entry = "propstat", inline = true, required = false)
        private List<PropStat> propStats;

        public String getHref() {
            return href;
        }

        /** The properties of the first propstat that has them. */
        private Prop prop() {
            // Takes the first propstat whose prop parsed and ignores any later ones.
            if (propStats != null) {
                for (PropStat propStat : propStats) {
                    if (propStat.prop != null) {
                        return propStat.prop;
                    }
                }
            }
            // A fresh empty Prop instead of null, so callers read null fields rather than hitting
            // a NullPointerException.
            return new Prop();
        }

        /**
         * The server's display name, else the last segment of the href (decoded).
         */
        public String getDisplayName() {
            String name = prop().displayName;
            if (name == null && href != null) {
                // One trailing slash is dropped first, so a folder href such as "/dav/backup/"
                // yields "backup".
                String path = href.endsWith("/") ? href.substring(0, href.length() - 1) : href;
                // With no slash at all, lastIndexOf gives -1 and the whole path is kept;
                // "/dav/a%20b.cdb" decodes to "a b.cdb".
                name = Uri.decode(path.substring(path.lastIndexOf('/') + 1));
            }
            return name;
        }

        public String getLastModifiedDate() {
            return prop().lastModified;
        }

        public boolean isDir() {
            ResourceType type = prop().resourceType;
            // A resource counts as a folder only when its resourcetype contains a collection
            // element.
            return type != null && type.collection != null;
        }

        public boolean isCdb() {
            String name = getDisplayName();
            // Folders are excluded even when their name ends in ".cdb".
            return !isDir() && name != null && name.endsWith(".cdb");
        }
    }

    @Root(name = "propstat", strict = false)
    static class PropStat {
        @Element(name = "prop", required = false)
        Prop prop;
    }

    @Root(name = "prop", strict = false)
    static class Prop {
        @Element(name = "displayname", required = false)
        String displayName;

        @Element(name = "getlastmodified", required = false)
        String lastModified;

        @Element(name = "resourcetype", required = false)
        ResourceType resourceType;
    }

    @Root(name = "resourcetype", strict = false)
    static class ResourceType {
        @Element(name = "collection", required = false)
        Collection collection;
    }

    @Root(name = "collection", strict = false)
    static class Collection {
    }
}
