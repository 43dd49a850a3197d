package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The backend stand-in: one MockWebServer on loopback answering HTTPS for every host the app names
 * (DomainHolder's default domain, the domain list, the help desk), with a certificate it makes for
 * them, and dispatching each request by host and path to in-memory state ({@link Exchange}).
 */
public class Backend implements AutoCloseable {
    public static final String API_HOST = "h5.primary.example"; // api, h5 and contract
    public static final String OTC_HOST = "otc.primary.example";
    public static final String ENDPOINTS_HOST = "endpoints.example";
    public static final String HELPDESK_HOST = "helpdesk.example";
    public static final String STORAGE_HOST = "upload.storage.example"; // the uploads: the short video stand-in's, the payment methods' pictures
    public static final String[] HOSTS = {API_HOST, OTC_HOST, ENDPOINTS_HOST, HELPDESK_HOST, STORAGE_HOST};
    public static final String TRUST_STORE_PASSWORD = "stand-in";

    public final Exchange exchange = new Exchange();
    private final MainApi mainApi = new MainApi(exchange);
    public final Contract contract = new Contract(exchange);
    private final ContractApi contractApi = new ContractApi(contract);
    public final Otc otc = new Otc(exchange);
    public final Wallet wallet = new Wallet(exchange);
    public final Margin margin = new Margin(exchange);
    public final Grid grid = new Grid(exchange);
    public final Flash flash = new Flash(exchange);
    public final Pools pools = new Pools(exchange);
    public final Earn earn = new Earn(exchange);
    public final Trading trading = new Trading(exchange);
    public final Visa visa = new Visa(exchange, otc);
    public final Account account = new Account(exchange);
    public final Home home = new Home(exchange);
    private final HomeApi homeApi = new HomeApi(home, exchange, mainApi);
    private final OtcApi otcApi = new OtcApi(otc);
    private final AccountApi accountApi = new AccountApi(account);
    private final AppDownloads downloads = new AppDownloads(exchange);
    private MockWebServer server;
    /** the requests served, by path (the server's access log, counted) */
    public final java.util.Map<String, Integer> served = new java.util.concurrent.ConcurrentHashMap<>();
    private final HeldCertificate root;
    private final HandshakeCertificates serverCertificates;

    public Backend() {
        this(null);
    }

    /** Serves under the given root (a certificate and its key, as {@link #rootPem()} gives); null makes a new one. */
    public Backend(String rootPem) {
        new WalletApi(wallet, grid, trading, pools).addTo(mainApi);
        new MarginApi(margin).addTo(mainApi);
        new GridApi(grid).addTo(mainApi);
        new OtcProfileApi(otcApi).addMainTo(mainApi);
        new FlashApi(flash).addTo(mainApi);
        new LiquidityApi(pools).addTo(mainApi);
        new EarnApi(earn).addTo(mainApi);
        new TradingApi(trading).addTo(mainApi);
        new LedgerApi(exchange).addTo(mainApi);
        new VisaApi(visa).addTo(mainApi);
        accountApi.addTo(mainApi);
        homeApi.addTo(mainApi);
        contractApi.addTo(mainApi);
        root = rootPem != null ? HeldCertificate.decode(rootPem) : new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("backend stand-in root")
                .build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder()
                .signedBy(root)
                .commonName(API_HOST)
                .addSubjectAlternativeName("localhost");
        for (String host : HOSTS) leaf.addSubjectAlternativeName(host);
        serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), root.certificate())
                .build();
    }

    /** Listens on the loopback address (again after {@link #close()}); port 0 picks a free one. */
    public Backend start(int port) throws IOException {
        // a closed server can't listen again: each start listens with a new one on this state
        server = new MockWebServer();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return Backend.this.dispatch(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return MainApi.error(500, 49999, "internal error: " + e);
                }
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    public int port() {
        return server.getPort();
    }

    /** What a client must trust to talk to this server (tests give it to OkHttp directly). */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder().addTrustedCertificate(root.certificate()).build();
    }

    /** The root certificate and its private key, in PEM. */
    public String rootPem() {
        return root.certificatePem() + root.privateKeyPkcs8Pem();
    }

    /** Writes the trust store (PKCS12) holding this run's root certificate. */
    public void writeTrustStore(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("stand-in-root", root.certificate());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        Files.write(new File(file.getParentFile(), "root.pem").toPath(),
                root.certificatePem().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a hosts file for -Djdk.net.hosts.file pointing every host at the loopback address. */
    public static void writeHostsFile(File file) throws IOException {
        StringBuilder s = new StringBuilder();
        s.append(InetAddress.getLoopbackAddress().getHostAddress()).append(" localhost");
        for (String host : HOSTS) s.append(' ').append(host);
        s.append(" www.google.com"); // the internet the phone is on: Google's host answers the app's reachability check
        s.append('\n');
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    private MockResponse dispatch(RecordedRequest request) {
        // the name the client asked for: HTTP/1.1 Host or HTTP/2 :authority, without the port
        String host = request.getHeader("Host");
        if (host == null) host = request.getHeader(":authority");
        HttpUrl url = request.getRequestUrl();
        if (host == null) host = url != null ? url.host() : "";
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        String path = url == null ? "" : url.encodedPath();
        if (url != null && !url.pathSegments().isEmpty()) path = String.join("/", url.pathSegments());
        served.merge(path, 1, Integer::sum);
        switch (host) {
            case API_HOST:
                if (path.equals("api/switch/v1/status") && "GET".equals(request.getMethod())) return json(200, systemStatus());
                if (path.equals("api/switch/v3/status") && "GET".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(modulesCode());
                }
                // the contract account's records are asked of the main client, in its envelope
                if (path.equals("api/contract/v1/accounts/histories")) return mainApi.dispatch(request, url, path.substring(4));
                if (path.startsWith("api/contract/v1/")) return contractApi.dispatch(request, url, path.substring(16));
                if (path.startsWith(AppDownloads.PATH) && "GET".equals(request.getMethod())) return downloads.serve(path);
                if (path.startsWith("api/")) return mainApi.dispatch(request, url, path.substring(4));
                if (path.startsWith("images/") && "GET".equals(request.getMethod())) return HomeApi.image(path);
                if (path.equals("ws/v2")) {
                    return new MockResponse().setHeader("Sec-WebSocket-Protocol", "proto")
                            .withWebSocketUpgrade(new MainSocket(exchange, mainApi, margin));
                }
                if (path.equals("ws/contract/v3/realtime")) return new MockResponse().withWebSocketUpgrade(new ContractSocket(contractApi));
                break;
            case OTC_HOST:
                if (path.startsWith("api/otc/")) return otcApi.dispatch(request, url, path.substring(8));
                break;
            case HELPDESK_HOST:
                return homeApi.dispatchHelpdesk(request, url, path);
            case STORAGE_HOST:
                if (path.isEmpty() && "POST".equals(request.getMethod())) return accountApi.upload(request);
                if ("PUT".equals(request.getMethod())) return accountApi.put(request, path);
                // a payment method's picture, where its upload was kept
                okio.ByteString picture;
                synchronized (exchange) {
                    picture = path.startsWith("payment/") && "GET".equals(request.getMethod()) ? exchange.uploads.get(path) : null;
                }
                if (picture != null) return picture(picture, request.getHeader("Authorization") != null);
                break;
            case ENDPOINTS_HOST:
                if (path.equals("endpoints/available") && "GET".equals(request.getMethod())) return json(200, domainList());
                break;
            default:
                break;
        }
        return MainApi.error(404, Exchange.NOT_FOUND, "no such endpoint: " + host + "/" + path);
    }

    /** a kept picture: to the OTC client (signed in) in its envelope, base64 in imgdata, as a payment method's Edit reads it; to a plain download (an order's QR code) as it is */
    private static MockResponse picture(okio.ByteString picture, boolean otcClient) {
        if (!otcClient) return new MockResponse().setBody(new okio.Buffer().write(picture));
        JsonObject image = new JsonObject(), envelope = new JsonObject();
        image.addProperty("imgdata", picture.base64());
        envelope.addProperty("status", 200);
        envelope.addProperty("msg", "success");
        envelope.add("data", image);
        return json(200, envelope);
    }

    /** The domain list: the hosts this server answers, as one domain. */
    private static JsonObject domainList() {
        JsonObject d = new JsonObject();
        d.addProperty("name", "Stand-in");
        d.addProperty("host", API_HOST);
        d.addProperty("h5_host", API_HOST);
        d.addProperty("contract_host", API_HOST);
        d.addProperty("otc_host", OTC_HOST);
        JsonArray list = new JsonArray();
        list.add(d);
        JsonObject r = new JsonObject();
        r.add("api_endpoints", list);
        return r;
    }

    /** bare {"system": {"status": ...}}, as ServerStatus reads it */
    private JsonObject systemStatus() {
        JsonObject system = new JsonObject();
        synchronized (exchange) {
            system.addProperty("status", exchange.systemStatus);
        }
        JsonObject r = new JsonObject();
        r.add("system", system);
        return r;
    }

    /** ModulesStatus's code: one binary digit per module, in this order, 1 up and 0 under maintenance */
    private String modulesCode() {
        String[] modules = {"alert", "cf", "cmc", "contract", "info", "lego", "lty", "mg", "otc", "pm", "switch", "uc", "xn"};
        int code = 0;
        synchronized (exchange) {
            for (String m : modules) code = code * 2 + (exchange.modulesInMaintenance.contains(m) ? 0 : 1);
        }
        return String.valueOf(code);
    }

    static MockResponse json(int status, JsonElement body) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
}
