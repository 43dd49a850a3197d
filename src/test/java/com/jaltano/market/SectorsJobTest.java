package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.MainActivity;
import com.jaltano.model.ConceptAsset;
import com.jaltano.ui.index.ConceptDetailActivity;
import com.jaltano.ui.index.ConceptFragment;
import com.jaltano.ui.index.ConceptRankActivity;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The sector pages: the markets tab's sector page leads with the largest sectors; a ranking lists the assets in its order. */
@RunWith(RobolectricTestRunner.class)
public class SectorsJobTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    /** the markets tab's sector page, once its three largest sectors have come */
    private static MainActivity sectorPage() throws InterruptedException {
        MainActivity main = AppStandIn.main();
        Screens.page(Screens.marketsTab(main), 4);
        AppStandIn.await(() -> Screens.find(main, ConceptFragment.class) != null);
        AppStandIn.await(() -> main.findViewById(R.id.section_top) != null && ((LinearLayout) main.findViewById(R.id.section_top)).getChildCount() == 3);
        // the page taps its first tab as the sectors come, and takes no tap within 500 ms of one: the user looks first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return main;
    }

    @Test
    public void sectorPageShowsTheLargestSectorsFirst() throws Exception {
        MainActivity main = sectorPage();

        LinearLayout top = main.findViewById(R.id.section_top);
        // Layer 1 holds both coins, so its cap is the largest; Payments (BTC) outweighs Smart contracts (ETH)
        assertEquals("Layer 1", ((TextView) top.getChildAt(0).findViewById(R.id.section_name)).getText().toString());
        assertEquals("Payments", ((TextView) top.getChildAt(1).findViewById(R.id.section_name)).getText().toString());
        assertEquals("Smart contracts", ((TextView) top.getChildAt(2).findViewById(R.id.section_name)).getText().toString());

        // a sector opens with its own assets only
        clickOn(top.getChildAt(1));
        ConceptDetailActivity detail = Screens.opened(main, ConceptDetailActivity.class);
        List<?> coins = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.coins_rv)).getAdapter()).getData();
        assertEquals(1, coins.size());
        assertEquals("BTC", ((ConceptAsset) coins.get(0)).getSymbol());
        // its coin opens the coin's trade page in the open main
        clickOn(Screens.shownRow(detail.findViewById(R.id.coins_rv), 0));
        assertSame(main, Screens.toMain(main, detail));
        assertEquals("BTC/USDT", Screens.tradePagePair(main));
    }

    @Test
    public void volumeRankingListsTheAssetsByTheirSevenDayVolume() throws Exception {
        MainActivity main = sectorPage();
        clickOn(main.findViewById(R.id.rank_trade));
        ConceptRankActivity screen = Screens.opened(main, ConceptRankActivity.class);

        RecyclerView list = screen.findViewById(R.id.rank_list);
        AppStandIn.await(() -> list.getAdapter().getItemCount() == 2);
        List<?> assets = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        ConceptAsset first = (ConceptAsset) assets.get(0), second = (ConceptAsset) assets.get(1);
        assertTrue(new BigDecimal(first.getVolume()).compareTo(new BigDecimal(second.getVolume())) >= 0);
        assertEquals("7D", ((TextView) screen.findViewById(R.id.rank_time)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rank_content).getVisibility());
        assertFalse(screen.findViewById(R.id.emptyView).isShown()); // "No data" only when nothing is ranked

        // 3D picked: the ranking of 3 days is asked, even when the request's thread reads the period at once
        clickOn(screen.findViewById(R.id.rank_time));
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            clickOn(AppStandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3D"));
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        AppStandIn.await(() -> "3D".contentEquals(((TextView) screen.findViewById(R.id.rank_time)).getText()) && list.getAdapter().getItemCount() == 2);
        assertEquals("3D", backend.exchange.rankingPeriod);
    }
}
