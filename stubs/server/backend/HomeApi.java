package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The home and market screens' endpoints over {@link Home} and {@link Inbox}: the home
 * configuration, the help centre's articles (on the help-desk host), the message centre and the
 * SMS settings, a pair's opening prices and risk warnings; and the images those name.
 */
class HomeApi {
    private final Home home;
    private final Exchange ex;
    private final MainApi api;

    HomeApi(Home home, Exchange ex, MainApi api) {
        this.home = home;
        this.ex = ex;
        this.api = api;
    }

    void addTo(MainApi api) {
        api.route("GET", "lego/v1/config/app_home", c -> appHome());
        api.route("GET", "lego/v1/config/asset_pair_risk_warnings", c -> {
            JsonArray a = new JsonArray();
            synchronized (home) {
                List<String> warnings = home.riskWarnings.getOrDefault(ex.pair(c.query("asset_pair_uuid")).uuid, List.of());
                for (int i = 0; i < warnings.size(); i++) {
                    JsonObject w = new JsonObject();
                    w.addProperty("id", i + 1);
                    w.addProperty("content", warnings.get(i));
                    a.add(w);
                }
            }
            JsonObject o = new JsonObject();
            o.add("warnings", a);
            return o;
        });
        // the message centre: newest first, paged by the id of the last message given
        api.route("GET", "ntfy/v2/me/inbox/messages", c -> {
            List<Inbox.Message> all = ex.inbox.messages(c.session().userId, c.query("state"), c.query("message_type"));
            int limit = c.intQuery("limit", 10);
            String after = c.query("page_token");
            boolean started = after == null || after.isEmpty(), more = false;
            JsonArray a = new JsonArray();
            String last = null;
            for (Inbox.Message m : all) {
                if (!started) {
                    started = String.valueOf(m.id).equals(after);
                    continue;
                }
                if (a.size() >= limit) {
                    more = true;
                    break;
                }
                a.add(message(m));
                last = String.valueOf(m.id);
            }
            JsonObject o = new JsonObject();
            o.addProperty("total_records", all.size());
            o.addProperty("page_token", more ? last : "");
            o.add("messages", a);
            return o;
        });
        api.route("PATCH", "ntfy/v1/me/inbox/messages/read_all", c -> {
            ex.inbox.readAll(c.session().userId);
            return new JsonObject();
        });
        api.route("PATCH", "ntfy/v1/me/inbox/messages/{id}/read", c -> {
            int id;
            try {
                id = Integer.parseInt(c.path(1));
            } catch (NumberFormatException e) {
                throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such message");
            }
            ex.inbox.read(c.session().userId, id);
            return new JsonObject();
        });
        api.route("DELETE", "ntfy/v1/me/inbox/messages/clear", c -> {
            ex.inbox.clear(c.session().userId);
            return new JsonObject();
        });
        api.route("GET", "ntfy/v1/me/sms/setting", c -> smsSettings(ex.inbox.smsSettings(c.session().userId)));
        api.route("PATCH", "ntfy/v1/me/sms/setting", c -> {
            String userId = c.session().userId;
            boolean[] now = ex.inbox.smsSettings(userId);
            JsonObject b = c.body();
            ex.inbox.setSmsSettings(userId,
                    b.has("alert_message_enabled") ? b.get("alert_message_enabled").getAsBoolean() : now[0],
                    b.has("trade_message_enabled") ? b.get("trade_message_enabled").getAsBoolean() : now[1]);
            return new JsonObject();
        });
    }

