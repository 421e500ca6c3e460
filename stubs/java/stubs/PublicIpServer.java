// Stand-in for the public-IP endpoint http://api.almeza.com/ip on 127.0.0.1:80: answers {"public_ip":"<caller's address>"}.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PublicIpServer {
    private final HttpServer server;

    private PublicIpServer(HttpServer server) {
        this.server = server;
    }

    public static PublicIpServer start() throws IOException {
        // Callers reach it over loopback, so it reports a loopback address, not a public one.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
        s.createContext("/", ex -> {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = ("{\"public_ip\":\"" + ip + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        s.start();
        return new PublicIpServer(s);
    }

    public void stop() {
        server.stop(0);
    }
}
