/*
 * Opens the database named in mmrContract at its DB_VERSION. The first open creates all three
 * tables, and any later version change drops and rebuilds them from the contract's statements.
 */
package mmrp.invest.ment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class mmrHelper extends SQLiteOpenHelper{
    private static final int DATABASE_VERSION = mmrContract.DB_VERSION;

    public mmrHelper(Context context) {
        super(context, mmrContract.DB_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db){
        db.execSQL(mmrContract.SQL_CREATE_ENTRIES);
        db.execSQL(mmrContract.SQL_CREATE_TRACK_ENTRIES);
        db.execSQL(mmrContract.SQL_CREATE_LAST_MESSAGE_ENTRIES);

    }

    /**
     * Every upgrade drops all three tables and reruns onCreate, whatever the old and new versions
     * are, so all existing data is lost.
     */
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        db.execSQL(mmrContract.SQL_DELETE_ENTRIES);
        db.execSQL(mmrContract.SQL_DELETE_TRACK);
        db.execSQL(mmrContract.SQL_DELETE_LAST);

        onCreate(db);
    }
}
