/*
 * Intro slide that fills its page with one center-cropped image on a white background.
 * Companion.newInstance stores a drawable resource id and an image URL in the fragment's
 * arguments. onCreateView reads them through lazy properties: a non-empty URL is loaded through
 * ImageLoader with the resource as placeholder, and otherwise the resource itself is shown.
 */
package com.velneria.accountbook;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.os.BundleKt;

import com.github.paolorotolo.appintro.AppIntroFragment;

import app.util.ImageLoader;

import com.bumptech.glide.RequestBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlashImageIntroFragment extends AppIntroFragment {

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final FlashImageIntroFragment newInstance(@DrawableRes int resId, String imageUrl) {
            FlashImageIntroFragment fragment = new FlashImageIntroFragment();
            Bundle bundle = BundleKt.bundleOf(TuplesKt.to("resId", resId), TuplesKt.to("imageUrl", imageUrl));
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Bit 1 of mask resets resId to 0 and bit 2 resets imageUrl to null. handler is ignored.
         * Example: mask 3 gives newInstance(0, null).
         */
        public static FlashImageIntroFragment newInstance$default(FlashImageIntroFragment.Companion companion,
                                                                  int resId, String imageUrl, int mask, Object handler) {
            if ((mask & 1) != 0) {
                resId = 0;
            }
            if ((mask & 2) != 0) {
                imageUrl = null;
            }
            return companion.newInstance(resId, imageUrl);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    @NotNull
    public static final FlashImageIntroFragment.Companion Companion = new FlashImageIntroFragment.Companion((DefaultConstructorMarker) null);


    /**
     * Cleared in onDestroyView, so it holds no views past the view's lifetime.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Evaluated once on first access. It is null when the fragment has no arguments and 0 when the
     * key is missing.
     */
    private final Lazy<Integer> resId = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getInt("resId", 0) : null;
    });

    private final Lazy<String> imageUrl = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString("imageUrl") : null;
    });


    private final Integer getResId() {
        return resId.getValue();
    }

    @Nullable
    private final String getImageUrl() {
        return imageUrl.getValue();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty URL falls through to the plain resource branch.
        if (!(getImageUrl() == null || getImageUrl().length() == 0)) {
            RequestBuilder<Drawable> request = ImageLoader.with(imageView).load(getImageUrl());
            Integer placeholderResId = getResId();
            // falls back to the default placeholder drawable when no resource was given
            request.placeholder(placeholderResId != null ? placeholderResId.intValue() : R.drawable.ic_image_placeholder).into(imageView);
        } else {
            Integer currentResId = getResId();
            // A resId of 0 sets no image, leaving only the white background visible.
            if (currentResId == null || currentResId != 0) {
                Integer imageResId = getResId();
                Intrinsics.checkNotNull(imageResId);
                imageView.setImageResource(imageResId);
            }
        }

        // Set in both branches, so white shows behind transparent parts and while the URL loads.
        imageView.setBackgroundColor(Color.WHITE);
        return imageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
