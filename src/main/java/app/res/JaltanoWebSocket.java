/*
 * Keeps one process-wide protobuf WebSocket connection and multiplexes reference-counted
 * subscriptions for accounts, margin accounts, spot and margin orders, candles, depth, tickers and
 * trades over it. Each subscribe method builds a request whose id is "<type>/<uuid>", increments a
 * RefCounter for that type, filters the shared response stream through ResponseMatcher and a
 * market check, and hands mapped patches to a PatchListener. Disposing the returned handle runs
 * the stream's cancel action, which releases the counter and may send an unsubscribe request. The
 * subscriptions list is the shared state: onEvent resends every entry on each Open event, and
 * clearSubscriptions drops the account-bound entries when onTokenChanged sees a logout or a
 * different user. getInstance must succeed before anything else, and it needs a configured domain.
 */
package app.res;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.internal.DebugLog;
import com.jaltano.internal.ProtoMapper;
import com.jaltano.internal.RefCounter;
import com.jaltano.internal.StateHolder;
import com.jaltano.internal.WebSocketProtos;
import com.jaltano.model.AccountPatch;
import com.jaltano.model.Candle;
import com.jaltano.model.CandlePatch;
import com.jaltano.model.DepthPatch;
import com.jaltano.model.MarginAccountPatch;
import com.jaltano.model.OrderPatch;
import com.jaltano.model.TickerPatch;
import com.jaltano.model.TradePatch;

import io.reactivex.Flowable;
import socket.ApiBuilder;
import socket.SocketEvents;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import adapters.RxAdapters;
import app.util.EventListenerFactory;
import app.util.RequestInterceptor;
import api.Subscription;
import converters.ProtoConverter;
import factory.WebSocketFactory;
import annotations.Receive;
import annotations.Send;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance; the private constructor wires the socket service once and
 * keeps listening to its events for the life of the process.
 */
public class JaltanoWebSocket {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to threads that skip the synchronized block.
     */
    static volatile JaltanoWebSocket instance;

    /**
     * Lifecycle handed to the socket builder; sync and clearSubscriptions both call reset and then
     * connect on it, in that order.
     */
    private final StateHolder lock;
    private final WebSocketService service;
    /**
     * Every live subscribe request in creation order, replayed by onEvent on each Open event so a
     * reconnect restores the streams. Entries leave through a stream's cancel action or through
     * clearSubscriptions; removal relies on protobuf value equality, and the UUID in each request
     * id keeps two calls with the same arguments distinct.
     */
    private final List<WebSocketProtos.Request> subscriptions = new ArrayList<>();

    /**
     * Raw token without the "Bearer " prefix; an empty value means logged out, and the four
     * account-bound subscribe methods refuse to run while it is empty.
     */
    private String token;
    /**
     * "-1" stands for no known user; onTokenChanged compares the decoded id against this to detect
     * a user switch.
     */
    private String userId = "-1";
    /**
     * Written only by onEvent and read only by isConnected.
     */
    private boolean connected = false;

    private JaltanoWebSocket(Application application) {
        // Checked first because buildRequest builds the socket URL from the domain, so without it
        // no connection could be formed.
        if (!AppConfig2.hasDomain()) {
            throw new RuntimeException("No domain, you must set before you can access this class.");
        }
        lock = new StateHolder();
        // Seeds the token from configuration so the first Open event can authenticate before
        // onTokenChanged is ever called.
        token = AppConfig2.getToken();
        // Builds the service from an OkHttp client with the request interceptor and event-listener
        // factory, a request supplier, the Rx adapter that turns the Receive methods into
        // Flowables, and the protobuf converter for Request and Response messages.
        service = new ApiBuilder.Builder()
                .webSocketFactory(WebSocketFactory.create(new OkHttpClient.Builder()
                        .addInterceptor(new RequestInterceptor())
                        .eventListenerFactory(new EventListenerFactory.Factory())
                        .build(), JaltanoWebSocket::buildRequest))
                .lifecycle(lock)
                .addAdapterFactory(new RxAdapters.RxFactory())
                .addConverter(new ProtoConverter())
                .build()
                .create(WebSocketService.class);

        // The returned Disposable is discarded, so this event subscription stays active for the
        // whole life of the singleton and onEvent sees every event.
        service.events().subscribe(this::onEvent);
    }

