/*
 * Extends Glide's AppGlideModule without overriding anything, so Glide keeps its default options
 * and components.
 */
package com.velneria.baseblock.util.image;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
