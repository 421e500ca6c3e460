package com.almeza.app.model;

/**
 * One tab of the pager: its icon and title resources.
 */
public class TabInfo {
    public int iconRes;
    /**
     * Both fields hold resource ids, not the resolved text or drawable.
     */
    public int title;

    public TabInfo(int iconRes, int title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
