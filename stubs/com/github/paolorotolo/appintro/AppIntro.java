// Stand-in for AppIntro (the served 4.1.0 does not fit its callers, see model/SliderPage): an
// activity paging through the slides added to it, with a bottom bar of skip, page dots and a
// next / done button. Next goes to the following slide; on the last one the button is done and
// calls onDonePressed(); skip calls onSkipPressed(); each page change calls onSlideChanged(); back
// goes to the previous slide, or leaves from the first.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private TextView skipButton;
    private TextView nextButton;
    private TextView indicator;
    private View separator;
    private boolean skipButtonEnabled = true;
    private boolean progressButtonEnabled = true;
    private boolean colorTransitionsEnabled;
    private boolean immersiveMode;
    private int currentPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment old = currentPage < slides.size() ? slides.get(currentPage) : null;
                currentPage = position;
                updateBar();
                onSlideChanged(old, slides.get(position));
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        separator = new View(this);
        separator.setBackgroundColor(0x55FFFFFF);
        bottom.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.max(1, density)));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // The skip view starts with no text and shows nothing until setSkipText() is called,
        // unlike the AppIntro library, whose skip button has a default label.
        skipButton = barText(padding);
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        indicator = barText(padding);
        indicator.setGravity(Gravity.CENTER);
        nextButton = barText(padding);
        nextButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        nextButton.setOnClickListener(v -> {
            // Next always moves to the following slide, unlike the AppIntro library, which keeps
            // the user on a slide that implements ISlidePolicy while its policy is not respected.
            if (currentPage < slides.size() - 1) pager.setCurrentItem(currentPage + 1);
            else onDonePressed(currentSlide());
        });
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(bar);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        updateBar();
    }

    private TextView barText(int padding) {
        TextView view = new TextView(this);
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private Fragment currentSlide() {
        return currentPage < slides.size() ? slides.get(currentPage) : null;
    }

    private void updateBar() {
        if (nextButton == null) return;
        boolean last = currentPage >= slides.size() - 1;
        // Next and done are the same text view here, showing a single glyph, whereas the AppIntro
        // library shows a separate labelled done button and an arrow image for next.
        nextButton.setText(last ? "\u2713" : "\u203a");
        nextButton.setVisibility(progressButtonEnabled ? View.VISIBLE : View.INVISIBLE);
        skipButton.setVisibility(skipButtonEnabled ? View.VISIBLE : View.INVISIBLE);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < slides.size(); i++) dots.append(i == currentPage ? '\u25cf' : '\u25cb');
        indicator.setText(dots);
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        if (adapter != null) adapter.notifyDataSetChanged();
        updateBar();
    }

    public void showSkipButton(boolean showButton) {
        skipButtonEnabled = showButton;
        updateBar();
    }

    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        this.progressButtonEnabled = progressButtonEnabled;
        updateBar();
    }

    public void showSeparator(boolean showSeparator) {
        if (separator != null) separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }

    public void showPagerIndicator(boolean showIndicator) {
        if (indicator != null) indicator.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
    }

    /** Kept only: slides show their own background colours. */
    public void setColorTransitionsEnabled(boolean colorTransitionsEnabled) {
        this.colorTransitionsEnabled = colorTransitionsEnabled;
    }

    /** Kept only: the system bars stay as they are. */
    public void setImmersiveMode(boolean isEnabled) {
        immersiveMode = isEnabled;
    }

    public void setSkipText(@Nullable CharSequence text) {
        if (skipButton != null) skipButton.setText(text);
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    @Override
    public void onBackPressed() {
        if (pager != null && currentPage > 0) pager.setCurrentItem(currentPage - 1);
        else super.onBackPressed();
    }
}
