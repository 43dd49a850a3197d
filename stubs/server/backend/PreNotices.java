package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The notices the trade pages show above their forms (GET lego/v1/notices/{location}, read as
 * PreNoticeMD): at most one per location (APP_SPOT_TRADING, APP_MARGIN_TRADING, APP_CONTRACT_TRADING),
 * posted by the operator with the time it is shown from and to. A location without one answers
 * {"notice": null}.
 */
public class PreNotices {
    public static class Notice {
        public final String id;
        final String title;
        final String content;
        final long start;
        final long end;

        Notice(String id, String title, String content, long start, long end) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.start = start;
            this.end = end;
        }
    }

    private final Exchange ex;
    private final Map<String, Notice> byLocation = new LinkedHashMap<>();
    private long nextId = 1;

    PreNotices(Exchange ex) {
        this.ex = ex;
    }

    /** posts the location's notice, shown from start to end (milliseconds), in place of the one it had */
    public Notice post(String location, String title, String content, long start, long end) {
        synchronized (ex) {
            Notice n = new Notice(String.valueOf(nextId++), title, content, start, end);
            byLocation.put(location, n);
            return n;
        }
    }

    /** takes the location's notice down */
    public void remove(String location) {
        synchronized (ex) {
            byLocation.remove(location);
        }
    }

    void addTo(MainApi api) {
        api.route("GET", "lego/v1/notices/{location}", c -> {
            Notice n;
            synchronized (ex) {
                n = byLocation.get(c.path(1));
            }
            JsonObject o = new JsonObject();
            if (n == null) {
                o.add("notice", JsonNull.INSTANCE);
                return o;
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("id", n.id);
            notice.addProperty("title", n.title);
            notice.addProperty("content", n.content);
            notice.addProperty("started_at", utc(n.start));
            notice.addProperty("ended_at", utc(n.end));
            o.add("notice", notice);
            return o;
        });
    }

    /** as the app's utcFormat reads it */
    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
