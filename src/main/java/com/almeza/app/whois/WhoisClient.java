package com.almeza.app.whois;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks whois servers over TCP port 43.
 */
public class WhoisClient {

    static final int PORT = 43;
    /**
     * In milliseconds. The same limit applies to the connect and to each read.
     */
    static final int TIMEOUT = 10000;

    /**
     * Returns the server's whole reply, or an empty string on failure or timeout.
     */
    public String query(String server, String text) {
        StringBuilder reply = new StringBuilder();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server, PORT), TIMEOUT);
            // A read that waits longer than 10 s throws SocketTimeoutException, an IOException, so
            // any partial reply is dropped.
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            // The whois query is one line ended by CR LF.
            out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Reads until the server closes the connection. Each line ending becomes \n.
            for (String line; (line = in.readLine()) != null; ) {
                reply.append(line).append('\n');
            }
        } catch (IOException e) {
            return "";
        }
        return reply.toString();
    }

    /**
     * Returns group 1 of the first match of regex in the reply, trimmed, or null without a match.
     */
    public String extract(String reply, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(reply);
        // regex must have a capturing group, or group(1) throws.
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
