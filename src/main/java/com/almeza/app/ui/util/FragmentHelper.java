/*
 * Collects static UI helpers for the activity and its fragments: setting the status bar colour,
 * finding a pager page's fragment, hiding the soft keyboard, toggling visibility and converting dp
 * to pixels.
 */
package com.almeza.app.ui.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.almeza.app.ui.adapter.TabPagerAdapter;

public class FragmentHelper {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Finds a page's fragment by the tag that the pager adapter gave it.
     */
    public static Fragment findFragment(FragmentManager fm, ViewPager pager, TabPagerAdapter adapter, int position) {
        // The tag has the form android:switcher:<pager id>:<item id>; findFragmentByTag gives null
        // while that page has not been created yet.
        return fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + adapter.getItemId(position));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes up no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5,
        // which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
