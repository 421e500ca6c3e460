package com.almeza.app.model;

/**
 * The outcome of a whois lookup, with the reply and the servers that were asked.
 */
public class WhoisResult {
    public WhoisModel.WhoisStatus status;
    public String response;
    public String domain;
    public String server;
    /**
     * The registrar's whois server, asked after server when the TLD follows registrars.
     */
    public String registrarServer;
}
