package com.velneria.accountbook.ui.activity;

import app.repository.AccountRepositoryTest;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;


/** The test database: each test starts on a database of its own. */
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
}
