package com.velneria.accountbook.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which records a sum or statement covers: 1 all of them, 2 those within the budget, 3 those left
 * out of the budget.
 */
@IntDef({1, 2, 3})
@Retention(RetentionPolicy.SOURCE)
public @interface BudgetType {
}
