/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteStatement: a compiled
 * statement of the stand-in SQLiteDatabase, handed on to android.database.sqlite.SQLiteStatement
 * (the native SQLCipher library cannot load on the host JVM).
 */
package net.sqlcipher.database;

public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    /**
     * Runs a statement that returns no rows, such as CREATE TABLE.
     */
    public void execute() {
        this.statement.execute();
    }
}
