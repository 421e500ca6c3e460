package com.almeza.app.model;

/**
 * How to ask a TLD's whois server: its name, the query format, the text of a not-found reply and
 * whether the registrar's whois server is asked next.
 */
public class TldInfo {
    public String whoisServer;
    /**
     * A format with one %s for the domain, or null, as .org uses.
     */
    public String queryFormat;
    public String notFoundText;
    /**
     * In TldRegistry only .com and .net set this to true.
     */
    public boolean followRegistrar;

    public TldInfo(String whoisServer, String queryFormat, String notFoundText, boolean followRegistrar) {
        this.whoisServer = whoisServer;
        this.queryFormat = queryFormat;
        this.notFoundText = notFoundText;
        this.followRegistrar = followRegistrar;
    }
}
