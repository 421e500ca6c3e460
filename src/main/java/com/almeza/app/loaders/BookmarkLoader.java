/*
 * Loads bookmarks on a background thread by querying the bookmarks content URI for the title and
 * url columns and turning each row into a FaqItem. Because onStartLoading always calls forceLoad,
 * every start queries again instead of reusing an earlier result.
 */
package com.almeza.app.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.almeza.app.model.FaqItem;
import com.almeza.app.provider.DefaultProvider;

import java.util.ArrayList;
import java.util.List;

public class BookmarkLoader extends AsyncTaskLoader {

    Context context;

    public BookmarkLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object loadInBackground() {
        return loadBookmarks();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    public List<FaqItem> loadBookmarks() {
        Cursor c = null;

        List<FaqItem> bookmarks = new ArrayList<>();

        try {
            c = context.getContentResolver().query(
                    DefaultProvider.BOOKMARKS_URI,
                    new String[] { "title", "url" },
                    null, null, null
            );

            // moveToFirst is false for an empty cursor, so no rows gives an empty list rather than
            // null.
            if (c != null && c.moveToFirst()) {
                do {
                    // Indices 0 and 1 follow the projection order above: title, then url.
                    FaqItem faq = new FaqItem(
                                c.getString(0),
                                c.getString(1)
                    );
                    bookmarks.add(faq);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            // A failed query returns whatever rows were already read, possibly none, and the
            // finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return bookmarks;
    }
}
