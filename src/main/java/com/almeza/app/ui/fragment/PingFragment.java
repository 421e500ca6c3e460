/*
 * Pings a typed domain or IP address, lists each output line as it arrives, and keeps a history of
 * hosts offered as suggestions in a popup under the search bar. startPing validates the input,
 * records the host in history under type 1, reloads suggestions through loader id 1 and hands the
 * host to a Pinger. The Pinger reports back through onPingOutput and onPingFinished, which move
 * their work onto the UI thread. The pinging flag links those steps, so a second request is
 * ignored until onPingFinished clears it. A broadcast receiver, registered between onResume and
 * onPause, reloads the public IP shown whenever connectivity is present.
 */
package com.almeza.app.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.almeza.app.R;
import com.almeza.app.api.PingMonitor;
import com.almeza.app.entity.APIResponse;
import com.almeza.app.loaders.ResultsLoader;
import com.almeza.app.model.HistoryEntry;
import com.almeza.app.model.HostItem;
import com.almeza.app.network.NetworkUtils;
import com.almeza.app.ping.Pinger;
import com.almeza.app.provider.HistoryDao;
import com.almeza.app.ui.adapter.HistoryAdapter;
import com.almeza.app.ui.adapter.OutputAdapter;
import com.almeza.app.ui.fragment.dialog.CopyDialog;
import com.almeza.app.ui.fragment.dialog.ItemDialogFragment;
import com.almeza.app.ui.util.FragmentHelper;
import com.almeza.app.ui.util.RotationAnimator;
import com.almeza.app.ui.util.ToastHelper;
import com.almeza.app.ui.widget.MyRecyclerView;
import com.almeza.app.ui.widget.SearchBar;
import com.almeza.app.util.DomainParser;
import com.almeza.app.util.HostValidator;

import java.util.ArrayList;
import java.util.List;

