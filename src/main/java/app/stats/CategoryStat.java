/*
 * Immutable result row: a category name, how many records fell in it and the sum of their amounts.
 */
package app.stats;

/**
 * One category's share of a year's expenses.
 */
public final class CategoryStat {

    public final String name;

    public final int recordCount;

    public final double totalAmount;

    public CategoryStat(String name, int recordCount, double totalAmount) {
        this.name = name;
        this.recordCount = recordCount;
        this.totalAmount = totalAmount;
    }
}
