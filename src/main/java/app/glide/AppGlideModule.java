/*
 * Abstract base whose only method, applyOptions, is an empty hook that subclasses may override.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class AppGlideModule {
    public void applyOptions(Context context, com.bumptech.glide.Glide glide, Registry glide_registry) {
    }
}
