/*
 * Maps channel names to AppVersion entries; getVersion falls back to the "Official" entry and
 * throws NullPointerException when neither key exists.
 */
package com.velneria.accountbook.model;

import java.util.HashMap;
import java.util.Objects;

public final class AppUpdate extends HashMap<String, AppVersion> {
    public final AppVersion getVersion(String channel){
        AppVersion version = super.get(channel);
        if (version==null){
            version = super.get("Official");
        }
        return Objects.requireNonNull(version);
    }
}
