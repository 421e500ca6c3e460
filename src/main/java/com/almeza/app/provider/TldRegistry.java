package com.almeza.app.provider;

import com.almeza.app.model.TldInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The TLDs that whois lookups support, keyed by ".tld".
 */
public class TldRegistry {

    static final Map<String, TldInfo> TLDS = new HashMap<>();

    static {
        // One shared instance serves both .com and .net.
        TldInfo verisign = new TldInfo("whois.verisign-grs.com", "domain %s", "No match for", true);
        TLDS.put(".com", verisign);
        TLDS.put(".net", verisign);
        TLDS.put(".org", new TldInfo("whois.pir.org", null, "NOT FOUND", false));
    }

    /**
     * Returns null for a TLD that is not supported.
     */
    public static TldInfo find(String tld) {
        // Keys are lower case with a leading dot, so ".COM" is found but "com" is not. A null tld
        // throws.
        return TLDS.get(tld.toLowerCase());
    }
}
