/*
 * Deprecated two-method contract: registerComponents gets the Glide instance and its Registry, and
 * applyOptions gets a GlideBuilder.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyAppGlideModule {
    void registerComponents(
            Context context, com.bumptech.glide.Glide glide, Registry registry);

    void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder);
}
