/*
 * Shows a three-page tabbed screen whose pages hold the ping, whois and FAQ fragments, with a help
 * button, a banner ad and a rating prompt. onCreate wires these in a fixed order: the tab list
 * must exist before the pager adapter, the adapter before the TabLayout is attached, and the ad
 * view must be bound before ads are loaded. Page changes and back presses look up the fragment on
 * the current page through FragmentHelper.findFragment and call into it. The current page index is
 * saved and restored under the "activated" key, so rotation keeps the selected tab.
 */
package com.almeza.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.almeza.app.model.TabInfo;
import com.almeza.app.provider.PreferenceStore;
import com.almeza.app.ui.adapter.TabPagerAdapter;
import com.almeza.app.ui.fragment.dialog.AboutDialog;
import com.almeza.app.ui.fragment.dialog.RateDialog;
import com.almeza.app.ui.fragment.FaqFragment;
import com.almeza.app.ui.fragment.PingFragment;
import com.almeza.app.ui.fragment.WhoisFragment;
import com.almeza.app.ui.util.FragmentHelper;
import com.almeza.app.usage.LaunchCounter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    List<TabInfo> tabItems;
    TabLayout tabLayout;
    AdView adView;
    /**
     * Hides the banner when a request fails and shows it once an ad arrives, so a failed load
     * leaves no empty space in the layout.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            adView.setVisibility(View.GONE);
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
        }
    };

    private void bindAdView() {
        adView = (AdView) findViewById(R.id.adView);
    }


    private void setStatusBarColor() {
        FragmentHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    /**
     * setupWithViewPager creates one tab per adapter page, so this must run after setupPager; each
     * generated tab is then given the adapter's custom view for its index.
     */
    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(this, getFragmentManager(), tabItems);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
    }

    /**
     * Shows the rating dialog only from the second counted launch on (count greater than 1), and
     * only while the "rate_this_app" preference is still true, which it is by default.
     */
    private void showRateDialogIfNeeded() {
        int c = LaunchCounter.getLaunchCount(this);
        if (c > 1) {
            boolean show = PreferenceStore.getBoolean(this, "rate_this_app", true);
            if (show) {
                new RateDialog().show(getFragmentManager(), this.getClass().getName());
            }
        }
    }

    /**
     * The order here sets the page order: ping at index 0, whois at 1 and FAQs at 2, which
     * onPageSelected and onBackPressed depend on.
     */
    private void initTabItems() {
        tabItems = new ArrayList<>();
        tabItems.add(new TabInfo(R.drawable.ic_connection, R.string.tab_ping));
        tabItems.add(new TabInfo(R.drawable.ic_whois, R.string.tab_whois));
        tabItems.add(new TabInfo(R.drawable.ic_faqs, R.string.tab_faqs));
    }

    private void setupHelpButton() {
        // show about dialog
        findViewById(android.R.id.button1).setOnClickListener(this);
    }

    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView.setAdListener(adListener);
        adView.loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Steps run in dependency order: initTabItems feeds setupPager, setupPager feeds setupTabs,
     * and bindAdView must come before initAds, which uses adView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarColor();
        setupHelpButton();
        initTabItems();
        setupPager();
        setupTabs();
        bindAdView();
        showRateDialogIfNeeded();
        initAds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "activated" and read back in onRestoreInstanceState to reselect the same
        // page.
        outState.putInt("activated", pager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pager.setCurrentItem(savedInstanceState.getInt("activated"));
    }

    @Override
    protected void onDestroy() {
        // adView is null if onCreate never reached bindAdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each page's fragment is refreshed when it becomes visible: the ping page's empty state, the
     * whois suggestions, and a reset of the FAQ page.
     */
    @Override
    public void onPageSelected(int position) {
        // refresh fragment state
        switch (position) {
            case 0:
                PingFragment ping = (PingFragment) FragmentHelper.findFragment(getFragmentManager(), pager, pagerAdapter, pager.getCurrentItem());
                ping.refreshEmptyState();
                break;
            case 1:
                WhoisFragment whois = (WhoisFragment) FragmentHelper.findFragment(getFragmentManager(), pager, pagerAdapter, pager.getCurrentItem());
                whois.reloadSuggestions();
                break;
            case 2:
                FaqFragment faq = (FaqFragment) FragmentHelper.findFragment(getFragmentManager(), pager, pagerAdapter, pager.getCurrentItem());
                faq.reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // On the ping page, a visible popup is closed first; the activity only handles back
        // normally when no popup is showing.
        if (pager.getCurrentItem() == 0) {
            PingFragment ping = (PingFragment) FragmentHelper.findFragment(getFragmentManager(), pager, pagerAdapter, pager.getCurrentItem());
            if (ping != null) {
                if (ping.isPopupShowing()) {
                    ping.dismissPopup();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button1:
                new AboutDialog().show(getFragmentManager(),
                        AboutDialog.class.getName());
                break;
            default:
                break;
        }
    }

}
