package app.ids;

import com.google.android.material.R;

/** Default style of ThemeTintedButton (Material's radio-button style). */
public final class StyleIds {
    public static final int tintedButton = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    private StyleIds() {
    }
}
