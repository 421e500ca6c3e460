/*
 * Robolectric tests of the ping page in MainActivity and of Pinger: running pings from the button
 * and from the keyboard action, rejecting bad input and missing network, copying an output line,
 * the suggestion popup, the public IP header, and the list's empty view. Pings really run against
 * the loopback host, so the tests wait by idling the main looper in real time. Each test calls
 * launch itself; suggestionsFillDeleteAndClose saves history before launching so the first
 * suggestion load already sees it.
 */
package com.almeza.app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.almeza.app.MainActivity;
import com.almeza.app.MyApplication;
import com.almeza.app.R;
import com.almeza.app.model.HistoryEntry;
import com.almeza.app.model.HostItem;
import com.almeza.app.ping.Pinger;
import com.almeza.app.provider.HistoryDao;
import com.almeza.app.ui.adapter.TabPagerAdapter;
import com.almeza.app.ui.util.FragmentHelper;
import com.almeza.app.ui.widget.MyRecyclerView;
import com.almeza.app.ui.widget.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.PublicIpServer;

@RunWith(RobolectricTestRunner.class)
public class PingFragmentTest {
    MainActivity activity;
    PingFragment ping;
    SearchBar bar;

    void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        ping = (PingFragment) FragmentHelper.findFragment(activity.getFragmentManager(), pager,
                (TabPagerAdapter) pager.getAdapter(), 0);
        bar = v(R.id.search_input);
    }

    <T extends View> T v(int id) {
        return ping.getView().findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling and sleeping 20 ms give about 20 seconds before the final
        // assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Lets at least 500 ms of real time pass while the looper keeps running, so late output or
     * requests can arrive.
     */
    static void pause() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Replaces the shadow ConnectivityManager's active network and returns the previous one, so a
     * test can go offline with null and restore the network afterwards.
     */
    NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return old;
    }

    String toast() {
        // Also asserts that exactly one toast was shown since the last reset, so the check cannot
        // pass on an earlier toast.
        assertEquals(1, ShadowToast.shownToastCount());
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    List<String> values() {
        List<String> values = new ArrayList<>();
        for (HistoryEntry e : HistoryDao.queryResults(activity.getContentResolver(), 1)) {
            values.add(e.value);
        }
        return values;
    }

    /**
     * Types the host, calls start once to begin the ping and once more while it is loading, then
     * waits for it to end; the run must still yield four reply lines.
     */
    List<String> runPing(Runnable start, String typed) throws InterruptedException {
        bar.setText(typed);
        start.run();
        // While the ping runs, the empty view shows ping_host formatted with the host exactly as
        // typed.
        assertEquals(activity.getString(R.string.ping_host, typed), ((TextView) v(android.R.id.empty)).getText().toString());
        assertEquals(View.VISIBLE, v(R.id.ping_loading).getVisibility());
        start.run();
        // The loading indicator is hidden when the ping ends; the pause then lets any trailing
        // lines arrive before the rows are counted.
        waitFor(() -> v(R.id.ping_loading).getVisibility() == View.GONE);
        pause();
        List<String> lines = new ArrayList<>();
        int replies = 0;
        for (HostItem item : ping.hostItems) {
            lines.add(item.text);
            replies += item.text.contains(" bytes from ") ? 1 : 0;
        }
        assertEquals(4, replies);
        return lines;
    }

    @Test
    public void pingShowsTheSystemPingLinesAndSavesTheHost() throws Exception {
        launch();
        List<String> lines = runPing(() -> v(R.id.ping).performClick(), "127.0.0.1");
        // The header shows a 15-byte payload, or 43 bytes once the 20-byte IPv4 and 8-byte ICMP
        // headers are added.
        assertEquals("PING 127.0.0.1 (127.0.0.1) 15(43) bytes of data.", lines.get(0));
        // Mixed-case LocalHost is accepted, pinged as localhost and saved in lower case.
        lines = runPing(() -> bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH), "LocalHost");
        assertTrue(lines.get(0).startsWith("PING localhost"));
        assertEquals(View.GONE, v(android.R.id.empty).getVisibility());
        assertEquals(List.of("localhost", "127.0.0.1"), values());
        waitFor(() -> ping.suggestionAdapter.getCount() == 2);
    }

    @Test
    public void pingRefusesBadInputAndNoNetwork() {
        launch();
        bar.setText("ab");
        // The bar rejects the appended underscore, keeps ab and shows the invalid_character toast.
        bar.getText().append("_");
        assertEquals("ab", bar.getText().toString());
        assertEquals(activity.getString(R.string.invalid_character), toast());
        // Empty text, a label starting with a hyphen and an empty label between dots must all fail
        // host validation.
        for (String text : new String[] { "", "-x", "a..b" }) {
            ShadowToast.reset();
            bar.setText(text);
            v(R.id.ping).performClick();
            assertEquals(activity.getString(R.string.invalid_domain_name_or_ip), toast());
        }
        // With no active network the ping is refused before it starts: no loading indicator, no
        // rows, and no history beyond the seeded host.
        network(null);
        ShadowToast.reset();
        bar.setText("127.0.0.1");
        v(R.id.ping).performClick();
        assertEquals(activity.getString(R.string.no_internet_connection), toast());
        assertEquals(View.GONE, v(R.id.ping_loading).getVisibility());
        assertTrue(ping.hostItems.isEmpty());
        assertEquals(List.of("127.0.0.1"), values());
    }

    @Test
    public void tappingALineCopiesIt() throws Exception {
        launch();
        bar.setText("127.0.0.1");
        v(R.id.ping).performClick();
        RecyclerView list = v(android.R.id.list);
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String line = ping.hostItems.get(1).text;
        assertEquals(line, shadowOf(dialog).getMessage().toString());
        // The neutral button of the line dialog must put the line's text on the clipboard.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(line, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    View row(int position) {
        return ping.suggestionPopup.getListView().getChildAt(position);
    }

    void touchBar() {
        // A down and an up event at (1, 1) make a tap on the bar, which must open the suggestion
        // popup.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertTrue(ping.isPopupShowing());
    }

    void deleteRow(int position) {
        // A long click on a popup row opens the delete confirmation, and its yes button is pressed
        // straight away.
        row(position).performLongClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void suggestionsFillDeleteAndClose() throws Exception {
        // Saved before launch, so the first suggestion load lists example.com above the seeded
        // 127.0.0.1.
        HistoryDao.add(RuntimeEnvironment.getApplication().getContentResolver(), new HistoryEntry(1, "example.com"));
        launch();
        waitFor(() -> ping.suggestionAdapter.getCount() == 2);
        touchBar();
        row(0).performClick();
        assertFalse(ping.isPopupShowing());
        assertEquals("example.com", bar.getText().toString());
        // Choosing a row puts its value in the bar with the cursor at the end; 11 is the length of
        // example.com.
        assertEquals(11, bar.getSelectionStart());
        touchBar();
        deleteRow(0);
        waitFor(() -> ping.suggestionAdapter.getCount() == 1);
        assertEquals(List.of("127.0.0.1"), values());
        // The remaining row is the reserved seeded host: deleting it only shows the reserved_item
        // toast, and the row stays.
        deleteRow(0);
        assertEquals(activity.getString(R.string.reserved_item), toast());
        assertEquals(List.of("127.0.0.1"), values());
        // The first back press only closes the popup, so the activity keeps running.
        activity.onBackPressed();
        assertFalse(ping.isPopupShowing());
        assertFalse(activity.isFinishing());
        // Clearing the bar reopens the popup, so one back press closes it and the next one
        // finishes the activity.
        v(R.id.clear).performClick();
        assertEquals("", bar.getText().toString());
        assertTrue(ping.isPopupShowing());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    String sendConnectivity() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return ((TextView) v(R.id.public_ip)).getText().toString();
    }

    @Test
    public void publicIpShowsWhenTheNetworkComesUp() throws Exception {
        // The server is stopped in finally, even when the wait fails.
        PublicIpServer server = PublicIpServer.start();
        try {
            launch();
            sendConnectivity();
            waitFor(() -> ((TextView) v(R.id.public_ip)).getText().toString().equals("127.0.0.1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void publicIpKeepsTheHeaderWithoutNetworkOrServer() throws Exception {
        launch();
        int[] finished = { 0 };
        // Counts every request the Volley queue finishes, whether it succeeds or fails.
        MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished[0]++);
        NetworkInfo network = network(null);
        String before = sendConnectivity();
        // While offline, the broadcast must queue no request, so none has finished after half a
        // second.
        pause();
        assertEquals(0, finished[0]);
        network(network);
        sendConnectivity();
        // Back online, exactly one request runs; once it finishes without an answer, the header
        // keeps its earlier text.
        waitFor(() -> finished[0] == 1);
        assertEquals(before, sendConnectivity());
    }

    @Test
    public void pingerRunsOnePingPerTtlInTurn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> cmds = new ArrayList<>();
        // These resources record every string they format, so the ping commands that Pinger builds
        // through getString can be checked.
        Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id, Object... args) {
                String s = super.getString(id, args);
                cmds.add(s);
                return s;
            }
        };
        Pinger pinger = new Pinger(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        });
        List<String> events = new CopyOnWriteArrayList<>();
        pinger.setListener(new Pinger.PingListener() {
            public void onPingOutput(int channel, String output) {
                events.add(channel + output);
            }

            public void onPingFinished() {
                events.add("end");
            }
        });
        // Three runs follow in turn, each a single ping with TTL 1, 2 and 3 and a 15-byte payload,
        // as the recorded commands show.
        pinger.startPinging("127.0.0.1", 3, 1, 15);
        waitFor(() -> events.stream().filter("end"::equals).count() == 3);
        String header = "1PING 127.0.0.1 (127.0.0.1) 15(43) bytes of data.";
        List<String> shape = new ArrayList<>();
        for (String e : events) {
            // Every output line arrives on channel 1, which is prefixed to its text.
            assertTrue(e, e.startsWith("1") || e.equals("end"));
            if (e.equals("end") || e.equals(header) || e.contains(" bytes from ")) {
                // Other lines, such as statistics, are dropped, which leaves a header, a reply and
                // an end for each run, in order.
                shape.add(e.contains(" bytes from ") ? "reply" : e);
            }
        }
        assertEquals(List.of(header, "reply", "end", header, "reply", "end", header, "reply", "end"), shape);
        assertEquals(List.of("ping -c 1 -t 1 -s 15 127.0.0.1", "ping -c 1 -t 2 -s 15 127.0.0.1",
                "ping -c 1 -t 3 -s 15 127.0.0.1"), cmds);
        events.clear();
        // An invalid host ends at once: only the finished event arrives, with no output.
        pinger.startPinging("-x", 1, 1, 15);
        waitFor(() -> events.contains("end"));
        assertEquals(List.of("end"), events);
    }

    @Test
    public void listAndEmptyViewFollowRangeChangesOfANewAdapter() {
        launch();
        MyRecyclerView list = v(android.R.id.list);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return rows.size();
            }
        };
        // The adapter is set twice, and the empty view must still follow its range changes.
        list.setAdapter(rowsAdapter);
        list.setAdapter(rowsAdapter);
        // With zero items the empty view shows and the list is hidden; inserting one item swaps
        // them, and removing it swaps them back.
        assertEquals(View.VISIBLE, v(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        rows.add("line");
        rowsAdapter.notifyItemInserted(0);
        assertEquals(View.GONE, v(android.R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        rows.clear();
        rowsAdapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, v(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
