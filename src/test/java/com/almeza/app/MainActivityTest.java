/*
 * Checks that a fresh MainActivity shows three tabs whose custom views carry the ping, whois and
 * FAQ titles in that order, with the pager starting on page 0.
 */
package com.almeza.app;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsThreeTabsWithThePingPageCurrent() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        int[] titles = { R.string.tab_ping, R.string.tab_whois, R.string.tab_faqs };
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            // Each tab's custom view is a TextView, so the title is read from that view rather
            // than from the tab's own text.
            TextView title = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }
}
