package com.almeza.app.util;

import java.util.regex.Pattern;

public class HostValidator {

    /**
     * Dot-separated labels of ASCII letters, digits and hyphens, ending in a TLD.
     */
    static final Pattern DOMAIN = Pattern.compile(
            "([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]([A-Za-z0-9-]*[A-Za-z0-9])?");

    static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static boolean isValidDomain(String host) {
        return DOMAIN.matcher(host).matches();
    }

    /**
     * An IPv4 address, or localhost, the name of this machine's own address.
     */
    public static boolean isValidIp(String host) {
        return IPV4.matcher(host).matches() || "localhost".equalsIgnoreCase(host);
    }
}
