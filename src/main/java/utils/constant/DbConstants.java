package utils.constant;

/**
 * The five tables DbHelper creates, each a plain key/value table.
 */
public class DbConstants {

    private DbConstants() {
        throw new AssertionError();
    }

    public static final String FIRST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS first_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
    public static final String SECOND_CREATE_SQL = "CREATE TABLE IF NOT EXISTS second_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
    public static final String THIRD_CREATE_SQL = "CREATE TABLE IF NOT EXISTS third_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
    public static final String FOURTH_CREATE_SQL = "CREATE TABLE IF NOT EXISTS fourth_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
    public static final String FIFTH_CREATE_SQL = "CREATE TABLE IF NOT EXISTS fifth_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
}
