/*
 * Wraps DefaultProvider's history table in three static calls: queryResults maps the rows of one
 * type to HistoryEntry objects, add inserts a type and value pair, and delete removes one row by
 * its id.
 */
package com.almeza.app.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.almeza.app.model.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes history entries through DefaultProvider.
 */
public class HistoryDao {

    /**
     * The entries of one type, newest first.
     */
    public static List<HistoryEntry> queryResults(ContentResolver resolver, int type) {
        List<HistoryEntry> results = new ArrayList<>();
        // Sorting by _id descending puts the most recently inserted rows first; a value added
        // again later keeps its old place, because the table ignores duplicate pairs.
        Cursor c = resolver.query(DefaultProvider.HISTORY_URI, new String[] { "_id", "type", "value" },
                "type = ?", new String[] { String.valueOf(type) }, "_id DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // The column indexes follow the projection above: 0 is _id, 1 is type and 2 is
                    // value.
                    HistoryEntry entry = new HistoryEntry(c.getInt(1), c.getString(2));
                    entry.id = c.getLong(0);
                    results.add(entry);
                }
            } finally {
                c.close();
            }
        }
        return results;
    }

    /**
     * An entry already saved with the same type and value is kept as it is.
     */
    public static void add(ContentResolver resolver, HistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("type", entry.type);
        values.put("value", entry.value);
        resolver.insert(DefaultProvider.HISTORY_URI, values);
    }

    public static void delete(ContentResolver resolver, long id) {
        resolver.delete(ContentUris.withAppendedId(DefaultProvider.HISTORY_URI, id), null, null);
    }
}
