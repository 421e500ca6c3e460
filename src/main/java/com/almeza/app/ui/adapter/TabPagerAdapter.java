/*
 * Supplies the fragments and tab header views for a tabbed screen. getCount follows the size of
 * the TabInfo list, while getItem maps positions 0, 1 and 2 to the ping, whois and FAQ fragments.
 * The list must therefore hold at most three entries, in that order. createTabView builds each
 * header from the title and icon in the same list.
 */
package com.almeza.app.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almeza.app.R;
import com.almeza.app.model.TabInfo;
import com.almeza.app.ui.fragment.FaqFragment;
import com.almeza.app.ui.fragment.PingFragment;
import com.almeza.app.ui.fragment.WhoisFragment;

import java.util.List;

/**
 *  选项卡适配器
 **/
public class TabPagerAdapter extends FragmentPagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<TabInfo> tabs;
    int iconSize;

    public TabPagerAdapter(Context context, FragmentManager fm, List<TabInfo> tabs) {
        super(fm);

        this.context = context;
        this.tabs = tabs;
        this.inflater = LayoutInflater.from(context);
        // Read once here, in pixels, so every tab icon gets the same square size in createTabView.
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = PingFragment.newInstance();
                break;
            case 1:
                fragment = WhoisFragment.newInstance();
                break;
            case 2:
                fragment = FaqFragment.newInstance();
                break;
            default:
                // Any position beyond 2 throws; this happens when the tab list has more than three
                // entries.
                throw new IllegalStateException("getItem");
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public View createTabView(int position) {
        View view = inflater.inflate(R.layout.tab_item, null);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setText(tabs.get(position).title);

        Drawable icon = ContextCompat.getDrawable(context, tabs.get(position).iconRes);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
        // iconSize by iconSize and placed to the left of the text.
        icon.setBounds(0, 0, iconSize, iconSize);
        title.setCompoundDrawables(icon, null, null, null);

        return title;
    }
}
