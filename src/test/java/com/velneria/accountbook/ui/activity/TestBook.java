package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.data.AccountBookDatabase;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.repository.AccountRepository;

/** The test database: each test starts on a database of its own. */
public final class TestBook {
    private TestBook() {
    }

    public static void forget() throws Exception {
        AccountBookDatabase database = AccountBookDatabase.getInstance();
        if (database != null) {
            database.close();
        }
        AccountBookDatabase.setInstance(null);
        Field field = AccountRepository.class.getDeclaredField("sharedInstance");
        field.setAccessible(true);
        field.set(null, null);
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
