package com.almeza.app.model;

/**
 * A saved search: type 1 holds pinged hosts, type 2 whois domains. The popup shows text, and
 * value goes into the search bar.
 */
public class HistoryEntry {
    public long id;
    public int type;
    public String text;
    public String value;

    /**
     * id stays 0 until it is set from a database row.
     */
    public HistoryEntry(int type, String value) {
        this.type = type;
        this.value = value;
        // text starts out equal to value and can be changed later without touching value.
        this.text = value;
    }
}
