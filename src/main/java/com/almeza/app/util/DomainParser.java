package com.almeza.app.util;

import java.net.IDN;

public class DomainParser {

    /**
     * Gives the ASCII (IDN) form of a domain text, or the text itself where it has none.
     */
    public static String normalize(String text) {
        try {
            return IDN.toASCII(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Gives the host to ping from the search bar's text.
     */
    public static String parse(String text) {
        return normalize(text.trim());
    }
}
