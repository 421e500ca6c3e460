/*
 * Shows a scrollable list of FAQ entries filled by a loader, and opens an entry's url when it is
 * tapped. onActivityCreated starts the loader under id 21. onLoadFinished hands the result to
 * onFaqsLoaded, which drops the loader and copies the items into the list the adapter was built on
 * in onCreate. Because the adapter and this fragment share one ArrayList, the list is changed in
 * place and followed by notifyDataSetChanged rather than replaced. A tap on the discover view
 * opens a developer page instead.
 */
package com.almeza.app.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almeza.app.R;
import com.almeza.app.loaders.BookmarkLoader;
import com.almeza.app.model.FaqItem;
import com.almeza.app.network.NetworkUtils;
import com.almeza.app.ui.adapter.FaqAdapter;
import com.almeza.app.ui.util.ToastHelper;
import com.almeza.app.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FaqItem>>, View.OnClickListener,
        FaqAdapter.OnItemClickListener {

    Context context;
    LoaderManager loaderManager;
    FaqAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is created in onCreate before any load can finish,
     * so onFaqsLoaded and onItemClick can rely on it being non-null.
     */
    List<FaqItem> faqs;

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    public FaqFragment() {
    }

    @Override
    public Loader<List<FaqItem>> onCreateLoader(int type, Bundle bundle) {
        return new BookmarkLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<FaqItem>> loader, List<FaqItem> faqItems) {
        onFaqsLoaded(loader, faqItems);
    }

    @Override
    public void onLoaderReset(Loader<List<FaqItem>> loader) {
    }

    /**
     * Both branches use id 21: restartLoader when a loader with that id still exists, so its old
     * data is discarded, and initLoader otherwise.
     */
    private void loadFaqs() {
        if (loaderManager.getLoader(21) != null) {
            loaderManager.restartLoader(21, getArguments(), this);
        } else {
            loaderManager.initLoader(21, getArguments(), this);
        }
    }

    public void onFaqsLoaded(Loader<List<FaqItem>> loader, List<FaqItem> faqItems) {
        // Destroying the loader right after delivery means the next loadFaqs takes the initLoader
        // branch and runs a fresh load rather than redelivering kept data.
        loaderManager.destroyLoader(21);

        faqs.clear();
        faqs.addAll(faqItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Without a connection the url is not opened and a toast is shown instead; position
        // indexes the same list the adapter draws.
        if (NetworkUtils.isConnected(context)) {
            FaqItem faq = faqs.get(position);
            if (faq != null) {
                IntentHelper.openUrl(context, faq.url);
            }
        } else {
            ToastHelper.showToast(context, R.drawable.ic_error, R.string.no_internet_connection);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discover:
                IntentHelper.openDeveloperPage(context, "almeza");
                break;
        }
    }

    public void reset() {

    }

    /* callbacks called by android os */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadFaqs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        loaderManager = getLoaderManager();

        faqs = new ArrayList<>();
        adapter = new FaqAdapter(context, faqs);
        adapter.setOnItemClickListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize the UI
        View view = inflater.inflate(R.layout.pager_faqs, container, false);

        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.discover).setOnClickListener(this);

        return view;
    }
}
