package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One connection of a stand-in websocket that is told of the state's changes while it is open: it
 * joins the state's listeners when it opens and leaves them when it closes or fails, and sends the
 * book's levels as changes to what it sent last.
 */
abstract class ListeningSocket<T> extends WebSocketListener {
    private final List<Consumer<T>> listeners;
    private final Consumer<T> onChange = this::changed;
    WebSocket socket;

    ListeningSocket(List<Consumer<T>> listeners) {
        this.listeners = listeners;
    }

    /** what changed, told under the exchange's lock */
    abstract void changed(T change);

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        listeners.add(onChange);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        listeners.remove(onChange);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        listeners.remove(onChange);
    }

    /** the levels (price -> amount) that changed from before to after; a level gone has amount "0" */
    static Map<String, String> diff(Map<String, String> before, Map<String, String> after) {
        Map<String, String> d = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : after.entrySet()) {
            if (!e.getValue().equals(before.get(e.getKey()))) d.put(e.getKey(), e.getValue());
        }
        for (String price : before.keySet()) if (!after.containsKey(price)) d.put(price, "0");
        return d;
    }
}
