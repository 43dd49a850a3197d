package factory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Opens websockets on one OkHttp client. The request is built again for every connection, so a
 * changed domain takes effect on the next connect.
 */
public final class WebSocketFactory {
    public interface RequestFactory {
        Request createRequest();
    }

    private final OkHttpClient client;
    private final RequestFactory requestFactory;

    private WebSocketFactory(OkHttpClient client, RequestFactory requestFactory) {
        this.client = client;
        this.requestFactory = requestFactory;
    }

    public static WebSocketFactory create(OkHttpClient client, RequestFactory requestFactory) {
        return new WebSocketFactory(client, requestFactory);
    }

    public WebSocket open(WebSocketListener listener) {
        return client.newWebSocket(requestFactory.createRequest(), listener);
    }
}
