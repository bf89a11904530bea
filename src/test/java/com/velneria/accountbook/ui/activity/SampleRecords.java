package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import java.time.LocalDate;

import app.repository.AccountRepository;
import app.storage.AppPreferences;

/**
 * Records across two months of this year and three categories: today Food 12.5 (lunch) and Rent
 * 800; on the 10th of the other month Salary 5000 in, Food 30 (lunch) and on its 12th Food 7.5
 * (dinner). The other month is last month, or February in January.
 */
final class SampleRecords {
    static final LocalDate TODAY = LocalDate.now();
    static final LocalDate OTHER = TODAY.getMonthValue() == 1 ? TODAY.plusMonths(1) : TODAY.minusMonths(1);
    static final long FOOD = 1, RENT = 2, SALARY = 3;

    private SampleRecords() {
    }

    static void save() {
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        AccountRepository repository = AccountRepository.getInstance();
        repository.insertPayAccount(new PayAccount(1L, "Cash", 0xff2196f3, PayAccount.TYPE_CASH, "", "", 1));
        repository.insertCategory(new Category(FOOD, "Food", "file:///android_asset/food.png", 0xffe53935, true, 1));
        repository.insertCategory(new Category(RENT, "Rent", "file:///android_asset/home.png", 0xff1e88e5, true, 2));
        repository.insertCategory(new Category(SALARY, "Salary", "file:///android_asset/salary.png", 0xff43a047, true, 3));
        record(1, TODAY, Record.OUT, FOOD, 12.5, "lunch");
        record(2, TODAY, Record.OUT, RENT, 800, null);
        record(3, OTHER.withDayOfMonth(10), Record.IN, SALARY, 5000, null);
        record(4, OTHER.withDayOfMonth(10), Record.OUT, FOOD, 30, "lunch");
        record(5, OTHER.withDayOfMonth(12), Record.OUT, FOOD, 7.5, "dinner");
    }

    private static void record(long id, LocalDate date, int type, long categoryId, double money, String remark) {
        Record record = new Record(id, money, date.toString(), "12:00:00", type, categoryId, null, null, null, remark);
        record.setPayAccountId(1L);
        AccountRepository.getInstance().insertRecord(record);
    }
}
