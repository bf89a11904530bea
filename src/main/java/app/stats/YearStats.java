/*
 * Immutable summary of a year: all records counted, how many were expenses, and the income and
 * expense sums as doubles.
 */
package app.stats;

/**
 * Counts and totals of one year's records.
 */
public final class YearStats {

    public final int totalCount;

    public final int expenseCount;

    public final double totalIncome;

    public final double totalExpense;

    public YearStats(int totalCount, int expenseCount, double totalIncome, double totalExpense) {
        this.totalCount = totalCount;
        this.expenseCount = expenseCount;
        this.totalIncome = totalIncome;
        this.totalExpense = totalExpense;
    }
}
