package app.glide;

import android.content.Context;

import com.bumptech.glide.i_2;

public abstract class AppGlideModule {
    /**
     * Does nothing by default; subclasses override it only when they need to change options.
     */
    public void applyOptions(Context context, com.bumptech.glide.c_2 glide, i_2 glide_registry) {
    }
}
