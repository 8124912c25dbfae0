/*
 * Holds login state in the private SharedPreferences file "SESSION". setLogin writes the flag, the
 * language and the user type in one commit. clearall also wipes the stored user and two other
 * preference files. Reads fall back to defaults when nothing is stored.
 */
package Database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session kept in SharedPreferences: the login flag, the user type, the language and whether the
 * user may create items.
 */
public class SessionManager {

    private static final String PREF_NAME = "SESSION";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_ENABLE_CREATE = "enable_create";

    /**
     * Kept only so clearall can reach the SQLite store and the other preference files.
     */
    private final Context _context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this._context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn, String language, String user_type) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.putString(KEY_LANGUAGE, language);
        editor.putString(KEY_USER_TYPE, user_type);
        // commit writes synchronously, so a read right after this call sees the new values.
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String get_language() {
        // A language that was never set reads as "en".
        return pref.getString(KEY_LANGUAGE, "en");
    }

    public void setEnableCreate(String enable) {
        pref.edit().putString(KEY_ENABLE_CREATE, enable).commit();
    }

    /**
     * Empties the session, the stored user and the stored keys.
     */
    public void clearall() {
        pref.edit().clear().commit();
        new SQLiteHandler(_context).deleteUsers();
        // SHARE_KEY is the file that screens read AUTH_KEY from, so after this a read of that key
        // gets its default.
        _context.getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE).edit().clear().commit();
        _context.getSharedPreferences("MODE", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
