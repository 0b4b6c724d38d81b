package common;

/**
 * Arithmetic helper that the code shrinker outlined from several callers (the same helper stands
 * under data.DatabaseSql and database.DatabaseSql in other files, with other members).
 */
public final class DatabaseSql {
    private DatabaseSql() {
    }

    /**
     * The sum of the four values. The QR mask penalty uses it as sum(runLength, -5, 3, penalty):
     * a run of 5 equal cells adds 3, and each further cell adds 1 more.
     */
    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
