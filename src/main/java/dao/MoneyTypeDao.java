package dao;

/**
 * Room DAO of the MONEY_TYPE table (entity MoneyType). The app runs no query on it yet.
 */
public interface MoneyTypeDao {
}
