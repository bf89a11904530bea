// Stand-in for AppIntro (the served 4.1.0 does not fit its callers, see SliderPage): one intro slide
// showing the title, image and description from its arguments on its background colour, in the
// layout getLayoutId() names (views found by the ids title, image, description) or, without one, in
// a plain column built here.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {

    protected String title;
    protected String description;
    protected int drawable;
    protected int bgColor;
    protected int titleColor;
    protected int descColor;
    protected int titleTypefaceRes;
    protected int descTypefaceRes;
    protected String titleTypeface;
    protected String descTypeface;

    public static AppIntroFragment newInstance(SliderPage sliderPage) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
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
        return fragment;
    }

    /** The slide's layout; 0 builds a plain one. */
    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) return;
        title = args.getString("title");
        titleTypeface = args.getString("title_typeface");
        titleTypefaceRes = args.getInt("title_typeface_res");
        titleColor = args.getInt("title_color");
        description = args.getString("desc");
        descTypeface = args.getString("desc_typeface");
        descTypefaceRes = args.getInt("desc_typeface_res");
        descColor = args.getInt("desc_color");
        drawable = args.getInt("drawable");
        bgColor = args.getInt("bg_color");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view;
        TextView titleView;
        TextView descView;
        ImageView imageView;
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
            View found = findByName(view, "title");
            titleView = found instanceof TextView ? (TextView) found : null;
            found = findByName(view, "description");
            descView = found instanceof TextView ? (TextView) found : null;
            found = findByName(view, "image");
            imageView = found instanceof ImageView ? (ImageView) found : null;
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            column.setPadding(padding, padding, padding, padding);
            titleView = new TextView(context);
            titleView.setTextSize(24);
            titleView.setGravity(Gravity.CENTER);
            imageView = new ImageView(context);
            descView = new TextView(context);
            descView.setTextSize(16);
            descView.setGravity(Gravity.CENTER);
            column.addView(titleView);
            column.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
            column.addView(descView);
            view = column;
        }
        if (titleView != null) bindText(titleView, title, titleColor, titleTypefaceRes, titleTypeface);
        if (descView != null) bindText(descView, description, descColor, descTypefaceRes, descTypeface);
        if (imageView != null && drawable != 0) imageView.setImageResource(drawable);
        view.setBackgroundColor(bgColor);
        return view;
    }

    private static View findByName(View root, String idName) {
        Context context = root.getContext();
        // Ids are looked up by name in the app's own package, so a custom layout binds only the
        // views it defines as title, description and image there, whereas the AppIntro library
        // finds them by its own resource ids.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private void bindText(TextView view, String text, int color, int fontRes, String typefacePath) {
        view.setText(text);
        if (color != 0) view.setTextColor(color);
        Typeface typeface = null;
        if (fontRes != 0) {
            typeface = ResourcesCompat.getFont(view.getContext(), fontRes);
        } else if (!TextUtils.isEmpty(typefacePath)) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), typefacePath);
        }
        if (typeface != null) view.setTypeface(typeface);
    }
}
