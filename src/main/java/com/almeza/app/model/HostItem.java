package com.almeza.app.model;

/**
 * One row of output: type 0 is a ping row, 1 a traceroute row.
 */
public class HostItem {
    public int type;
    public String title;
    public String summary;
    public String text;

    public HostItem(String line) {
        // Always starts as a ping row, with title and text both holding the line.
        this.type = 0;
        this.title = line;
        this.text = line;
    }
}
