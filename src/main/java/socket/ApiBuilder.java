/*
 * Turns an annotated interface into a socket client. The Builder gathers a factory, a lifecycle
 * and ordered lists of stream adapters and converters. The constructor subscribes to the lifecycle
 * at once, and each state runs onState to open or cancel the socket. create returns a dynamic
 * proxy. Its Send methods pass through send and a converter. Its Receive methods are served from
 * two shared processors fed by Listener: events for connection changes and frames for raw text or
 * bytes. socket, wanted and retry are read and changed only under the instance monitor.
 */
package socket;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import annotations.Receive;
import annotations.Send;
import factory.WebSocketFactory;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Builds a socket service from an interface: a {@link Send} method writes its argument as a frame,
 * a {@link Receive} method returns the stream of connection events or of received messages of its
 * element type. The socket is open while the lifecycle says so and is opened again after a
 * failure or a close by the server, 5 s later.
 */
public final class ApiBuilder {
    /** Tells the socket to be connected (true) or not (false). */
    public interface Lifecycle {
        Flowable<Boolean> states();
    }

    public interface StreamAdapter {
        boolean adapts(Class<?> returnType);

        Object adapt(Flowable<?> stream);
    }

    public interface MessageConverter {
        boolean converts(Type type);

        /** A String for a text frame or an okio ByteString for a binary one. */
        Object encode(Object message) throws Exception;

        /** Either text or bytes is set; null when the frame is not of this type. */
        Object decode(String text, ByteString bytes, Type type) throws Exception;
    }

    private static final long RECONNECT_SECONDS = 5;

    private final WebSocketFactory factory;
    private final List<StreamAdapter> adapters;
    private final List<MessageConverter> converters;
    /**
     * A BehaviorProcessor replays the latest event, so a late subscriber still learns the current
     * connection state. It is serialized because onState and the socket threads both call onNext.
     */
    private final FlowableProcessor<SocketEvents.Event> events = BehaviorProcessor.<SocketEvents.Event>create().toSerialized();
    /**
     * Frames that arrive with no subscriber are lost. Each frame is a two-slot array: slot 0 holds
     * text and slot 1 holds bytes, and the other slot is null.
     */
    private final FlowableProcessor<Object[]> frames = PublishProcessor.<Object[]>create().toSerialized();
    private boolean wanted;
    private WebSocket socket;
    private Disposable retry;

    private ApiBuilder(Builder builder) {
        factory = builder.factory;
        adapters = builder.adapters;
        converters = builder.converters;
        // A lifecycle that emits synchronously opens the socket before build returns. A missing
        // lifecycle throws NullPointerException here.
        builder.lifecycle.states().subscribe(this::onState);
    }

    private synchronized void onState(boolean connect) {
        wanted = connect;
        if (connect) {
            open();
        } else if (socket != null) {
            // socket is nulled before OkHttp reports the cancel through the listener. lost then
            // sees a different socket and ignores it, so no Failure event and no retry follow this
            // Canceled event.
            socket.cancel();
            socket = null;
            events.onNext(new SocketEvents.Event.Canceled());
        }
    }

    private synchronized void open() {
        // Any pending retry is dropped first. An explicit open from onState and a timer tick
        // therefore cannot both connect, and the checks below make a second open do nothing.
        if (retry != null) retry.dispose();
        if (!wanted || socket != null) return;
        socket = factory.open(new Listener());
    }

    private synchronized void lost(WebSocket webSocket, SocketEvents.Event event) {
        // Callbacks from a socket that was replaced or canceled are ignored.
        if (webSocket != socket) return;
        socket = null;
        events.onNext(event);
        if (wanted) {
            // Example: a failure at time t reconnects at t+5 s. If the lifecycle turns false
            // before then, open returns because wanted is false.
            retry = Flowable.timer(RECONNECT_SECONDS, TimeUnit.SECONDS).subscribe(t -> open());
        }
    }

    /**
     * Returns false, without encoding, while there is no socket. The converter is chosen by the
     * message's runtime class, and the first match in the order added wins.
     */
    private synchronized boolean send(Object message) throws Exception {
        if (socket == null) return false;
        Object frame = converterFor(message.getClass()).encode(message);
        return frame instanceof ByteString ? socket.send((ByteString) frame) : socket.send((String) frame);
    }

    private MessageConverter converterFor(Type type) {
        for (MessageConverter converter : converters) {
            if (converter.converts(type)) return converter;
        }
        throw new IllegalArgumentException("No converter for " + type);
    }

    private Flowable<?> receive(Method method) {
        // The element type is the first type argument of the declared return type:
        // Flowable<Ticker> gives Ticker. A raw return type fails the cast to ParameterizedType.
        Type element = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        // Only the exact type SocketEvents.Event selects the connection stream; a subtype is
        // treated as a message type.
        if (element == SocketEvents.Event.class) {
            return events;
        }
        final MessageConverter converter = converterFor(element);
        return frames.concatMap(frame -> {
            // The converter is chosen once per Receive call. A null decode marks a frame of
            // another type, which becomes empty and is skipped. concatMap keeps frames in arrival
            // order.
            Object message = converter.decode((String) frame[0], (ByteString) frame[1], element);
            return message == null ? Flowable.empty() : Flowable.just(message);
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.isAnnotationPresent(Send.class)) {
                // Only the first argument is sent. The result reaches the caller only when the
                // method returns primitive boolean; otherwise the caller gets null.
                boolean sent = send(args[0]);
                return method.getReturnType() == boolean.class ? sent : null;
            }
            if (method.isAnnotationPresent(Receive.class)) {
                for (StreamAdapter adapter : adapters) {
                    // The first adapter that accepts the declared return type wraps the stream.
                    if (adapter.adapts(method.getReturnType())) return adapter.adapt(receive(method));
                }
                throw new IllegalArgumentException("No stream adapter for " + method);
            }
            // Unannotated methods run on this ApiBuilder, not on the proxy. Object methods such as
            // toString work, but a service-only method has no matching receiver.
            return method.invoke(this, args);
        });
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            events.onNext(new SocketEvents.Event.Open());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.onNext(new Object[]{text, null});
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            frames.onNext(new Object[]{null, bytes});
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering the server's close with the normal code 1000 completes the handshake, so
            // onClosed follows and lost schedules a reconnect.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, new SocketEvents.Event.Closed());
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket, new SocketEvents.Event.Failure(t));
        }
    }

    /**
     * build hands these adapter and converter lists to ApiBuilder by reference, not as copies.
     * factory and lifecycle must be set before build.
     */
    public static final class Builder {
        private WebSocketFactory factory;
        private Lifecycle lifecycle;
        private final List<StreamAdapter> adapters = new ArrayList<>();
        private final List<MessageConverter> converters = new ArrayList<>();

        public Builder webSocketFactory(WebSocketFactory factory) {
            this.factory = factory;
            return this;
        }

        public Builder lifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder addAdapterFactory(StreamAdapter adapter) {
            adapters.add(adapter);
            return this;
        }

        public Builder addConverter(MessageConverter converter) {
            converters.add(converter);
            return this;
        }

        public ApiBuilder build() {
            return new ApiBuilder(this);
        }
    }
}
