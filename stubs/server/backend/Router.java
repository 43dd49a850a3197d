package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Routes of one API: method and path pattern ({name} matches one segment) to a handler. Each API
 * (main, contract, OTC) wraps the handler's result in its own envelope.
 */
class Router {

    interface Handler {
        Object handle(Call call);
    }

    /** One request: its path parameters, query, JSON body and the caller's session. */
    static class Call {
        final Exchange ex;
        final RecordedRequest request;
        final HttpUrl url;
        final Matcher path;
        private JsonObject body;

        Call(Exchange ex, RecordedRequest request, HttpUrl url, Matcher path) {
            this.ex = ex;
            this.request = request;
            this.url = url;
            this.path = path;
        }

        String path(int i) {
            return path.group(i);
        }

        String query(String name) {
            return url.queryParameter(name);
        }

        int intQuery(String name, int def) {
            try {
                return Integer.parseInt(query(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        JsonObject body() {
            if (body == null) {
                String text = request.getBody().readUtf8();
                try {
                    JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
                    body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException ex) {
                    throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "body is not JSON");
                }
            }
            return body;
        }

        String body(String name) {
            JsonElement v = body().get(name);
            return v == null || v.isJsonNull() ? null : v.getAsString();
        }

        Exchange.Session session() {
            return ex.session(request.getHeader("Authorization"));
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        /** no {name} in it: it goes before a pattern that also fits the path (accounts/details before accounts/{id}) */
        final boolean literal;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-z_]+}", "([^/]+)"));
            this.handler = handler;
            this.literal = !path.contains("{");
        }
    }

    private final Exchange ex;
    private final List<Route> routes = new ArrayList<>();

    Router(Exchange ex) {
        this.ex = ex;
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** The result of the route for this request; refused with 404 or 405 when none fits. */
    Object handle(RecordedRequest request, HttpUrl url, String path) {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!r.literal || !m.matches()) continue;
            pathKnown = true;
            if (r.method.equals(request.getMethod())) return r.handler.handle(new Call(ex, request, url, m));
        }
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.literal || !m.matches()) continue;
            pathKnown = true;
            if (r.method.equals(request.getMethod())) return r.handler.handle(new Call(ex, request, url, m));
        }
        if (pathKnown) throw new Exchange.Refused(405, Exchange.NOT_FOUND, "method not allowed");
        throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such endpoint: " + path);
    }
}
