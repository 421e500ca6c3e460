/*
 * Loads, on a background thread, the history entries stored for one ping id, delegating the query
 * to HistoryDao. Each start of the loader runs the query again.
 */
package com.almeza.app.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.almeza.app.model.HistoryEntry;
import com.almeza.app.provider.HistoryDao;

import java.util.List;

public class ResultsLoader extends AsyncTaskLoader {

    Context context;
    int pingId;

    public ResultsLoader(Context context, int pingId) {
        super(context);
        this.context = context;
        this.pingId = pingId;
    }

    @Override
    public Object loadInBackground() {
        return loadResults();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    public List<HistoryEntry> loadResults() {
        return HistoryDao.queryResults(context.getContentResolver(), pingId);
    }
}
