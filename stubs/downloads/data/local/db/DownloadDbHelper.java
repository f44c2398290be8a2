// Replacement for the in-house download library's database (downloads.data.local.db), which no registry serves: the SQLite file of the download records.
package downloads.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) instance = new DownloadDbHelper(context.getApplicationContext());
        return instance;
    }

    /** The helper opened so far, or null: for the libraries that have no context at hand. */
    public static synchronized DownloadDbHelper getInstance() {
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (url TEXT PRIMARY KEY, file_name TEXT, connect_type INTEGER, download_type INTEGER,"
                + " if_pause INTEGER, state INTEGER, total_size INTEGER, downloaded_size INTEGER, file_path TEXT)");
        db.execSQL("CREATE TABLE video_tasks (url TEXT PRIMARY KEY, type INTEGER, file_name TEXT, orientation INTEGER,"
                + " task_state INTEGER, if_pause INTEGER, percent REAL, file_path TEXT)");
        db.execSQL("CREATE TABLE downloaded_files (file_name TEXT PRIMARY KEY, url TEXT, file_path TEXT, size INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE download_logs (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_name TEXT, success INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
