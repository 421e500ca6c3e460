/*
 * Looks up WHOIS data for a typed domain and shows the reply in a text view, with earlier domains
 * offered as suggestions in a popup under the search field. Two loaders share one LoaderManager:
 * id 2, with this fragment as callbacks, for history of type 2, and WHOIS_LOADER_ID, with
 * whoisCallbacks, for the lookup itself. submitSearch validates the input, sets whoisInProgress,
 * records the domain and starts both loaders. onWhoisLoaded clears the flag, drops the loader and
 * renders the result by its status. Tapping the output opens a copy dialog with whatever text it
 * currently shows.
 */
package com.almeza.app.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.almeza.app.R;
import com.almeza.app.loaders.ResultsLoader;
import com.almeza.app.loaders.WhoisLoader;
import com.almeza.app.model.HistoryEntry;
import com.almeza.app.model.WhoisResult;
import com.almeza.app.network.NetworkUtils;
import com.almeza.app.provider.HistoryDao;
import com.almeza.app.ui.adapter.HistoryAdapter;
import com.almeza.app.ui.fragment.dialog.CopyDialog;
import com.almeza.app.ui.fragment.dialog.ItemDialogFragment;
import com.almeza.app.ui.util.FragmentHelper;
import com.almeza.app.ui.util.RotationAnimator;
import com.almeza.app.ui.util.ToastHelper;
import com.almeza.app.ui.widget.SearchBar;
import com.almeza.app.util.HostValidator;

import java.util.List;

