package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.MainActivity;
import com.jaltano.activity.WebViewActivity;
import com.jaltano.app.push.PushRouterActivity;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.index.AllEntriesActivity;
import com.jaltano.ui.index.LiquidityMarketActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.Home;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The home tab: what the operator configures (banners, entries, announcements, pop-ups) opens what it points to; the rank tabs list their pairs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void bannersEntriesAndAnnouncementsOpenWhatTheyPointTo() throws Exception {
        backend.home.banners.add(new Home.Banner(Home.image("second"), "https://" + Backend.API_HOST + "/activity/flow/dot"));
        MainActivity main = AppStandIn.main();

        // the top banner's first page
        AppStandIn.await(() -> bannerPage(main, R.id.banner) != null);
        clickOn(bannerPage(main, R.id.banner));
        assertEquals("https://" + Backend.API_HOST + "/activity/eth", Screens.opened(main, WebViewActivity.class).getIntent().getStringExtra("web_url"));
        // the middle banner leads to the liquidity pools
        AppStandIn.await(() -> bannerPage(main, R.id.smallBanner) != null);
        clickOn(bannerPage(main, R.id.smallBanner));
        assertEquals(LiquidityMarketActivity.class.getName(), Screens.started(main).getComponent().getClassName());

        // the newest announcement first; it opens its help-centre article
        Screens.tap(main.findViewById(R.id.flipper), "Scheduled maintenance");
        assertEquals("https://" + Backend.HELPDESK_HOST + "/hc/articles/1002", Screens.opened(main, WebViewActivity.class).getIntent().getStringExtra("web_url"));

        // quick entries: each title right under its picture
        View entryTitle = AppStandIn.withText(main.findViewById(R.id.quickEntryLayout), "BTC/USDT");
        android.widget.ImageView picture = ((View) entryTitle.getParent()).findViewById(R.id.imageView);
        AppStandIn.await(() -> picture.getDrawable() != null);
        android.graphics.RectF drawn = new android.graphics.RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(drawn);
        assertTrue(entryTitle.getTop() - picture.getTop() - drawn.bottom < entryTitle.getHeight());
        // a pair's trade page, then "more" after the operator's entries
        Screens.tap(main.findViewById(R.id.quickEntryLayout), "BTC/USDT");
        assertSame(main, Screens.toMain(main, main)); // the open main shows it, as on a phone
        assertEquals("BTC/USDT", Screens.tradePagePair(main));
        clickOn(main.findViewById(R.id.tab_index));
        Screens.tap(main.findViewById(R.id.quickEntryLayout), main.getString(R.string.str_share_more));
        AllEntriesActivity all = Screens.opened(main, AllEntriesActivity.class);
        RecyclerView top = all.findViewById(R.id.topRv);
        assertEquals(2, top.getAdapter().getItemCount());
        assertTrue(Screens.shows(Screens.row(top, 1), "Grid trading"));
        // "Find problem" opens its own address, not one on the H5 host
        Screens.tap(all.findViewById(R.id.supportRv), all.getString(R.string.str_find_problem));
        assertEquals("https://b.example/html/h5/appSpeedTest/index.html?ver=9", Screens.opened(all, WebViewActivity.class).getIntent().getStringExtra("web_url"));
        // Margin ETF: the BTC ETF pair's trade page in the open main
        Screens.tap(all.findViewById(R.id.tradeRv), all.getString(R.string.str_index_margin_etf));
        assertSame(main, Screens.toMain(main, all));
        assertEquals("BTC3L/USDT", Screens.tradePagePair(main));
    }

    @Test
    public void popUpsOpenWhatTheyPointTo() throws Exception {
        MainActivity main = AppStandIn.main();

        // the full-screen pop-up comes first; a tap opens the ETH-USDT trade page through the push router
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.promotionImage));
        PushRouterActivity router = Screens.opened(main, PushRouterActivity.class);
        Intent trade = Screens.started(router);
        assertEquals("ETH-USDT", ((MyAssetPair) trade.getSerializableExtra("asset_pair")).getName());

        // once it is gone the bar pop-up shows on the home; a tap opens its page
        View bar = main.findViewById(R.id.bar_pop_layout);
        AppStandIn.await(() -> bar.getVisibility() == View.VISIBLE);
        clickOn(main.findViewById(R.id.bar_pop_img));
        router = Screens.opened(main, PushRouterActivity.class);
        assertEquals("https://" + Backend.API_HOST + "/activity/dual", Screens.opened(router, WebViewActivity.class).getIntent().getStringExtra("web_url"));
    }

    @Test
    public void rankTabsListTheirPairsAndOpenTheTappedOne() throws Exception {
        // the trader buys ETH-USDT at its best ask
        String trader = AppStandIn.signIn(AppStandIn.newEmail("home1"), "secret-pass-43").getCustomer().getId();
        Exchange.Pair eth = backend.exchange.pair("ETH-USDT");
        backend.exchange.transfer(trader, eth.quote.uuid, "FUND", "SPOT", "1000");
        backend.exchange.placeOrder(trader, eth.uuid, "BID", "LIMIT", backend.exchange.levels(eth, "ASK", 1).keySet().iterator().next().toPlainString(), "0.1");
        MainActivity main = AppStandIn.main();
        RecyclerView ranks = main.findViewById(R.id.rankRv);
        // the app's first read of the modules' status (spot's maintenance over) sets the home to the favourites tab: the user taps once it is read
        AppStandIn.awaitModulesStatus();
        AppStandIn.await(main.findViewById(R.id.tab_rise)::isShown); // the home's loading over

        clickOn(main.findViewById(R.id.tab_rise));
        // the risers: every pair, by its day's change as the server reckons it (other trades of the day count too), ETH-USDT at its price just traded
        BigDecimal traded = backend.exchange.trades(eth).get(0).price;
        AppStandIn.await(() -> Screens.names(ranks).size() == 4 && byDayChange(ranks)
                && new BigDecimal(row(ranks, "ETH-USDT").getTicker().getClose()).compareTo(traded) == 0);
        // new listings: the latest listed first
        clickOn(main.findViewById(R.id.tab_new));
        assertEquals(List.of("BTC3L-USDT", "ETH-BTC", "ETH-USDT", "BTC-USDT"), Screens.names(ranks));
        // the ETF tab: the ETF pair
        clickOn(main.findViewById(R.id.tab_etf));
        assertEquals(List.of("BTC3L-USDT"), Screens.names(ranks));
        assertEquals(View.VISIBLE, ranks.getVisibility());

        clickOn(main.findViewById(R.id.tab_new));
        clickOn(Screens.shownRow(ranks, 1));
        MarketTradeDetailActivity detail = Screens.opened(main, MarketTradeDetailActivity.class);
        assertTrue(detail.getIntent().getStringExtra("asset_pair_json").contains("\"ETH-BTC\""));
    }

    /** whether the rows are in order of the day's change they show, the highest first */
    private static boolean byDayChange(RecyclerView ranks) {
        List<BigDecimal> changes = new ArrayList<>();
        for (Object p : ((BaseQuickAdapter<?, ?>) ranks.getAdapter()).getData()) changes.add(new BigDecimal(((MyAssetPair) p).getTicker().getDailyChangePercent()));
        List<BigDecimal> sorted = new ArrayList<>(changes);
        sorted.sort(Comparator.reverseOrder());
        return changes.equals(sorted);
    }

    private static MyAssetPair row(RecyclerView ranks, String name) {
        for (Object p : ((BaseQuickAdapter<?, ?>) ranks.getAdapter()).getData()) if (((MyAssetPair) p).getName().equals(name)) return (MyAssetPair) p;
        return null;
    }

    /** the shown first page of a banner, once it has its pages */
    private static View bannerPage(Activity main, int banner) {
        RecyclerView pages = (RecyclerView) ((ViewGroup) main.findViewById(banner)).getChildAt(0);
        return pages.getChildCount() > 0 && pages.isShown() ? pages.getChildAt(0) : null;
    }

}
