/*
 * Backs the app's content provider with one SQLite database holding a history table of typed
 * search values and a bookmarks table of titled links. Each operation takes its table name from
 * the uri's first path segment and passes it straight to SQLiteDatabase; only delete reads a
 * second segment, as a row id. The database is opened lazily through the helper on first use, and
 * its onCreate seeds one history row and three bookmarks.
 */
package com.almeza.app.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's database: the history table and the FAQ bookmarks table. A uri's first path
 * segment names the table; a second one is a row id.
 */
public class DefaultProvider extends ContentProvider {

    static final String AUTHORITY = "content://com.almeza.app.provider/";

    public static final Uri HISTORY_URI = Uri.parse(AUTHORITY + "history");
    public static final Uri BOOKMARKS_URI = Uri.parse(AUTHORITY + "bookmarks");

    SQLiteOpenHelper helper;

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising the version would leave the
            // existing tables as they are.
            super(context, "almeza.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE (type, value) ON CONFLICT IGNORE clause turns a repeated insert of the
            // same pair into a no-op, so history keeps one row per value and type, with its first
            // _id.
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                    + " value TEXT NOT NULL, UNIQUE (type, value) ON CONFLICT IGNORE)");
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL,"
                    + " url TEXT NOT NULL)");
            // Row 1 is the reserved ping suggestion, which cannot be deleted.
            ContentValues history = new ContentValues();
            history.put("type", 1);
            history.put("value", "127.0.0.1");
            db.insert("history", null, history);
            addBookmark(db, "What is ping?", "https://en.wikipedia.org/wiki/Ping_(networking_utility)");
            addBookmark(db, "What is whois?", "https://en.wikipedia.org/wiki/WHOIS");
            addBookmark(db, "What is an IP address?", "https://en.wikipedia.org/wiki/IP_address");
        }

        void addBookmark(SQLiteDatabase db, String title, String url) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", url);
            db.insert("bookmarks", null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        // The returned uri is the table uri with the new row id appended, for example history/5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A uri such as history/7 replaces any given selection with _id = 7; a bare table uri
        // deletes whatever the selection matches, which is every row when the selection is null.
        if (uri.getPathSegments().size() > 1) {
            selection = "_id = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        return helper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
