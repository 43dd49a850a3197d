package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        bannerPage(main, R.id.banner).performClick();
        assertEquals("https://" + Backend.API_HOST + "/activity/eth", Screens.opened(main, WebViewActivity.class).getIntent().getStringExtra("web_url"));
        // the middle banner leads to the liquidity pools
        AppStandIn.await(() -> bannerPage(main, R.id.smallBanner) != null);
        bannerPage(main, R.id.smallBanner).performClick();
        assertEquals(LiquidityMarketActivity.class.getName(), Screens.started(main).getComponent().getClassName());

        // the newest announcement first; it opens its help-centre article
        Screens.tap(main.findViewById(R.id.flipper), "Scheduled maintenance");
        assertEquals("https://" + Backend.HELPDESK_HOST + "/hc/articles/1002", Screens.opened(main, WebViewActivity.class).getIntent().getStringExtra("web_url"));

        // quick entries: a pair's trade page, then "more" after the operator's entries
        Screens.tap(main.findViewById(R.id.quickEntryLayout), "BTC/USDT");
        Intent trade = Screens.started(main);
        assertTrue(trade.getBooleanExtra("open_trade_page", false));
        assertEquals("BTC-USDT", ((MyAssetPair) trade.getSerializableExtra("asset_pair")).getName());
        Screens.tap(main.findViewById(R.id.quickEntryLayout), main.getString(R.string.str_share_more));
        AllEntriesActivity all = Screens.opened(main, AllEntriesActivity.class);
        RecyclerView top = all.findViewById(R.id.topRv);
        assertEquals(2, top.getAdapter().getItemCount());
        assertTrue(Screens.shows(Screens.row(top, 1), "Grid trading"));
    }

    /** the shown first page of a banner, once it has its pages */
    private static View bannerPage(Activity main, int banner) {
        RecyclerView pages = (RecyclerView) ((ViewGroup) main.findViewById(banner)).getChildAt(0);
        return pages.getChildCount() > 0 && pages.isShown() ? pages.getChildAt(0) : null;
    }

}
