package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.tls.HandshakeCertificates;

/**
 * Calls a running {@link Backend} the way the app's clients do: HTTPS to the app's host names
 * (resolved to loopback here, as the hosts file does for a run), JSON bodies, Bearer token.
 */
class StandInClient {
    /** HTTP status and parsed body of one call */
    static class Reply {
        final int status;
        final JsonElement json;
        final JsonObject body; // null when the answer is not an object (the contract API's lists)

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
            this.body = json.isJsonObject() ? json.getAsJsonObject() : null;
        }

        JsonElement data() {
            return body.get("data");
        }
    }

    private final OkHttpClient http;
    private final String host;
    private final int port;
    String token;

    StandInClient(Backend backend) {
        HandshakeCertificates trust = backend.clientCertificates();
        http = new OkHttpClient.Builder()
                .sslSocketFactory(trust.sslSocketFactory(), trust.trustManager())
                .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .build();
        host = Backend.API_HOST;
        port = backend.port();
    }

    /** a call to the main API (paths under /api/ of the api host) */
    Reply call(String method, String path, JsonObject body) throws IOException {
        return call(method, "https://" + host + ":" + port + "/api/" + path, body, token);
    }

    /** a call to the OTC API with its own token (paths under /api/otc/ of the OTC host) */
    Reply otc(String method, String path, JsonObject body, String otcToken) throws IOException {
        return call(method, "https://" + Backend.OTC_HOST + ":" + port + "/api/otc/" + path, body, otcToken);
    }

    private Reply call(String method, String url, JsonObject body, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(url).header("Accept", "application/json");
        if (token != null) b.header("Authorization", "Bearer " + token);
        RequestBody rb = body == null ? ("GET".equals(method) ? null : RequestBody.create(new byte[0]))
                : RequestBody.create(body.toString(), MediaType.get("application/json; charset=UTF-8"));
        b.method(method, rb);
        try (Response r = http.newCall(b.build()).execute()) {
            return new Reply(r.code(), JsonParser.parseString(r.body().string()));
        }
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** register (code by email, verify, register) and keep the session token */
    Reply register(Backend backend, String email, String password) throws IOException {
        call("POST", "uc/v2/verifications", json("channel", "EMAIL", "type", "register", "email", email));
        String code = backend.exchange.lastCode(email);
        String proof = call("PATCH", "uc/v2/verifications/verify", json("type", "register", "email", email, "code", code))
                .data().getAsJsonObject().get("token").getAsString();
        Reply r = call("POST", "uc/v2/register", json("register_type", "EMAIL", "email", email,
                "password", password, "verification_token", proof));
        token = r.data().getAsJsonObject().get("token").getAsString();
        return r;
    }
}
