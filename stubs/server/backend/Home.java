package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operator sets for the app's home and market screens: the home's banners, middle banners,
 * quick entries and pop-ups, the help centre's articles (the home's announcements), the risk
 * warnings of pairs and the notices of the trading screens. The stand-in starts with one of each.
 */
public class Home {

    /** an image with the link it opens */
    public static class Banner {
        public String imageUrl;
        public String linkUrl;

        public Banner(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    /** a home shortcut: an in-app event (native_url) or a link */
    public static class QuickEntry {
        public String title;
        public String iconUrl;
        public String nativeUrl;
        public String linkUrl;

        public QuickEntry(String title, String iconUrl, String nativeUrl, String linkUrl) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.nativeUrl = nativeUrl;
            this.linkUrl = linkUrl;
        }
    }

    /** a promotion pop-up: how often it may show (ONCE, ALWAYS, EVERY_DAY, TWICE_EVERY_DAY), its image and link */
    public static class Pop {
        public String id;
        public String interval;
        public String imageUrl;
        public String linkUrl;

        public Pop(String id, String interval, String imageUrl, String linkUrl) {
            this.id = id;
            this.interval = interval;
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    /** a help-centre article of a category */
    public static class Article {
        public final long id;
        public final long categoryId;
        public final String title;
        public final String body;
        public final long createdAt;

        public Article(long id, long categoryId, String title, String body, long createdAt) {
            this.id = id;
            this.categoryId = categoryId;
            this.title = title;
            this.body = body;
            this.createdAt = createdAt;
        }

        public String url() {
            return "https://" + Backend.HELPDESK_HOST + "/hc/articles/" + id;
        }
    }

    /** a notice shown on a trading screen between its start and end (ISO times) */
    public static class Notice {
        public final String id;
        public final String title;
        public final String content;
        public final String startedAt;
        public final String endedAt;

        public Notice(String id, String title, String content, String startedAt, String endedAt) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.startedAt = startedAt;
            this.endedAt = endedAt;
        }
    }

    /** the category the home's announcements come from */
    public static final long ANNOUNCEMENTS = 900000022243L;

    public final List<Banner> banners = new ArrayList<>();
    public final List<Banner> middleBanners = new ArrayList<>();
    public final List<QuickEntry> quickEntries = new ArrayList<>();
    public Pop barPop;
    public Pop midPop;
    public final List<Article> articles = new ArrayList<>();
    /** pair uuid -> the warnings its detail shows */
    public final Map<String, List<String>> riskWarnings = new LinkedHashMap<>();
    /** screen location (Location: APP_SPOT_TRADING...) -> its notice */
    public final Map<String, Notice> notices = new LinkedHashMap<>();

    public Home(Exchange ex) {
        String btcUsdt = ex.pair("BTC-USDT").uuid, ethUsdt = ex.pair("ETH-USDT").uuid;
        banners.add(new Banner(image("banner"), "https://" + Backend.API_HOST + "/activity/eth"));
        middleBanners.add(new Banner(image("middle-banner"), "https://" + Backend.API_HOST + "/local/liquiditymining"));
        quickEntries.add(new QuickEntry("BTC/USDT", image("entry-btc"), "https://local?event=1024&uuid=" + btcUsdt, ""));
        quickEntries.add(new QuickEntry("Grid trading", image("entry-grid"), "", "https://local?type=8002"));
        midPop = new Pop("mid-1", "ONCE", image("mid-pop"), "https://local?type=1001&uuid=" + ethUsdt);
        barPop = new Pop("bar-1", "ALWAYS", image("bar-pop"), "https://" + Backend.API_HOST + "/activity/dual");
        long now = System.currentTimeMillis();
        articles.add(new Article(1001, ANNOUNCEMENTS, "ETH-BTC market opens", "Trading of ETH-BTC is open.", now - 2 * Market.DAY));
        articles.add(new Article(1002, ANNOUNCEMENTS, "Scheduled maintenance", "Deposits pause for an hour.", now - Market.DAY));
    }

    /** an image the stand-in serves (a plain shape) */
    public static String image(String name) {
        return "https://" + Backend.API_HOST + "/images/" + name + ".png";
    }
}
