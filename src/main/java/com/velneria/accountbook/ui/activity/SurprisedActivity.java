package com.velneria.accountbook.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velneria.accountbook.R;

/**
 * The easter-egg page AboutActivity opens on the volume-down key, in its plainest form: one line
 * of text.
 */
public class SurprisedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.surprised_text);
        setContentView(text);
    }
}
