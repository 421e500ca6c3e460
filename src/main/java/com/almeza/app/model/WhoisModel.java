/*
 * Defines the outcome codes that a whois lookup can report.
 */
package com.almeza.app.model;

public class WhoisModel {

    public enum WhoisStatus {
        OK, NOT_FOUND, UNSUPPORTED_TLDS, WHOIS_SERVER_NULL, WHOIS_SERVER_TIMEOUT,
        REGISTRAR_WHOIS_SERVER_TIMEOUT, NETWORK_TIMEOUT
    }
}
