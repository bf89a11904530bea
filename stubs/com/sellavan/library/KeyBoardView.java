// Stand-in for the number keyboard com.sellavan.library.KeyBoardView (the author's own module, not
// served). Its keys are the clickable views inside it (from the layout; without any, a plain grid of
// digit, point, operator and delete keys is built). Each press goes to the OnKeyClickListener first;
// unless it returns true, the key edits the attached EditText by what it shows: a digit, "." or "00"
// is typed, + - × ÷ * / % types the operator, and a key showing ⌫ (or an image key) deletes the
// character before the cursor, again and again while held (through KeyBoardViewHandler). The
// attached EditText opens the keyboard instead of the system one.
package com.sellavan.library;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public class KeyBoardView extends LinearLayout {

    private static final int SINGLE_CLICK = 1;
    private static final int LONG_PRESS = 2;
    private static final String DELETE = "\u232b";
    private static final String[][] DEFAULT_KEYS = {
            {"7", "8", "9", DELETE},
            {"4", "5", "6", "+"},
            {"1", "2", "3", "-"},
            {".", "0", "\u00d7", "\u00f7"}};

    private final KeyBoardViewHandler handler = new KeyBoardViewHandler(this);
    private EditText editText;
    private OnKeyClickListener onKeyClickListener;
    private View pendingKey;

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) buildDefaultKeys();
        bindKeys(this);
    }

    private void buildDefaultKeys() {
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (String[] row : DEFAULT_KEYS) {
            LinearLayout line = new LinearLayout(getContext());
            for (String label : row) {
                TextView key = new TextView(getContext());
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setPadding(padding, padding, padding, padding);
                key.setClickable(true);
                line.addView(key, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Every clickable view inside is a key. */
    private void bindKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isClickable() || child.getId() != View.NO_ID && !(child instanceof ViewGroup)) {
                child.setOnTouchListener(this::onKeyTouch);
            } else if (child instanceof ViewGroup) {
                bindKeys((ViewGroup) child);
            }
        }
    }

    private boolean onKeyTouch(View key, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                key.setPressed(true);
                pendingKey = key;
                if (isDeleteKey(key)) {
                    handler.sendMessageDelayed(handler.obtainMessage(LONG_PRESS, -1, 0), ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_UP:
                key.setPressed(false);
                handler.removeMessages(LONG_PRESS);
                // a held delete key has repeated already
                boolean repeated = isDeleteKey(key) && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
                if (!repeated && pendingKey == key) handler.sendEmptyMessage(SINGLE_CLICK);
                return true;
            case MotionEvent.ACTION_CANCEL:
                key.setPressed(false);
                handler.removeMessages(LONG_PRESS);
                pendingKey = null;
                return true;
        }
        return false;
    }

    /** Presses the key now being held or tapped. */
    private void keyAction() {
        View key = pendingKey;
        if (key == null) return;
        if (onKeyClickListener != null && onKeyClickListener.onKeyClick(key)) return;
        if (editText == null) return;
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        if (isDeleteKey(key)) {
            if (end > start) text.delete(start, end);
            else if (start > 0) text.delete(start - 1, start);
            return;
        }
        String input = inputOf(key);
        if (input != null) text.replace(start, end, input);
    }

    private static boolean isDeleteKey(View key) {
        return key instanceof ImageView || key instanceof TextView && DELETE.contentEquals(((TextView) key).getText());
    }

    /** What a key types, from what it shows; null for keys that type nothing. */
    private static String inputOf(View key) {
        if (!(key instanceof TextView)) return null;
        String label = ((TextView) key).getText().toString().trim();
        if (label.matches("[0-9]|00|\\.")) return label;
        switch (label) {
            case "+":
            case "-":
            case "%":
                return label;
            case "\u2212":
                return "-";
            case "\u00d7":
            case "*":
                return "*";
            case "\u00f7":
            case "/":
                return "/";
        }
        return null;
    }

    /** The keyboard edits this EditText, and opens when it is touched. */
    public void attachEditText(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        editText.setOnClickListener(v -> show());
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) show();
        });
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        onKeyClickListener = listener;
    }

    public void setKeyText(@IdRes int keyId, String text) {
        View key = findViewById(keyId);
        if (key instanceof TextView) ((TextView) key).setText(text);
    }

    public void setOppositeText(@IdRes int keyId, @StringRes int textRes) {
        setKeyText(keyId, getResources().getString(textRes));
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        handler.removeCallbacksAndMessages(null);
        pendingKey = null;
        setVisibility(GONE);
    }

    // accessors for KeyBoardViewHandler

    static int getSingleClickWhat(KeyBoardView view) {
        return SINGLE_CLICK;
    }

    static int getLongPressWhat(KeyBoardView view) {
        return LONG_PRESS;
    }

    static int getInitialRepeatDelay(KeyBoardView view) {
        return 50;
    }

    static void performKeyAction(KeyBoardView view) {
        view.keyAction();
    }
}
