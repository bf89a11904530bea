package app.glide;

import android.content.Context;

import com.bumptech.glide.i_2;

/**
 * Marked deprecated, so every implementation or use draws a deprecation warning.
 */
@Deprecated
public interface LegacyAppGlideModule {
    void registerComponents(
            Context context, com.bumptech.glide.c_2 glide, i_2 registry);

    void applyOptions(Context context, com.bumptech.glide.d_2 builder);
}
