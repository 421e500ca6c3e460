/*
 * Robolectric tests of the pager's three pages inside MainActivity: the FAQ list and its links,
 * the offline toast, tab icons and switching, reloading whois suggestions, the ping page's empty
 * view, and keeping the current tab across recreation. A new activity is built before each test;
 * the helpers find a page's fragment by the pager's switcher tag and wait for asynchronous loads
 * by polling.
 */
package com.almeza.app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almeza.app.MainActivity;
import com.almeza.app.R;
import com.almeza.app.model.HistoryEntry;
import com.almeza.app.model.HostItem;
import com.almeza.app.provider.HistoryDao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, each time sleeping 20 ms and then advancing the main looper by 20
        // ms, which gives a background load about 10 seconds; the final assertTrue fails the test
        // if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.tabs);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    private void tap(int tab) {
        ((View) tabs().getTabAt(tab).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(int i) {
        // The tag uses the position as the item id part of android:switcher:<pager id>:<item id>.
        return (T) activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    private RecyclerView faqList() throws InterruptedException {
        tap(2);
        RecyclerView list = page(2).getView().findViewById(android.R.id.list);
        // The three seeded bookmarks load asynchronously, so the list is ready once it has three
        // child rows.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private String nextUrl() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void faqTabListsTheBookmarksAndOpensThem() throws Exception {
        RecyclerView list = faqList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("What is ping?", "What is whois?", "What is an IP address?"), titles);
        // Row 1 is the second seeded bookmark, so the started intent must carry its link.
        list.getChildAt(1).performClick();
        assertEquals("https://en.wikipedia.org/wiki/WHOIS", nextUrl());
        page(2).getView().findViewById(R.id.discover).performClick();
        assertEquals("market://search?q=pub:almeza", nextUrl());
    }

    @Test
    public void faqWithoutNetworkShowsAToastInstead() throws Exception {
        RecyclerView list = faqList();
        // With the active network cleared, the tap must start nothing and show the
        // no_internet_connection toast instead.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_internet_connection),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void tabsShowTheirIconsAndPages() {
        int[] icons = { R.drawable.ic_connection, R.drawable.ic_whois, R.drawable.ic_faqs };
        // Visiting 1, then 2, then 0 makes every tap change the current page, since the pager
        // starts on page 0.
        for (int i : new int[] { 1, 2, 0 }) {
            TextView tab = (TextView) tabs().getTabAt(i).getCustomView();
            assertEquals(icons[i], shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId());
            tap(i);
            assertEquals(i, pager().getCurrentItem());
        }
    }

    @Test
    public void selectingWhoisReloadsSuggestionsAndPingHidesTheEmptyView() throws Exception {
        WhoisFragment whois = page(1);
        // Waits until loader 2 is gone, so the later count of 1 comes from the reload done when
        // the tab is selected.
        waitFor(() -> whois.loaderManager.getLoader(2) == null);
        HistoryDao.add(activity.getContentResolver(), new HistoryEntry(2, "example.com"));
        tap(1);
        waitFor(() -> whois.suggestionAdapter.getCount() == 1);
        assertEquals("example.com", whois.suggestionAdapter.getItem(0).value);

        PingFragment ping = page(0);
        View empty = ping.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The item goes straight into the list with no adapter notification; selecting the ping
        // tab must then hide the empty view.
        ping.hostItems.add(new HostItem("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.1 ms"));
        tap(0);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void currentTabSurvivesRecreation() throws Exception {
        tap(2);
        // recreate destroys and rebuilds the activity, so the activity field is refreshed before
        // any view is read.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(tabs().getTabAt(2).isSelected());
        // The FAQ list must load again in the rebuilt activity.
        faqList();
    }
}
