package com.velneria.accountbook.ui.activity;

import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.repository.AccountRepositoryTest;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;


/** The test database (each test starts on a database of its own), and what a screen shows. */
public final class TestBook {
    private TestBook() {
    }

    public static void forget() throws Exception {
        AccountRepositoryTest.forgetDatabase();
    }

    /** Lets the database's background queries answer (LiveData lists load off the main thread). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether text of this colour reads on that opaque background (contrast ratio over 3). */
    public static boolean reads(int text, int background) {
        return ColorUtils.calculateContrast(text, background) > 3;
    }

    /** Whether the view starts at or below the bottom of the toolbar, in window coordinates. */
    public static boolean belowToolbar(View view, View toolbar) {
        int[] top = new int[2];
        int[] bar = new int[2];
        view.getLocationInWindow(top);
        toolbar.getLocationInWindow(bar);
        return top[1] >= bar[1] + toolbar.getHeight();
    }
}
