package com.almeza.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.almeza.app.MainActivity;
import com.almeza.app.R;
import com.almeza.app.loaders.WhoisLoader;
import com.almeza.app.model.HistoryEntry;
import com.almeza.app.model.WhoisModel.WhoisStatus;
import com.almeza.app.provider.HistoryDao;
import com.almeza.app.ui.adapter.TabPagerAdapter;
import com.almeza.app.ui.util.FragmentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.WhoisServer;

@RunWith(RobolectricTestRunner.class)
public class WhoisFragmentTest {
    ActivityController<MainActivity> ctl;
    WhoisFragment f;
    WhoisServer server;

    @After
    public void stopServer() {
        // Closing the socket ends the stub's accept loop and frees port 43 for the next test's
        // open(true).
        if (server != null) server.stop();
    }

    private void open(boolean serve) throws Exception {
        if (serve) server = WhoisServer.start();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = ctl.get().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();
        f = (WhoisFragment) FragmentHelper.findFragment(ctl.get().getFragmentManager(), pager,
                (TabPagerAdapter) pager.getAdapter(), 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 300 times, 50 ms apart (about 15 s), idling the main looper after each sleep so
     * that posted results reach the views; the final assert fails the test if the condition never
     * held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View v(int id) {
        return f.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void type(String domain) {
        ((TextView) v(R.id.search_input)).setText(domain);
    }

    private void whois(String domain) throws InterruptedException {
        type(domain);
        v(R.id.whois).performClick();
        // Checking the spinner right after the click proves the lookup started, so the wait below
        // cannot pass on a view that was never shown.
        assertEquals(View.VISIBLE, v(R.id.whois_loading).getVisibility());
        await(() -> v(R.id.whois_loading).getVisibility() == View.GONE);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private List<HistoryEntry> saved() {
        return HistoryDao.queryResults(f.context.getContentResolver(), 2);
    }

    private WhoisStatus load(String domain) {
        return new WhoisLoader(f.context, domain).loadWhois().status;
    }

    @Test
    public void lookupAsksTheRegistrarAndSavesTheDomain() throws Exception {
        open(true);
        type("Almeza.COM");
        v(R.id.whois).performClick();
        // The domain label shows the input as typed, while the history row checked at the end is
        // lowercased.
        assertEquals("Almeza.COM", text(R.id.domain));
        assertEquals(View.VISIBLE, v(R.id.whois_loading).getVisibility());
        assertEquals(360f, v(R.id.whois_loading).getRotation(), 0f);
        // This second click comes while the first lookup is still running and must start nothing:
        // the output still holds the .com record, and history gets only one row.
        type("almeza.org");
        v(R.id.whois).performClick();
        await(() -> v(R.id.whois_loading).getVisibility() == View.GONE);
        assertEquals(0f, v(R.id.whois_loading).getRotation(), 0f);
        // The expected output is a full record, including lines such as Creation Date that the
        // stub leaves out of its reply to a query starting with "domain ".
        assertTrue(text(R.id.output).startsWith("Domain Name: ALMEZA.COM\nRegistrar: Example Registrar, Inc.\n"
                + "Registrar WHOIS Server: whois.example-registrar.com\nCreation Date:"));
        assertTrue(text(R.id.output).contains("Registrant Organization: Almeza\n"));
        assertEquals(1, saved().size());
        assertEquals("almeza.com", saved().get(0).value);
    }

    @Test
    public void unknownDomainShowsNoMatch() throws Exception {
        open(true);
        whois("nosuch.com");
        assertEquals(f.getString(R.string.no_match_for, "nosuch.com"), text(R.id.output));
    }

    @Test
    public void fullAnsweringTldIsShownWithoutAskingARegistrar() throws Exception {
        open(true);
        type("almeza.org");
        ((TextView) v(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> v(R.id.whois_loading).getVisibility() == View.GONE);
        assertTrue(text(R.id.output).startsWith("Domain Name: ALMEZA.ORG\n"));
        assertTrue(text(R.id.output).contains("Name Server: NS2.ALMEZA.COM\n"));
        assertEquals(WhoisStatus.OK, load("almeza.org"));
    }

    @Test
    public void tldReplyWithoutRegistrarServerIsShown() throws Exception {
        open(true);
        whois("noregistrar.com");
        // The stub ends its lines with \r\n, yet the output is expected to use \n only and to hold
        // just the two lines of this record.
        assertEquals("Domain Name: NOREGISTRAR.COM\nRegistrar: Unlisted Registrar Ltd.\n", text(R.id.output));
        // A reply that names no registrar server gives WHOIS_SERVER_NULL, while lostregistrar.com
        // must give REGISTRAR_WHOIS_SERVER_TIMEOUT instead.
        assertEquals(WhoisStatus.WHOIS_SERVER_NULL, load("noregistrar.com"));
        assertEquals(WhoisStatus.REGISTRAR_WHOIS_SERVER_TIMEOUT, load("lostregistrar.com"));
    }

    @Test
    public void silentServerIsNamedInAToast() throws Exception {
        open(false);
        // With no stub listening, the .net lookup fails: the toast names the server that was
        // tried, and the output keeps the whois_domain text.
        whois("almeza.net");
        assertEquals(f.getString(R.string.whois_server_connection_timed_out, "whois.verisign-grs.com"), toast());
        assertEquals(f.getString(R.string.whois_domain, "almeza.net"), text(R.id.output));
    }

    @Test
    public void unsupportedTldLeavesTheLookupText() throws Exception {
        open(false);
        assertEquals(WhoisStatus.UNSUPPORTED_TLDS, load("example.zz"));
        // The loader treats a dotless name as unsupported, while the fragment refuses the same
        // input as invalid before any loading.
        assertEquals(WhoisStatus.UNSUPPORTED_TLDS, load("localhost"));
        whois("example.zz");
        assertEquals(f.getString(R.string.whois_domain, "example.zz"), text(R.id.output));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void invalidInputOrNoNetworkIsRefused() throws Exception {
        open(false);
        String[] inputs = { "", "127.0.0.1", "localhost" };
        for (int i = 0; i < inputs.length; i++) {
            type(inputs[i]);
            v(R.id.whois).performClick();
            // The toast count rises by exactly one per click, so each refused input shows exactly
            // one toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(f.getString(R.string.invalid_domain_name), toast());
        }
        // With no active network, the click is refused before loading: the spinner stays hidden,
        // the domain label keeps its initial "None" and nothing is saved.
        shadowOf((ConnectivityManager) f.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        type("almeza.com");
        v(R.id.whois).performClick();
        assertEquals(f.getString(R.string.no_internet_connection), toast());
        assertEquals(View.GONE, v(R.id.whois_loading).getVisibility());
        assertEquals("None", text(R.id.domain));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void suggestionsFillDeleteAndShowOnceAfterComingBack() throws Exception {
        open(false);
        whois("almeza.com");
        whois("almeza.org");
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // A down/up pair at (5,5) is a tap on the input, which opens the suggestion popup; the
            // adapter fills afterwards, hence the wait.
            v(R.id.search_input).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        }
        await(() -> f.suggestionAdapter.getCount() == 2);
        assertTrue(f.popup.isShowing());
        View row = f.suggestionAdapter.getView(1, null, f.popup.getListView());
        assertEquals("almeza.com", ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        row.performClick();
        assertEquals("almeza.com", text(R.id.search_input));
        assertFalse(f.popup.isShowing());
        // Long-pressing row 0 (almeza.org, since rows run newest first) opens a confirmation
        // dialog; its positive button removes the entry from history as well as from the list.
        f.suggestionAdapter.getView(0, null, f.popup.getListView()).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> f.suggestionAdapter.getCount() == 1);
        assertEquals("almeza.com", saved().get(0).value);
        // Coming back through restart and resume must not add the rows again; the loop gives
        // pending work about half a second before the count is checked.
        ctl.pause().stop().restart().start().resume();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, f.suggestionAdapter.getCount());
    }

    @Test
    public void tappingTheOutputCopiesIt() throws Exception {
        open(false);
        whois("example.zz");
        // Clicking the output opens a dialog with the same text, and the dialog's neutral button
        // copies that text to the clipboard.
        v(R.id.output).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.id.output), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager cm = (ClipboardManager) f.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(R.id.output), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
