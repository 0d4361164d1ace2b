/*
 * Names the alarms table and its columns, which the schema, the logger's queries and the log list
 * all share.
 */
package cz.melleren.android.therminal.security.log;

public final class OpenHelperKt {

    private static final String DB_NAME = "alarms.db";
    private static final int DB_VERSION = 3;

    public static final String COLUMN_ID = "_id";
    public static final String TABLE_ALARMS = "alarms";
    public static final String COLUMN_DATE = "created";
    public static final String COLUMN_ZONE = "zone";
    public static final String COLUMN_IS_ALARM = "is_alarm";
    public static final String COLUMN_IS_READ = "is_read";

}