    /**
     * Sends one authenticate request with the device id and the token as "Bearer <token>"; no
     * reply is awaited, and its "authenticate" id prefix matches the type of no subscribe request,
     * so no ResponseMatcher accepts the reply.
     */
    private void authenticate(String accessToken) {
        String requestId = "authenticate/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setAuthenticateCustomerRequest(WebSocketProtos.AuthenticateCustomerRequest.newBuilder()
                        .setDeviceId(AppConfig2.getDeviceId())
                        .setToken("Bearer " + accessToken)
                        .build())
                .setRequestId(requestId)
                .build();
        service.send(request);
    }

    /**
     * Double-checked locking: the outer check avoids synchronizing once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static JaltanoWebSocket getInstance(Application application) {
        if (instance == null) {
            synchronized (JaltanoWebSocket.class) {
                if (instance == null) {
                    instance = new JaltanoWebSocket(application);
                }
            }
        }
        return instance;
    }

    /**
     * Error payloads match neither isSnapshot nor isUpdate, so each consumer checks the three
     * cases independently and at most one fires per response.
     */
    private boolean isError(WebSocketProtos.Response response) {
        return response.getPayloadCase() == WebSocketProtos.Response.PayloadCase.ERROR;
    }

    private boolean isSnapshot(WebSocketProtos.Response response) {
        // Classifies by the protobuf payload-case constant name, so a case such as
        // ACCOUNTS_SNAPSHOT becomes "accounts_snapshot" and matches; a response whose case ends in
        // neither word, such as PAYLOAD_NOT_SET, reaches no listener callback.
        return response.getPayloadCase().name().toLowerCase().endsWith("snapshot");
    }

    private boolean isUpdate(WebSocketProtos.Response response) {
        // Same name test with "update"; ResponseMatcher also relies on it to let updates through
        // without a matching UUID.
        return response.getPayloadCase().name().toLowerCase().endsWith("update");
    }

    /**
     * Supplies the handshake request: the URL is built from the configured domain on every call,
     * and the Sec-WebSocket-Protocol header asks the server for the "proto" subprotocol that the
     * protobuf converter expects.
     */
    private static Request buildRequest() {
        return new Request.Builder()
                .url("wss://" + AppConfig2.getDomain() + "/ws/v2")
                .header("Sec-WebSocket-Protocol", "proto")
                .build();
    }

    /**
     * Tracks connection state from socket events; any other event type is only logged.
     */
    private void onEvent(SocketEvents.Event event) throws Exception {
        DebugLog.debug("JaltanoWebSocket", "event: " + event.getClass().getName());
        if (event instanceof SocketEvents.Event.Open) {
            connected = true;    //Socket连接上时
            // The authenticate request is sent before the replay loop, so on the wire it precedes
            // the account-bound subscriptions that depend on it; with an empty token only
            // market-data requests are useful.
            if (!TextUtils.isEmpty(token)) {
                authenticate(token);
            }
            // Resends each stored request with its original id, so the ResponseMatcher filters
            // already attached to those streams keep matching the new replies.
            for (WebSocketProtos.Request request : subscriptions) {
                service.send(request);
            }
        } else if (event instanceof SocketEvents.Event.Closed ||
                event instanceof SocketEvents.Event.Failure ||
                event instanceof SocketEvents.Event.Canceled) {
            // Subscriptions are left in the list on close, failure or cancel, so the next Open
            // event replays them.
            connected = false;   //Socket断开时
        }
    }

    /**
     * Drops the subscriptions tied to the logged-in user (accounts, margin accounts, spot orders,
     * margin orders) and leaves market-data ones in place. Each dropped entry has its counter
     * released without sending an unsubscribe; later, when that stream is disposed, its cancel
     * action finds the request missing from the list and skips a second release.
     */
    private void clearSubscriptions() {
        lock.reset();
        Iterator<WebSocketProtos.Request> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            WebSocketProtos.Request request = iterator.next();
            // The type is the id prefix, for example "subscribe_orders" from
            // "subscribe_orders/<uuid>", which is the same name the subscribe method passed to
            // RefCounter.getInstance, so the same counter is released.
            String[] requestParts = request.getRequestId().split("/");
            String requestType = requestParts[0];
            RefCounter counter = RefCounter.getInstance(requestType);
            boolean removed = false;
            // Account counters use the type name itself as their single key, mirroring the
            // increment in subscribeAccounts and subscribeMarginAccounts.
            if (requestType.equals("subscribe_accounts")) {
                counter.release("subscribe_accounts");
                removed = true;
            }
            if (requestType.equals("subscribe_margin_accounts")) {
                counter.release("subscribe_margin_accounts");
                removed = true;
            }
            if (requestType.equals("subscribe_orders")) {
                // Order counters are keyed by market, so the market is read back from the stored
                // request; margin orders read the same field because both order methods build a
                // SubscribeViewerOrdersRequest.
                counter.release(request.getSubscribeViewerOrdersRequest().getMarket());
                removed = true;
            }
            if (requestType.equals("subscribe_margin_orders")) {
                counter.release(request.getSubscribeViewerOrdersRequest().getMarket());
                removed = true;
            }
            if (removed) {
                // Removing through the iterator is required; removing from the list inside a
                // for-each would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        // Paired with the reset at the start of the method, with the list already pruned in
        // between.
        lock.connect();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Cycles the lifecycle without touching subscriptions; if an Open event follows, onEvent
     * authenticates again and replays the unchanged list.
     */
    public void sync() {
        lock.reset();
        lock.connect();
    }

    /**
     * Reads the user id and the expiry from the token payload. An empty token logs out;
     * a malformed or expired token, or one with id "0", is ignored.
     */
    protected void onTokenChanged(String newToken) {
        // The local userId shadows the field; the field is changed only through this.userId
        // further down.
        String userId = "";
        boolean validToken = true;

        if (TextUtils.isEmpty(newToken)) {
            validToken = false;
        } else {
            // A token must split into exactly three dot-separated parts; only the middle part is
            // decoded as the JSON payload.
            String[] parts = newToken.split("\\.");
            if (parts.length != 3) {   //无效的token时
                validToken = false;
            } else {
                try {
                    // This local shadows the token field. The field changes only below, after
                    // every check has passed. The URL-safe payload is mapped to the default
                    // alphabet first, and flag 0 is Base64.DEFAULT.
                    String token = new String(Base64.decode(parts[1].replace('-', '+').replace('_', '/'), 0));
                    JSONObject json = new JSONObject(token);
                    userId = json.optString("id");
                    // "exp" is in seconds and is scaled to milliseconds to compare with
                    // currentTimeMillis; a payload without "exp" yields 0, so it counts as
                    // expired, while a missing "id" yields "" and passes the "0" check.
                    long expires = json.optLong("exp") * 1000;
                    if (userId.equals("0") || expires < System.currentTimeMillis()) {
                        validToken = false;
                    }
                } catch (Exception e) {
                    // Any Base64 or JSON parse failure is treated as an invalid token rather than
                    // propagated to the caller.
                    validToken = false;
                }
            }
        }

        if (!validToken) {   //无效的token
            // Only an empty token logs out; a malformed or expired one returns here and leaves the
            // current token, user id and subscriptions unchanged.
            if (TextUtils.isEmpty(newToken)) {
                // Subscriptions are cleared only when a session existed, so repeated logouts do
                // not reset the lifecycle each time.
                if (!TextUtils.isEmpty(token)) {
                    clearSubscriptions();
                }
                token = "";
                this.userId = "-1";
            }
            return;
        }

        // A valid token is stored even when the user is unchanged, so later reconnects
        // authenticate with the newest one.
        token = newToken;
        // A re-login by the same user keeps the viewer streams; any other id clears them. Since
        // the constructor leaves userId at "-1", the first valid token always clears, even when
        // the token read at startup belonged to the same user.
        if (!this.userId.equals(userId)) {
            this.userId = userId;
            clearSubscriptions();
        }
        // Authenticates right away; if the socket is not open yet, the next Open event
        // authenticates again with the stored token.
        authenticate(newToken);
    }

    /**
     * Subscribe to account updates
     */
    public Subscription subscribeAccounts(PatchListener<List<AccountPatch>, AccountPatch> listener) {
        // Without a token the listener gets error code 45001 with a not-logged-in message and a
        // handle with no Disposable, whose unsubscribe does nothing; no request is sent or
        // counted.
        if (TextUtils.isEmpty(token)) {   //如果没有登录,则返回
            if (listener != null) {
                listener.onError(new RequestTimeoutException(45001L, "Login status error: not logged in"));
            }
            return new SubscriptionHandle(null);
        }

        String requestId = "subscribe_accounts/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeViewerAccountsRequest(WebSocketProtos.SubscribeViewerAccountsRequest.newBuilder().build())
                .setRequestId(requestId)
                .build();
        // The counter is looked up per type name and the account stream has no parameters, so
        // every call increments the one key "subscribe_accounts".
        final RefCounter counter = RefCounter.getInstance("subscribe_accounts");
        counter.increment("subscribe_accounts");

        // Snapshots and errors pass only with this request's UUID, while account updates pass for
        // any "subscribe_accounts" request, so concurrent account subscriptions all see every
        // update.
        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))   //建立request和response的关系,从responses中过滤
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // The contains check skips the release when clearSubscriptions has already
                        // released and removed this request; a non-null release result is what
                        // triggers the unsubscribe message.
                        if (subscriptions.contains(request) && counter.release("subscribe_accounts") != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeViewerAccountsRequest(WebSocketProtos.UnsubscribeViewerAccountsRequest.newBuilder().build())
                                    .build());
                        }
                        // Runs whether or not the unsubscribe was sent, so a cancelled request is
                        // never replayed on reconnect.
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        // A null listener is allowed: the stream still runs and keeps the server
                        // subscription alive, but every payload is dropped.
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<AccountPatch> list = new ArrayList<>();
                                for (WebSocketProtos.Account account : response.getAccountsSnapshot().getAccountsList()) {
                                    list.add(ProtoMapper.toAccountPatch(account));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toAccountPatch(response.getAccountUpdate().getAccount()));
                            }
                            if (isError(response)) {
                                // Server error payloads are delivered as RequestTimeoutException
                                // carrying the server's code and message, with no check on the
                                // kind of error.
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                });
        // The response filter is attached before the request goes out, so a snapshot that arrives
        // immediately is not missed; the request is then stored for replay on later Open events.
        service.send(request);
        subscriptions.add(request);
        // Calling unsubscribe disposes the Rx chain, which cancels upstream and runs the
        // doOnCancel action above.
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to candles for the given market
     */
    public Subscription subscribeCandles(final String market, final int limit,
                                         final Candle.Period period, final PatchListener<List<CandlePatch>, CandlePatch> listener) {
        String requestId = "subscribe_candles/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeMarketCandlesRequest(WebSocketProtos.SubscribeMarketCandlesRequest.newBuilder()
                        .setMarket(market)
                        .setLimit(limit)
                        .setPeriod(ProtoMapper.toProtoPeriod(period))
                        .build())
                .setRequestId(requestId)
                .build();
        // The key concatenates the market with the period's string form, so the same market at two
        // periods is counted as two separate keys.
        final RefCounter counter = RefCounter.getInstance("subscribe_candles");
        counter.increment(market + period);

        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .filter(new Predicate<WebSocketProtos.Response>() {
                    @Override
                    public boolean test(WebSocketProtos.Response response) {
                        boolean valid = true;
                        // ResponseMatcher accepts candle updates by type alone, so this check
                        // keeps only updates for this market and period; snapshots and errors are
                        // already tied to this request's id.
                        if (isUpdate(response)) {
                            WebSocketProtos.Candle candle = response.getCandleUpdate().getCandle();
                            if (!market.equals(candle.getMarket()) ||
                                    candle.getPeriod() != ProtoMapper.toProtoPeriod(period)) {
                                valid = false;
                            }
                        }
                        return valid;
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // A non-null release result sends an unsubscribe for this market and
                        // period; the list entry is removed either way.
                        if (counter.release(market + period) != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeMarketCandlesRequest(WebSocketProtos.UnsubscribeMarketCandlesRequest.newBuilder()
                                            .setMarket(market)
                                            .setPeriod(ProtoMapper.toProtoPeriod(period))
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {   //收取推送回来的数据
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<CandlePatch> list = new ArrayList<>();
                                for (WebSocketProtos.Candle candle : response.getCandlesSnapshot().getCandlesList()) {
                                    list.add(ProtoMapper.toCandlePatch(candle));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toCandlePatch(response.getCandleUpdate().getCandle()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                });
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to depth data for the given market
     */
    public Subscription subscribeDepth(final String market, final PatchListener<DepthPatch, DepthPatch> listener) {
        String requestId = "subscribe_depth/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeMarketDepthRequest(WebSocketProtos.SubscribeMarketDepthRequest.newBuilder()
                        .setMarket(market)
                        .build())
                .setRequestId(requestId)
                .build();
        // Depth counts are keyed by market only, so two depth subscriptions for the same market
        // share one count.
        final RefCounter counter = RefCounter.getInstance("subscribe_depth");
        counter.increment(market);

        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .filter(new Predicate<WebSocketProtos.Response>() {
                    @Override
                    public boolean test(WebSocketProtos.Response response) {
                        boolean valid = true;
                        if (isUpdate(response)) {
                            // Narrows type-matched depth updates to this market.
                            if (!market.equals(response.getDepthUpdate().getDepth().getMarket())) {
                                valid = false;
                            }
                        }
                        return valid;
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // The unsubscribe uses the key returned by release as the market, rather
                        // than the captured market argument.
                        String key = counter.release(market);
                        if (key != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeMarketDepthRequest(WebSocketProtos.UnsubscribeMarketDepthRequest.newBuilder()
                                            .setMarket(key)
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                // Depth snapshots carry a single depth object rather than a list,
                                // which is why both listener type parameters are DepthPatch.
                                listener.snapshot(ProtoMapper.toDepthPatch(response.getDepthSnapshot().getDepth()));
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toDepthPatch(response.getDepthUpdate().getDepth()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                });
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to margin account updates
     */
    public Subscription subscribeMarginAccounts(PatchListener<List<MarginAccountPatch>, MarginAccountPatch> listener) {
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onError(new RequestTimeoutException(45001L, "Login status error: not logged in"));
            }
            return new SubscriptionHandle(null);
        }

        String requestId = "subscribe_margin_accounts/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeViewerMarginAccountsRequest(WebSocketProtos.SubscribeViewerMarginAccountsRequest.newBuilder()
                        .build())
                .setRequestId(requestId)
                .build();
        // One key for margin accounts, like the spot account counter but under its own type name.
        final RefCounter counter = RefCounter.getInstance("subscribe_margin_accounts");
        counter.increment("subscribe_margin_accounts");

        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // Same guard as the account stream: skipped when clearSubscriptions
                        // already released this request.
                        if (subscriptions.contains(request) && counter.release("subscribe_margin_accounts") != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeViewerMarginAccountsRequest(WebSocketProtos.UnsubscribeViewerMarginAccountsRequest.newBuilder()
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<MarginAccountPatch> list = new ArrayList<>();
                                for (WebSocketProtos.MarginMarketAccount account : response.getMarginAccountsSnapshot().getAccountsList()) {
                                    list.add(ProtoMapper.toMarginAccountPatch(account));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toMarginAccountPatch(response.getMarginAccountUpdate().getAccount()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                });
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to margin orders of the logged-in account for the given market.
     */
    public Subscription subscribeMarginOrders(final String market, PatchListener<List<OrderPatch>, OrderPatch> listener) {
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onError(new RequestTimeoutException(45001L, "Login status error: not logged in"));
            }
            return new SubscriptionHandle(null);
        }

        String requestId = "subscribe_margin_orders/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeViewerOrdersRequest(WebSocketProtos.SubscribeViewerOrdersRequest.newBuilder()
                        .setBusinessUnit(WebSocketProtos.BusinessUnit.MARGIN)
                        .setMarket(market)
                        .build())
                .setRequestId(requestId)
                .build();
        // Spot and margin order counters are separate instances, so the same market is counted
        // independently under each type.
        final RefCounter counter = RefCounter.getInstance("subscribe_margin_orders");
        counter.increment(market);

        // Unlike most streams here, this chain passes an ErrorHandler, so an error in the Rx
        // stream reaches listener.onError as an ApiException instead of going to RxJava's default
        // handler.
        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .filter(new Predicate<WebSocketProtos.Response>() {
                    @Override
                    public boolean test(WebSocketProtos.Response response) {
                        boolean valid = true;
                        // The matcher checks only the "subscribe_margin_orders" prefix and this
                        // checks only the market; the business unit of the order update is not
                        // inspected.
                        if (isUpdate(response)) {
                            WebSocketProtos.Order order = response.getOrderUpdate().getOrder();
                            if (!market.equals(order.getMarket())) {
                                valid = false;
                            }
                        }
                        return valid;
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // The unsubscribe repeats the MARGIN business unit and market so it
                        // mirrors the subscribe request.
                        if (subscriptions.contains(request) && counter.release(market) != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeViewerOrdersRequest(WebSocketProtos.UnsubscribeViewerOrdersRequest.newBuilder()
                                            .setBusinessUnit(WebSocketProtos.BusinessUnit.MARGIN)
                                            .setMarket(market)
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<OrderPatch> list = new ArrayList<>();
                                for (WebSocketProtos.Order order : response.getOrdersSnapshot().getOrdersList()) {
                                    list.add(ProtoMapper.toOrderPatch(order));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toOrderPatch(response.getOrderUpdate().getOrder()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                }, new ErrorHandler(listener));
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to spot orders of the logged-in account for the given market.
     */
    public Subscription subscribeOrders(final String market, PatchListener<List<OrderPatch>, OrderPatch> listener) {
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onError(new RequestTimeoutException(45001L, "Login status error: not logged in"));
            }
            return new SubscriptionHandle(null);
        }

        String requestId = "subscribe_orders/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeViewerOrdersRequest(WebSocketProtos.SubscribeViewerOrdersRequest.newBuilder()
                        .setBusinessUnit(WebSocketProtos.BusinessUnit.SPOT)
                        .setMarket(market)
                        .build())
                .setRequestId(requestId)
                .build();
        // Keyed by market under the "subscribe_orders" type, which is also the name
        // clearSubscriptions uses to find this counter.
        final RefCounter counter = RefCounter.getInstance("subscribe_orders");
        counter.increment(market);

        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .filter(new Predicate<WebSocketProtos.Response>() {
                    @Override
                    public boolean test(WebSocketProtos.Response response) {
                        boolean valid = true;
                        // Keeps only order updates for this market among all updates that carry
                        // the "subscribe_orders" type.
                        if (isUpdate(response)) {
                            WebSocketProtos.Order order = response.getOrderUpdate().getOrder();
                            if (!market.equals(order.getMarket())) {
                                valid = false;
                            }
                        }
                        return valid;
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // Sends the SPOT unsubscribe only when the request is still listed and
                        // release returns a key.
                        if (subscriptions.contains(request) && counter.release(market) != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeViewerOrdersRequest(WebSocketProtos.UnsubscribeViewerOrdersRequest.newBuilder()
                                            .setBusinessUnit(WebSocketProtos.BusinessUnit.SPOT)
                                            .setMarket(market)
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<OrderPatch> list = new ArrayList<>();
                                for (WebSocketProtos.Order order : response.getOrdersSnapshot().getOrdersList()) {
                                    list.add(ProtoMapper.toOrderPatch(order));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toOrderPatch(response.getOrderUpdate().getOrder()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                }, new ErrorHandler(listener));
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to tickers for the given markets.
     */
    public Subscription subscribeTickers(final List<String> markets, PatchListener<List<TickerPatch>, TickerPatch> listener) {
        String requestId = "subscribe_tickers/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeMarketsTickerRequest(WebSocketProtos.SubscribeMarketsTickerRequest.newBuilder()
                        .addAllMarkets(markets)
                        .build())
                .setRequestId(requestId)
                .build();
        // Each market in the list is incremented on its own key, so overlapping ticker
        // subscriptions share per-market counts.
        final RefCounter counter = RefCounter.getInstance("subscribe_tickers");
        counter.incrementAll(markets.toArray(new String[0]));

        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .filter(new Predicate<WebSocketProtos.Response>() {   // only updates for the subscribed markets
                    @Override
                    public boolean test(WebSocketProtos.Response response) {
                        boolean valid = true;
                        if (isUpdate(response)) {
                            WebSocketProtos.Ticker ticker = response.getTickerUpdate().getTicker();
                            // Uses List.contains on the caller's list, so the check is linear in
                            // the number of markets and follows later changes the caller makes to
                            // that list.
                            if (!markets.contains(ticker.getMarket())) {
                                valid = false;
                            }
                        }
                        return valid;
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // All keys returned by releaseAll go out together in one unsubscribe; an
                        // empty result sends nothing.
                        List<String> keys = counter.releaseAll(markets.toArray(new String[0]));
                        if (!keys.isEmpty()) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeMarketsTickerRequest(WebSocketProtos.UnsubscribeMarketsTickerRequest.newBuilder()
                                            .addAllMarkets(keys)
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<TickerPatch> list = new ArrayList<>();
                                // A ticker snapshot is delivered as one list covering every ticker
                                // it carries.
                                for (WebSocketProtos.Ticker ticker : response.getTickersSnapshot().getTickersList()) {
                                    list.add(ProtoMapper.toTickerPatch(ticker));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toTickerPatch(response.getTickerUpdate().getTicker()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                });
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Subscribe to trades for the given market.
     */
    public Subscription subscribeTrades(final String market, int limit, PatchListener<List<TradePatch>, TradePatch> listener) {
        String requestId = "subscribe_trades/" + UUID.randomUUID();
        final WebSocketProtos.Request request = WebSocketProtos.Request.newBuilder()
                .setSubscribeMarketTradesRequest(WebSocketProtos.SubscribeMarketTradesRequest.newBuilder()
                        .setMarket(market)
                        .setLimit(limit)
                        .build())
                .setRequestId(requestId)
                .build();
        // Trade counts are keyed by market; the limit is not part of the key, so subscriptions
        // with different limits share a count.
        final RefCounter counter = RefCounter.getInstance("subscribe_trades");
        counter.increment(market);

        Disposable disposable = service.responses()
                .filter(new ResponseMatcher(request))
                .filter(new Predicate<WebSocketProtos.Response>() {
                    @Override
                    public boolean test(WebSocketProtos.Response response) {
                        boolean valid = true;
                        // Narrows type-matched trade updates to this market.
                        if (isUpdate(response)) {
                            WebSocketProtos.Trade trade = response.getTradeUpdate().getTrade();
                            if (!market.equals(trade.getMarket())) {
                                valid = false;
                            }
                        }
                        return valid;
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() {
                        // The unsubscribe uses the key from release as its market, as the depth
                        // stream does.
                        String key = counter.release(market);
                        if (key != null) {
                            service.send(WebSocketProtos.Request.newBuilder()
                                    .setUnsubscribeMarketTradesRequest(WebSocketProtos.UnsubscribeMarketTradesRequest.newBuilder()
                                            .setMarket(key)
                                            .build())
                                    .build());
                        }
                        subscriptions.remove(request);
                    }
                })
                .subscribe(new Consumer<WebSocketProtos.Response>() {
                    @Override
                    public void accept(WebSocketProtos.Response response) {
                        if (listener != null) {
                            if (isSnapshot(response)) {
                                List<TradePatch> list = new ArrayList<>();
                                for (WebSocketProtos.Trade trade : response.getTradesSnapshot().getTradesList()) {
                                    list.add(ProtoMapper.toTradePatch(trade));
                                }
                                listener.snapshot(list);
                            }
                            if (isUpdate(response)) {
                                listener.update(ProtoMapper.toTradePatch(response.getTradeUpdate().getTrade()));
                            }
                            if (isError(response)) {
                                listener.onError(new RequestTimeoutException(response.getError().getCode(), response.getError().getMessage()));
                            }
                        }
                    }
                });
        service.send(request);
        subscriptions.add(request);
        return new SubscriptionHandle(disposable);
    }

    /**
     * Callback contract for one subscription: snapshot receives the initial state (a list, or one
     * object for depth), update receives one changed item, and onError receives server error
     * payloads, the not-logged-in error and, for the order streams, Rx stream errors.
     */
    public interface PatchListener<T, R> {
        void snapshot(T data);

        void update(R data);

        void onError(ApiException cause);
    }

    /**
     * Its annotations are read by the socket builder; every subscribe method calls responses()
     * separately and filters the decoded Response stream for itself.
     */
    private interface WebSocketService {
        @Receive
        Flowable<SocketEvents.Event> events();

        @Send
        void send(WebSocketProtos.Request request);

        @Receive
        Flowable<WebSocketProtos.Response> responses();
    }

    /**
     * A response must carry a non-empty id containing "/", and its type prefix must equal the
     * request's. Updates then pass on type alone, while snapshots and errors also need the same
     * UUID: for request "subscribe_depth/a1", a depth update with id "subscribe_depth/b2" passes,
     * but a depth snapshot with that id is rejected.
     */
    private class ResponseMatcher implements Predicate<WebSocketProtos.Response> {   //匹配request和response
        private final WebSocketProtos.Request request;

        ResponseMatcher(final WebSocketProtos.Request request) {
            this.request = request;
        }

        @Override
        public boolean test(WebSocketProtos.Response response) {
            // A response with no id, or an id without the separator, matches no subscription at
            // all.
            if (!TextUtils.isEmpty(response.getRequestId()) && response.getRequestId().contains("/")) {
                String[] requestParts = request.getRequestId().split("/");
                String requestType = requestParts[0];
                String requestId = requestParts[1];
                String[] responseParts = response.getRequestId().split("/");
                String responseType = responseParts[0];
                String responseId = responseParts[1];
                // A type mismatch rejects every response, whatever its payload case.
                if (requestType.equals(responseType)) {
                    if (isUpdate(response)) {
                        return true;
                    } else {
                        return requestId.equals(responseId);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Wraps the Rx Disposable behind the Subscription interface; a null Disposable, used on the
     * not-logged-in paths, makes unsubscribe a no-op.
     */
    private static class SubscriptionHandle implements Subscription {
        private final Disposable disposable;

        SubscriptionHandle(final Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void unsubscribe() {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Holds the raw PatchListener type so one class serves listeners of any patch type; only the
     * two order subscriptions pass one.
     */
    private static class ErrorHandler implements Consumer<Throwable> {
        private final PatchListener listener;

        ErrorHandler(PatchListener listener) {
            this.listener = listener;
        }

        @Override
        public void accept(Throwable cause) {
            if (listener != null) {
                // Wraps the Rx failure with a fixed message and keeps the original throwable as
                // the cause.
                listener.onError(new ApiException("WebSocket subscribe error", cause));
            }
        }
    }
}
