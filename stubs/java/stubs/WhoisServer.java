// Stand-in for the internet's whois servers (TLD and registrar) on 127.0.0.1:43, answering from stubs/whois-domains.txt.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WhoisServer {
    private final ServerSocket socket = new ServerSocket();
    private final Map<String, List<String>> records = new HashMap<>();

    private WhoisServer() throws IOException {
    }

    public static WhoisServer start() throws IOException {
        WhoisServer s = new WhoisServer();
        s.load();
        s.socket.setReuseAddress(true);
        s.socket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 43));
        Thread t = new Thread(s::serve, "whois-stub");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    // Records are blocks of "Key: Value" lines split by blank lines; each starts with "Domain Name: ...".
    private void load() throws IOException {
        List<String> block = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/whois-domains.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) continue;
            if (line.trim().isEmpty()) {
                add(block);
                block = new ArrayList<>();
            } else {
                block.add(line.trim());
            }
        }
        add(block);
    }

    private void add(List<String> block) {
        if (!block.isEmpty()) records.put(key(block.get(0).substring(block.get(0).indexOf(':') + 1)), block);
    }

    private static String key(String domain) {
        return domain.trim().toLowerCase(Locale.ROOT);
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket c = socket.accept()) {
                c.setSoTimeout(5000);
                String q = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = c.getOutputStream();
                out.write(answer(q == null ? "" : q.trim()).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
                // a closed server socket ends the loop; a failed client is dropped
            }
        }
    }

    /**
     * Unlike real whois, where each TLD registry and registrar server answers only for its own
     * names, this single server answers every query from one record set, whatever host the client
     * meant to reach.
     */
    String answer(String query) {
        boolean tld = query.toLowerCase(Locale.ROOT).startsWith("domain ");
        String domain = tld ? query.substring(7).trim() : query;
        List<String> rec = records.get(key(domain));
        if (rec == null) {
            return key(domain).endsWith(".org") && !tld ? "NOT FOUND\r\n" : "No match for \"" + domain + "\".\r\n";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : rec) {
            if (!tld || line.startsWith("Domain Name:") || line.startsWith("Registrar:")
                    || line.startsWith("Registrar WHOIS Server:")) {
                sb.append(line).append("\r\n");
            }
        }
        return sb.toString();
    }
}
