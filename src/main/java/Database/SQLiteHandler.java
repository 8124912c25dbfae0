/*
 * Keeps the logged-in user in a one-table SQLite database, so other screens can read the uid
 * without a server call. addUser clears the table before it inserts, so the table holds at most
 * one row. getUserDetails reads that row into a map keyed "uid", "name" and "user_type", and
 * deleteUsers empties the table when SessionManager.clearall runs. Each method opens the database,
 * does its work and closes it again.
 */
package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local store of the logged-in user: one row with uid, name and user_type.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and that drops
     * the stored user.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "school_user";

    private static final String TABLE_USER = "user";

    private static final String KEY_ID = "id";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_USER_TYPE = "user_type";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it when addUser inserts a row without
        // it.
        db.execSQL("CREATE TABLE " + TABLE_USER + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_UID + " TEXT," + KEY_NAME + " TEXT," + KEY_USER_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the old row is discarded and the user has to be stored again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Stores the user, replacing the one stored before.
     */
    public void addUser(String uid, String name, String user_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_UID, uid);
        values.put(KEY_NAME, name);
        values.put(KEY_USER_TYPE, user_type);
        // Deleting first keeps a single row, and getUserDetails reads only the first row the query
        // returns.
        db.delete(TABLE_USER, null, null);
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    /**
     * Returns the stored user's uid, name and user_type; an empty map when none is stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{KEY_UID, KEY_NAME, KEY_USER_TYPE},
                null, null, null, null, null);
        // The indices 0, 1 and 2 follow the column order of the projection above, not the order of
        // the table's columns.
        if (cursor.moveToFirst()) {
            user.put("uid", cursor.getString(0));
            user.put("name", cursor.getString(1));
            user.put("user_type", cursor.getString(2));
        }
        cursor.close();
        db.close();
        return user;
    }

    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.close();
    }
}