    /** the help-desk host: the articles of a category, as the help centre's API lists them */
    MockResponse dispatchHelpdesk(RecordedRequest request, HttpUrl url, String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("api/v2/help_center/([^/]+)/categories/(\\d+)/articles\\.json").matcher(path);
        if (!m.matches() || !"GET".equals(request.getMethod())) {
            return MainApi.error(404, Exchange.NOT_FOUND, "no such endpoint: " + path);
        }
        long category = Long.parseLong(m.group(2));
        boolean ascending = "asc".equals(url.queryParameter("sort_order"));
        // Only the first page is served here: the page parameter is never read and no link to a
        // next page is returned, although count reports every matching article, whereas the help
        // centre itself would serve the later pages.
        int perPage = 30;
        try {
            perPage = Integer.parseInt(url.queryParameter("per_page"));
        } catch (RuntimeException ignored) {
            // the help centre's default page
        }
        List<Home.Article> list = new ArrayList<>();
        synchronized (home) {
            for (Home.Article a : home.articles) if (a.categoryId == category) list.add(a);
        }
        java.util.Comparator<Home.Article> byTime = java.util.Comparator.comparingLong(a -> a.createdAt);
        list.sort(ascending ? byTime : byTime.reversed());
        JsonArray a = new JsonArray();
        for (Home.Article x : list) {
            if (a.size() >= perPage) break;
            JsonObject o = new JsonObject();
            o.addProperty("id", x.id);
            o.addProperty("html_url", x.url());
            o.addProperty("title", x.title);
            o.addProperty("body", x.body);
            o.addProperty("locale", m.group(1));
            o.addProperty("created_at", Instant.ofEpochMilli(x.createdAt).toString());
            a.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("articles", a);
        r.addProperty("count", list.size());
        return Backend.json(200, r);
    }

    /** a plain shape in one colour for every image the configuration names (a placeholder) */
    static MockResponse image(String path) {
        // Every image path gets the same 342 by 140 PNG, filled with one colour derived from the
        // path's hash, whatever name it asks for, where the real server would serve the picture
        // the configuration names.
        BufferedImage img = new BufferedImage(342, 140, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2F6FEB ^ (path.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    /** the home: every pair featured, hot by the day's traded value, new with the latest listed first; the rest as the operator set it */
    private JsonObject appHome() {
        JsonObject c = new JsonObject();
        JsonArray featured = new JsonArray();
        for (Exchange.Pair p : ex.pairs.values()) featured.add(p.uuid);
        c.add("especially_asset_pair_uuids", featured);
        JsonArray hot = new JsonArray();
        for (Exchange.Pair p : api.ranked(5)) hot.add(spotEntry(p));
        c.add("hot_rank", hot);
        List<Exchange.Pair> listed = new ArrayList<>(ex.pairs.values());
        java.util.Collections.reverse(listed);
        JsonArray fresh = new JsonArray();
        for (Exchange.Pair p : listed) fresh.add(spotEntry(p));
        c.add("new_rank", fresh);
        synchronized (home) {
            c.add("banners", banners(home.banners));
            c.add("middle_banners", banners(home.middleBanners));
            JsonArray entries = new JsonArray();
            for (Home.QuickEntry e : home.quickEntries) {
                JsonObject o = new JsonObject();
                o.addProperty("title", e.title);
                o.addProperty("icon_url", e.imageUrl);
                o.addProperty("native_url", e.nativeUrl);
                o.addProperty("link_url", e.linkUrl);
                entries.add(o);
            }
            c.add("quick_entries", entries);
            if (home.barPop != null) c.add("bar_pop", pop(home.barPop, "HOME_BAR"));
            if (home.midPop != null) c.add("mid_pop", pop(home.midPop, "HOME_FULL"));
        }
        JsonObject r = new JsonObject();
        r.add("configs", c);
        return r;
    }

    private static JsonObject spotEntry(Exchange.Pair p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.uuid);
        o.addProperty("business_type", "SPOT");
        return o;
    }

    private static JsonArray banners(List<Home.Banner> list) {
        JsonArray a = new JsonArray();
        for (Home.Banner b : list) {
            JsonObject o = new JsonObject();
            o.addProperty("image_url", b.imageUrl);
            o.addProperty("link_url", b.linkUrl);
            o.addProperty("is_available", true);
            a.add(o);
        }
        return a;
    }

    private static JsonObject pop(Home.Pop p, String location) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("location", location);
        o.addProperty("interval", p.interval);
        o.addProperty("image_url", p.imageUrl);
        o.addProperty("link_url", p.linkUrl);
        return o;
    }

    /**
     * As OpenPrice: the pair's price when today began (in the zone of the caller's date_time, UTC
     * without one), 7, 30 and 90 days and a year before, and its first trade; "" where it had none.
     */
    static JsonObject openPrice(Exchange ex, Exchange.Pair p, String dateTime) {
        OffsetDateTime at;
        try {
            at = OffsetDateTime.parse(dateTime.trim().replace(" ", ""), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (RuntimeException e) {
            at = OffsetDateTime.now(ZoneOffset.UTC);
        }
        long now = at.toInstant().toEpochMilli();
        long today = at.toLocalDate().atStartOfDay().toInstant(at.getOffset()).toEpochMilli();
        List<Exchange.Trade> trades = ex.trades(p);
        JsonObject o = new JsonObject();
        o.addProperty("open_today", open(trades, today));
        o.addProperty("open_7day", open(trades, now - 7 * Market.DAY));
        o.addProperty("open_30day", open(trades, now - 30 * Market.DAY));
        o.addProperty("open_90day", open(trades, now - 90 * Market.DAY));
        o.addProperty("open_1year", open(trades, now - 365 * Market.DAY));
        o.addProperty("open_init", trades.isEmpty() ? "" : trades.get(trades.size() - 1).price.toPlainString());
        return o;
    }

    /** the last price before from, or the first one after it */
    private static String open(List<Exchange.Trade> newestFirst, long from) {
        if (newestFirst.isEmpty()) return "";
        BigDecimal open = Market.window(newestFirst, from)[0];
        return open.toPlainString();
    }

    private static JsonObject smsSettings(boolean[] s) {
        JsonObject o = new JsonObject();
        o.addProperty("alert_message_enabled", s[0]);
        o.addProperty("trade_message_enabled", s[1]);
        return o;
    }

    private static JsonObject message(Inbox.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("state", m.state);
        o.addProperty("publish_time", Instant.ofEpochMilli(m.time).toString());
        o.addProperty("message_type", m.type);
        o.addProperty("title", m.title);
        o.addProperty("content", m.content);
        o.addProperty("web_link", m.webLink);
        o.addProperty("app_link", m.appLink);
        return o;
    }
}
