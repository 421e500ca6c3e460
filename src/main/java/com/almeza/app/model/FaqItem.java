package com.almeza.app.model;

/**
 * A FAQ link: the title shown in the list and the url opened on a tap.
 */
public class FaqItem {
    public String title;
    public String url;

    /**
     * Both references are stored as given, with no checks.
     */
    public FaqItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
