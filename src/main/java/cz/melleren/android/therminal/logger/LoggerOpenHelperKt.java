/*
 * Shared names for the log database: the table and its four columns, used by the schema and the
 * queries, plus the file name and version.
 */
package cz.melleren.android.therminal.logger;

public final class LoggerOpenHelperKt {

    private static final String DB_NAME = "logs.db";

    private static final int DB_VERSION = 3;

    public static final String TABLE_LOGS = "logs";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_TEXT = "message";

    public static final String COLUMN_DATE = "created";

    public static final String COLUMN_FOR_USER = "forUser";
}
