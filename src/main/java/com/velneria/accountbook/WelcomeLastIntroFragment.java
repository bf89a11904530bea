/*
 * Last intro slide, built by AppIntroFragment from the fragment_welcome_last layout.
 * Companion.newInstance copies a SliderPage into the argument bundle and stores a done-click
 * callback directly on the instance. onCreateView lets the superclass inflate the view, then wires
 * the done button to that callback. It also tints the tv_right text with a translucent title
 * colour and makes that text open a WeChatDialog.
 */
package com.velneria.accountbook;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import app.dialog.WeChatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WelcomeLastIntroFragment extends AppIntroFragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    /**
     * Kept as a field, not in the arguments; while it is null, done clicks do nothing.
     */
    @Nullable
    private Function2<? super View, ? super WelcomeLastIntroFragment, Unit> onDoneClickListener;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Used by newInstance to attach the callback after the arguments are set.
     */
    public static final void setDoneClick(@NotNull WelcomeLastIntroFragment fragment,
            @NotNull Function2<? super View, ? super WelcomeLastIntroFragment, Unit> onClick) {
        fragment.setOnDoneClickListener(onClick);
    }

    /**
     * Passes the clicked view and this fragment to the callback, or returns quietly when none is
     * set.
     */
    private static final void onDoneClicked(WelcomeLastIntroFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Function2<? super View, ? super WelcomeLastIntroFragment, Unit> listener = fragment.onDoneClickListener;
        if (listener != null) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            listener.invoke(it, fragment);
        }
    }

    private final void setOnDoneClickListener(Function2<? super View, ? super WelcomeLastIntroFragment, Unit> onDoneClickListener) {
        this.onDoneClickListener = onDoneClickListener;
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Tells the superclass which layout to inflate in its onCreateView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome_last;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The superclass may return null, so both wiring blocks check the view before looking up
        // children.
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        if (parentView != null) {
            View doneButton = parentView.findViewById(R.id.btn_app_login_fb);
            if (doneButton != null) {
                doneButton.setOnClickListener(view -> {
                    onDoneClicked(this, view);
                });
            }
        }

        if (parentView != null) {
            TextView textView = (TextView)parentView.findViewById(R.id.tv_right);
            if (textView != null) {
                // roundToInt(221.85F) is 222, so the inherited titleColor is drawn at alpha 222 of
                // 255, about 87% opacity.
                int textColor = ColorUtils.setAlphaComponent(titleColor, MathKt.roundToInt(221.85F));
                textView.setTextColor(ColorStateList.valueOf(textColor));
                // Each click on this text opens the dialog.
                textView.setOnClickListener(view -> {
                    showInfoDialog(inflater, view);
                });
            }

        }
        return parentView;
    }

    /**
     * Takes its context from the inflater rather than the fragment, and creates a new dialog on
     * every call.
     */
    private static void showInfoDialog(LayoutInflater inflater, View view) {
        Intrinsics.checkNotNullParameter(inflater, "$inflater");
        Context context = inflater.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "inflater.context");
        new WeChatDialog(context).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down its view.
        this.clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final WelcomeLastIntroFragment newInstance(@NotNull SliderPage sliderPage,
                @NotNull Function2<? super View, ? super WelcomeLastIntroFragment, Unit> onDoneClick) {

            // Both checks throw on a null argument before any fragment is built.
            Intrinsics.checkNotNullParameter(sliderPage, "sliderPage");
            Intrinsics.checkNotNullParameter(onDoneClick, "onDoneClick");
            WelcomeLastIntroFragment fragment = new WelcomeLastIntroFragment();
            Bundle args = new Bundle();
            // Each SliderPage property is stored under its own key in the arguments bundle, giving
            // the superclass the title, description, colours, typefaces, drawable and background
            // for this slide.
            args.putString("title", sliderPage.getTitleString());
            args.putString("title_typeface", sliderPage.getTitleTypeface());
            args.putInt("title_typeface_res", sliderPage.getTitleTypefaceFontRes());
            args.putInt("title_color", sliderPage.getTitleColor());
            args.putString("desc", sliderPage.getDescriptionString());
            args.putString("desc_typeface", sliderPage.getDescTypeface());
            args.putInt("desc_typeface_res", sliderPage.getDescTypefaceFontRes());
            args.putInt("desc_color", sliderPage.getDescColor());
            args.putInt("drawable", sliderPage.getImageDrawable());
            args.putInt("bg_color", sliderPage.getBgColor());
            fragment.setArguments(args);
            // The callback cannot go into the Bundle, so it is set on the new instance right after
            // the arguments.
            setDoneClick(fragment, onDoneClick);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