public class PingFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<HistoryEntry>>, View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener, Pinger.PingListener, PingMonitor.PublicIpListener,
        OutputAdapter.OnItemClickListener, HistoryAdapter.OnItemActionListener {

    public static final String TAG = PingFragment.class.getName();

    Context context;
    SearchBar searchBar;
    MyRecyclerView recyclerView;

    TextView publicIpView;
    TextView emptyView;
    RotationAnimator pingFade;
    RotationAnimator historyFade;
    View pingLoadingView;
    View historyLoadingView;

    LoaderManager loaderManager;

    /**
     * True from the moment a ping starts until onPingFinished runs on the UI thread; while true,
     * startPing still validates input but starts nothing.
     */
    public boolean pinging;

    /**
     * Shared with outputAdapter, which was built on this list in onCreate; onItemClick reads it by
     * the position the adapter reports.
     */
    public List<HostItem> hostItems;
    OutputAdapter outputAdapter;
    HistoryAdapter suggestionAdapter;
    ListPopupWindow suggestionPopup;

    PingMonitor pingMonitor;
    BroadcastReceiver networkReceiver;

    Pinger pingRunner;

    /**
     * Acts only when a connection is present, so losing connectivity leaves the last public IP on
     * screen.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected(context)) {
                pingMonitor.loadPublicIp();
            }
        }
    }

    public PingFragment() {
    }

    public static PingFragment newInstance() {
        return new PingFragment();
    }

    /**
     * The "suggestion" value 1 is the same type startPing records in HistoryDao, so the loader
     * returns this screen's history; restartLoader is used while id 1 still exists so stale
     * results are dropped.
     */
    private void loadSuggestions() {
        Bundle arguments = new Bundle();
        arguments.putInt("suggestion", 1);

        if (loaderManager.getLoader(1) != null) {
            loaderManager.restartLoader(1, arguments, this);
        } else {
            loaderManager.initLoader(1, arguments, this);
        }
    }

    private void startPing() {

        FragmentHelper.hideKeyboard(getActivity());

        // Checks run in order: connection, non-empty text, then a domain-or-IP test on the parsed
        // host; each failure shows a toast and stops there.
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showToast(context, R.drawable.ic_error, R.string.no_internet_connection);
        } else {
            String hostText = searchBar.getText().toString();
            if (TextUtils.isEmpty(hostText)) {
                ToastHelper.showToast(context, R.drawable.ic_error, R.string.invalid_domain_name_or_ip);
            } else {

                String host = DomainParser.parse(hostText);
                if (!HostValidator.isValidDomain(host) && !HostValidator.isValidIp(host)) {
                    ToastHelper.showToast(context, R.drawable.ic_error, R.string.invalid_domain_name_or_ip);
                } else {
                    // A request arriving while a ping runs passes validation and then does
                    // nothing.
                    if (!pinging) {

                        // reset output
                        outputAdapter.clear();
                        // The label uses the host before lowercasing: if DomainParser.parse
                        // returns "Example.COM", the label shows that spelling while history and
                        // the pinger receive "example.com".
                        emptyView.setText(getString(R.string.ping_host, host));

                        showLoading();
                        pinging = true;
                        host = host.toLowerCase();
                        // History is written before loadSuggestions so the reload can include this
                        // host.
                        HistoryDao.add(context.getContentResolver(), new HistoryEntry(1, host));

                        // load new suggestions
                        loadSuggestions();

                        // Empties the shared list and redraws so rows from the previous run are
                        // gone before new lines arrive.
                        hostItems.clear();
                        outputAdapter.notifyDataSetChanged();

                        // start pinging
                        pingRunner.startPinging(host, 1, 4, 15);
                    }
                }
            }
        }
    }

    @Override
    public void onPingOutput(int id, final String output) {
        // getActivity returns null once the fragment is detached, and output arriving then is
        // dropped instead of touching views; runOnUiThread keeps adapter changes on the UI thread
        // whatever thread the Pinger calls from.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new AddItemRunnable(output));
        }
    }

    /**
     * Adds one line of ping output to the list as a row.
     */
    public class AddItemRunnable implements Runnable {
        String line;
        public AddItemRunnable(String line) {
            this.line = line;
        }

        @Override
        public void run() {
            outputAdapter.addItem(new HostItem(line));
        }
    }

    @Override
    public void onPingFinished() {
        // Clearing pinging on the UI thread keeps it in step with startPing, which reads it there.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pinging = false;
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void onPublicIpError(VolleyError error) {
    }

    @Override
    public void onPublicIpLoaded(APIResponse response) {
        // TextUtils.isEmpty covers both null and empty, so either leaves the previous text in
        // place.
        if (!TextUtils.isEmpty(response.public_ip)) {
            publicIpView.setText(response.public_ip);
        }
    }

    @Override
    public Loader<List<HistoryEntry>> onCreateLoader(int type, Bundle bundle) {
        // Emptying the adapter as the loader is created means the popup never shows old and new
        // entries together; onSuggestionsLoaded refills it.
        suggestionAdapter.clear();
        return new ResultsLoader(context, bundle.getInt("suggestion"));
    }

    @Override
    public void onLoadFinished(Loader<List<HistoryEntry>> loader, List<HistoryEntry> results) {
        onSuggestionsLoaded(loader, results);
    }

    @Override
    public void onLoaderReset(Loader<List<HistoryEntry>> loader) {
    }

    public void onSuggestionsLoaded(Loader<List<HistoryEntry>> loader, List<HistoryEntry> suggestions) {
        // The loader is destroyed after each delivery so the next loadSuggestions goes through
        // initLoader and queries again.
        loaderManager.destroyLoader(1);
        suggestionAdapter.addAll(suggestions);
    }

    @Override
    public void onItemClick(View view, int position) {
        HostItem output = hostItems.get(position);
        if (output != null) {
            DialogFragment newFragment = CopyDialog.newInstance(getString(R.string.app_name), output.text);
            newFragment.show(getFragmentManager(), CopyDialog.class.getName());
        }
    }

    /**
     * Picking a suggestion only fills the search bar; starting the ping is still a separate
     * action.
     */
    @Override
    public void onItemClick(int position) {
        FragmentHelper.hideKeyboard(getActivity());
        dismissPopup();
        HistoryEntry history = suggestionAdapter.getItem(position);
        searchBar.setText(history.value);
        searchBar.moveCursorToEnd();
    }

    @Override
    public void onItemLongClick(int position) {
        HistoryEntry history = suggestionAdapter.getItem(position);
        ItemDialogFragment newFragment = ItemDialogFragment.newInstance(history.value, history.id);
        // Request code 1 ties the dialog's result to the requestCode 1 branch of onActivityResult.
        newFragment.setTargetFragment(this, 1);
        newFragment.show(getFragmentManager(), ItemDialogFragment.class.getName());
    }

    public void showLoading() {
        FragmentHelper.setVisible(pingLoadingView, true);
        pingFade.start();
    }

    public void hideLoading() {
        FragmentHelper.setVisible(pingLoadingView, false);
        pingFade.stop();
    }

    public boolean isPopupShowing() {
        return suggestionPopup != null ? suggestionPopup.isShowing() : false;
    }
    public void showPopup() {
        if (!isPopupShowing()) {
            suggestionPopup.show();
        }
    }
    public void dismissPopup() {
        if (suggestionPopup != null && suggestionPopup.isShowing()) {
            suggestionPopup.dismiss();
        }
    }

    /**
     * Only ever hides the empty view; showing it again is left to the recycler view it was handed
     * to in onCreateView.
     */
    public void refreshEmptyState() {
        if (!outputAdapter.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /* callbacks called by android os */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchBar.setHint(R.string.ping_hint);

        // The animators need pingLoadingView, which onCreateView assigns, so they are built here
        // rather than in onCreate.
        pingFade = new RotationAnimator(pingLoadingView, 800);
        historyFade = new RotationAnimator(historyLoadingView, 800);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        // An id below 2, including the -1 default when the extra is missing, is
                        // not deleted: id 1 shows the reserved toast, while id 5 is deleted and
                        // the suggestions reload.
                        long id = data.getLongExtra("id", -1);
                        if (id < 2) {
                            ToastHelper.showToast(context, R.drawable.ic_tips, R.string.reserved_item);
                        } else {
                            // delete item
                            HistoryDao.delete(context.getContentResolver(), id);
                            loadSuggestions();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.clear:
                // Clearing the text and opening the popup lets the user pick from history straight
                // away.
                searchBar.setText("");
                showPopup();
                break;

            case R.id.ping:
                startPing();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        loaderManager = getLoaderManager();

        networkReceiver = new NetworkReceiver();

        suggestionAdapter = new HistoryAdapter(context, R.layout.suggestion_item);
        suggestionAdapter.setListener(this);

        hostItems = new ArrayList<>();
        outputAdapter = new OutputAdapter(context, hostItems);
        outputAdapter.setOnItemClickListener(this);

        pingMonitor = new PingMonitor(context, TAG);
        pingMonitor.setListener(this);

        // Suggestions start loading in onCreate so the popup adapter can have data by the time the
        // view exists.
        loadSuggestions();

        pingRunner = new Pinger(context);
        pingRunner.setListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize the UI
        View view = inflater.inflate(R.layout.pager_ping, container, false);

        searchBar = (SearchBar) view.findViewById(R.id.search_input);
        searchBar.setOnEditorActionListener(this);
        searchBar.setOnTouchListener(this);

        publicIpView = (TextView) view.findViewById(R.id.public_ip);
        pingLoadingView = view.findViewById(R.id.ping_loading);

        suggestionPopup = new ListPopupWindow(context);
        suggestionPopup.setAdapter(suggestionAdapter);
        // INPUT_METHOD_NEEDED lets the popup stay open alongside the soft keyboard while the user
        // types.
        suggestionPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        suggestionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        suggestionPopup.setHeight(FragmentHelper.dpToPx(context, 144));
        suggestionPopup.setAnchorView(searchBar);
        suggestionPopup.setVerticalOffset(FragmentHelper.dpToPx(context, 10));

        view.findViewById(R.id.clear).setOnClickListener(this);
        view.findViewById(R.id.ping).setOnClickListener(this);

        recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(outputAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // emptyView doubles as the status line that startPing rewrites with the host being pinged.
        recyclerView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onDestroy() {
        pingMonitor.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            dismissPopup();
            startPing();
        }
        // Returning false leaves the action to the default editor handling as well.
        return false;
    }

    @Override
    public void onPause() {
        dismissPopup();
        // Must stay paired with the registration in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.search_input:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the finger-up event opens the popup, so one tap opens it once;
                    // returning false lets the search bar still take the touch for focus and
                    // cursor placement.
                    showPopup();
                }
                break;
        }
        return false;
    }
}