public class WhoisFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<HistoryEntry>>,
        View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener, HistoryAdapter.OnItemActionListener {

    Context context;
    SearchBar searchInput;
    TextView outputView;
    TextView domainView;
    LoaderManager loaderManager;
    RotationAnimator fadeAnimator;
    View loadingView;
    /**
     * Set in submitSearch and cleared only in onWhoisLoaded; while true, new searches are ignored
     * and the domain label is left alone.
     */
    boolean whoisInProgress;

    ListPopupWindow popup;
    HistoryAdapter suggestionAdapter;

    /**
     * Same value as loader id 2 and the type recorded in HistoryDao, so saved domains come back
     * through loadSuggestions.
     */
    final int suggestionType = 2;

    public WhoisFragment() {
    }

    public static WhoisFragment newInstance() {
        return new WhoisFragment();
    }

    @Override
    public Loader<List<HistoryEntry>> onCreateLoader(int type, Bundle bundle) {
        // The adapter is emptied as each loader is created so a reload replaces the previous
        // entries rather than appending to them.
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
        // Destroying id 2 after delivery makes loadSuggestions take the initLoader branch next
        // time and query afresh.
        loaderManager.destroyLoader(2);
        suggestionAdapter.addAll(suggestions);
    }

    /**
     * The WhoIs Loader callbacks
     */
    final int WHOIS_LOADER_ID = 20;
    /**
     * Kept apart from this fragment's own callbacks because the lookup loader yields a
     * WhoisResult, not a list of history entries.
     */
    LoaderManager.LoaderCallbacks<WhoisResult> whoisCallbacks = new LoaderManager.LoaderCallbacks<WhoisResult>() {
        @Override
        public Loader<WhoisResult> onCreateLoader(int id, Bundle args) {
            // Runs when the loader is created inside initLoader or restartLoader in submitSearch;
            // the text is centered only while the lookup runs, and showWhoisResult resets the
            // gravity.
            showLoading();
            outputView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            outputView.setText(getString(R.string.whois_domain, args.getString("host")));
            return new WhoisLoader(context, args.getString("host"));
        }

        @Override
        public void onLoadFinished(Loader<WhoisResult> loader, WhoisResult data) {
            onWhoisLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // A reset only hides the spinner; whoisInProgress is not touched here.
            hideLoading();
        }
    };

    private void showWhoisResult(WhoisResult result) {
        outputView.setGravity(Gravity.NO_GRAVITY);
        // OK and WHOIS_SERVER_NULL show the raw response, and NOT_FOUND and NETWORK_TIMEOUT show a
        // message. WHOIS_SERVER_TIMEOUT only shows a toast naming the server, so the output keeps
        // the progress text placed by the loader callbacks.
        switch (result.status) {
            case OK:
                outputView.setText(result.response);
                break;
            case WHOIS_SERVER_NULL:
                outputView.setText(result.response);
                break;
            case WHOIS_SERVER_TIMEOUT:
                ToastHelper.showToast(context, R.drawable.ic_error, getString(R.string.whois_server_connection_timed_out, result.server));
                break;
            case NOT_FOUND:
                outputView.setText(getString(R.string.no_match_for, result.domain));
                break;
            case NETWORK_TIMEOUT:
                outputView.setText(getString(R.string.connection_timed_out));
                break;
        }
    }

    void onWhoisLoaded(Loader<WhoisResult> loader, WhoisResult result) {
        // The loader is dropped and the flag cleared before rendering, so a search submitted after
        // this result starts a fresh load.
        loaderManager.destroyLoader(WHOIS_LOADER_ID);
        hideLoading();
        whoisInProgress = false;

        showWhoisResult(result);
    }

    private void loadSuggestions() {
        Bundle arguments = new Bundle();
        arguments.putInt("suggestion", suggestionType);

        if (loaderManager.getLoader(2) != null) {
            loaderManager.restartLoader(2, arguments, this);
        } else {
            loaderManager.initLoader(2, arguments, this);
        }
    }

    private void showLoading() {
        FragmentHelper.setVisible(loadingView, true);
        fadeAnimator.start();
    }

    private void hideLoading() {
        FragmentHelper.setVisible(loadingView, false);
        fadeAnimator.stop();
    }

    private void submitSearch() {
        // Unless a lookup is running, the domain label goes back to "none" first, so a rejected
        // input does not leave the previous domain on screen.
        if (!whoisInProgress) {
            domainView.setText(R.string.none);
        }

        FragmentHelper.hideKeyboard(getActivity());

        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showToast(context, R.drawable.ic_error, R.string.no_internet_connection);
        } else {
            // Unlike the ping screen, the text reaches the validator as typed, with no parsing,
            // and only domains pass.
            String host = searchInput.getText().toString();
            if (TextUtils.isEmpty(host)) {
                ToastHelper.showToast(context, R.drawable.ic_error, R.string.invalid_domain_name);
            } else {
                if (!HostValidator.isValidDomain(host)) {
                    ToastHelper.showToast(context, R.drawable.ic_error, R.string.invalid_domain_name);
                } else {
                    Bundle arguments = new Bundle();
                    // The bundle is filled before lowercasing: for "Example.COM", the loader, the
                    // domain label and the text set in whoisCallbacks get "Example.COM", while the
                    // history entry gets "example.com".
                    arguments.putString("host", host);

                    if (!whoisInProgress) {
                        whoisInProgress = true;
                        domainView.setText(host);
                        host = host.toLowerCase();
                        outputView.setText(getString(R.string.whois_domain, host));
                        HistoryDao.add(context.getContentResolver(), new HistoryEntry(suggestionType, host));

                        // restartLoader replaces a lookup loader that still exists; onWhoisLoaded
                        // destroys it after each result, so initLoader is the usual path.
                        if (loaderManager.getLoader(WHOIS_LOADER_ID) != null) {
                            loaderManager.restartLoader(WHOIS_LOADER_ID, arguments, whoisCallbacks);
                        } else {
                            loaderManager.initLoader(WHOIS_LOADER_ID, arguments, whoisCallbacks);
                        }
                        loadSuggestions();
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(int position) {
        FragmentHelper.hideKeyboard(getActivity());
        dismissPopup();
        HistoryEntry history = suggestionAdapter.getItem(position);
        searchInput.setText(history.value);
        searchInput.moveCursorToEnd();
    }

    @Override
    public void onItemLongClick(int position) {
        HistoryEntry history = suggestionAdapter.getItem(position);
        ItemDialogFragment newFragment = ItemDialogFragment.newInstance(history.value, history.id);
        newFragment.setTargetFragment(this, 1);
        newFragment.show(getFragmentManager(), ItemDialogFragment.class.getName());
    }

    public boolean isPopupShowing() {
        return popup != null ? popup.isShowing() : false;
    }
    public void showPopup() {
        if (!isPopupShowing()) {
            popup.show();
        }
    }
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Public wrapper around the private loadSuggestions.
     */
    public void reloadSuggestions() {
        loadSuggestions();
    }

    /* callbacks called by android os */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchInput.setHint(R.string.whois_hint);

        // Suggestions load here rather than in onCreate, so the first query starts once the host
        // activity exists.
        loadSuggestions();

        // Needs loadingView from onCreateView; showLoading is reached only through submitSearch,
        // which runs after this point.
        fadeAnimator = new RotationAnimator(loadingView, 800);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        // There is no reserved-id check here: any id, including the -1 default,
                        // goes to HistoryDao.delete before the list reloads.
                        long id = data.getLongExtra("id", -1);
                        HistoryDao.delete(context.getContentResolver(), id);
                        loadSuggestions();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.clear:
                searchInput.setText("");
                showPopup();
                break;

            case R.id.whois:
                submitSearch();
                break;

            case R.id.output:
                // Copies whatever the output shows at tap time, which may be the progress text or
                // an error message rather than a WHOIS reply.
                DialogFragment newFragment = CopyDialog.newInstance(getString(R.string.app_name), outputView.getText().toString());
                newFragment.show(getFragmentManager(), CopyDialog.class.getName());
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        loaderManager = getLoaderManager();

        suggestionAdapter = new HistoryAdapter(context, R.layout.suggestion_item);
        suggestionAdapter.setListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize the UI
        View view = inflater.inflate(R.layout.pager_whois, container, false);
        searchInput = (SearchBar) view.findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnTouchListener(this);
        domainView = (TextView) view.findViewById(R.id.domain);
        loadingView = view.findViewById(R.id.whois_loading);

        popup = new ListPopupWindow(context);
        popup.setAdapter(suggestionAdapter);
        // Lets the popup stay open alongside the soft keyboard while the user types.
        popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(FragmentHelper.dpToPx(context, 144));
        popup.setAnchorView(searchInput);
        popup.setVerticalOffset(FragmentHelper.dpToPx(context, 10));

        view.findViewById(R.id.clear).setOnClickListener(this);
        view.findViewById(R.id.whois).setOnClickListener(this);

        outputView = (TextView) view.findViewById(R.id.output);
        outputView.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            dismissPopup();
            submitSearch();
        }
        // Returning false lets the default editor handling continue.
        return false;
    }

    @Override
    public void onPause() {
        // This screen registers no network receiver, so pausing only closes the popup.
        dismissPopup();
        super.onPause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.search_input:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only finger-up opens the popup; returning false keeps normal touch handling
                    // for the field.
                    showPopup();
                }
                break;
        }
        return false;
    }
}
