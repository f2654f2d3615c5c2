/*
 * Defines the local SQLite schema: the file name, the version, and create and drop statements for
 * three tables. Each table is described by a nested BaseColumns class that supplies _ID and the
 * column names. mmrHelper runs these strings, so changing a column means editing both its constant
 * and the matching CREATE statement, then raising DB_VERSION.
 */
package mmrp.invest.ment;

import android.provider.BaseColumns;

public class mmrContract {
    /**
     * A change in this number makes mmrHelper.onUpgrade drop and recreate all three tables,
     * discarding every stored row.
     */
    public static final int DB_VERSION = 8;
    public static final String DB_NAME = "investmentmmr.db";
    /**
     * _ID is the integer primary key. ReadNotificationsFragment filters this table by username and
     * orders it by _ID, newest first.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + mmrEntry.TABLE_NAME + " (" +
                    mmrEntry._ID + " INTEGER PRIMARY KEY," +
                    mmrEntry.COLUMN_NAME_TITLE + " TEXT," +
                    mmrEntry.COLUMN_NAME_BODY + " TEXT" +","+
                    mmrEntry.COLUMN_NAME_CODE + " TEXT" + "," +
                    mmrEntry.COLUMN_NAME_USERNAME + " TEXT" + "," +
                    mmrEntry.COLUMN_NAME_SENDER + " TEXT" + ")";

    /**
     * One row per stored track, tied to a user through the username column.
     */
    public static final String SQL_CREATE_TRACK_ENTRIES =
            "CREATE TABLE " + trackEntry.TABLE_NAME + " (" +
                    trackEntry._ID + " INTEGER PRIMARY KEY," +
                    trackEntry.COLUMN_NAME_KEY + " TEXT" +","+
                    trackEntry.COLUMN_NAME_TITLE + " TEXT" + "," +
                    trackEntry.COLUMN_NAME_USERNAME + " TEXT" + "," +
                    trackEntry.COLUMN_NAME_JARRAY + " TEXT" +")";


    /**
     * lastreceived is declared INT, unlike the TEXT columns of the other tables.
     */
    public static final String SQL_CREATE_LAST_MESSAGE_ENTRIES =
            "CREATE TABLE " + lastMessageEntry.TABLE_NAME + " (" +
                    lastMessageEntry._ID + " INTEGER PRIMARY KEY," +
                    lastMessageEntry.COLUMN_NAME_LAST_MESSAGE + " INT" +","+
                    lastMessageEntry.COLUMN_NAME_USERNAME + " TEXT" + ")";

    /**
     * IF EXISTS lets the drop succeed when the table is absent.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + mmrEntry.TABLE_NAME;
    public static final String SQL_DELETE_TRACK =
            "DROP TABLE IF EXISTS " + trackEntry.TABLE_NAME;
    public static final String SQL_DELETE_LAST =
            "DROP TABLE IF EXISTS " + lastMessageEntry.TABLE_NAME;

    /**
     * The column names used by ReadNotificationsFragment's queries and deletes; _ID comes from
     * BaseColumns.
     */
    public static class mmrEntry implements BaseColumns {
        public static final String TABLE_NAME = "message";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_BODY = "body";
        public static final String COLUMN_NAME_CODE = "code";
        public static final String COLUMN_NAME_USERNAME = "username";
        public static final String COLUMN_NAME_SENDER = "sender";
    }


        public static class trackEntry implements BaseColumns {
        public static final String TABLE_NAME = "track";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_USERNAME = "username";
        public static final String COLUMN_NAME_JARRAY = "jarray";
    }

    /**
     * Columns for the lastmessage table, which stores lastreceived next to a username.
     */
    public static class lastMessageEntry implements BaseColumns {
        public static final String TABLE_NAME = "lastmessage";
        public static final String COLUMN_NAME_LAST_MESSAGE = "lastreceived";
        public static final String COLUMN_NAME_USERNAME = "username";

    }



}
