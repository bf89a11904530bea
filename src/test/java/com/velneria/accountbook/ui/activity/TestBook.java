package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.data.AccountBookDatabase;

import java.lang.reflect.Field;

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
}
