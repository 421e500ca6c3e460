// Stand-in for android.net.http.AndroidHttpClient (missing from SDK 35's android-all); only Volley's pre-API-9 path uses it.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
    private AndroidHttpClient() {
    }

    public static DefaultHttpClient newInstance(String userAgent) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
