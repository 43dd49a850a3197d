package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operator sets for the app's home and market screens: the home's banners, middle banners,
 * quick entries and pop-ups, the help centre's articles (the home's announcements) and the risk
 * warnings of pairs. The stand-in starts with one of each.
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

    /** a home shortcut: its title and icon (the image), an in-app event (native_url) or a link */
    public static class QuickEntry extends Banner {
        public String title;
        public String nativeUrl;

        public QuickEntry(String title, String iconUrl, String nativeUrl, String linkUrl) {
            super(iconUrl, linkUrl);
            this.title = title;
            this.nativeUrl = nativeUrl;
        }
    }

    /** a promotion pop-up: how often it may show (ONCE, ALWAYS, EVERY_DAY, TWICE_EVERY_DAY), its image and link */
    public static class Pop extends Banner {
        public String id;
        public String interval;

        public Pop(String id, String interval, String imageUrl, String linkUrl) {
            super(imageUrl, linkUrl);
            this.id = id;
            this.interval = interval;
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
