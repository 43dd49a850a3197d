package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.model.ConceptAsset;
import com.jaltano.ui.index.ConceptDetailActivity;
import com.jaltano.ui.index.ConceptRankActivity;

import java.math.BigDecimal;
import java.util.List;

import backend.AppStandIn;
import bigone.api.R;

/** The sector pages: the markets tab's sector page leads with the largest sectors; a ranking lists the assets in its order. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SectorsJobTest {

    @Test
    public void sectorPageShowsTheLargestSectorsFirst() throws Exception {
        AppStandIn.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MarketsFragment markets = MarketsFragment.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, markets).commitNow();
        ViewPager pager = markets.getView().findViewById(R.id.viewpager);
        Screens.await(() -> pager.getAdapter() != null);

        pager.setCurrentItem(4);

        LinearLayout top = host.findViewById(R.id.section_top);
        Screens.await(() -> top.getChildCount() == 3);
        // Layer 1 holds both coins, so its cap is the largest; Payments (BTC) outweighs Smart contracts (ETH)
        assertEquals("Layer 1", ((TextView) top.getChildAt(0).findViewById(R.id.section_name)).getText().toString());
        assertEquals("Payments", ((TextView) top.getChildAt(1).findViewById(R.id.section_name)).getText().toString());
        assertEquals("Smart contracts", ((TextView) top.getChildAt(2).findViewById(R.id.section_name)).getText().toString());

        // a sector opens with its own assets only
        top.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ConceptDetailActivity.class.getName(), opened.getComponent().getClassName());
        ConceptDetailActivity detail = Robolectric.buildActivity(ConceptDetailActivity.class, opened).setup().get();
        List<?> coins = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.coins_rv)).getAdapter()).getData();
        assertEquals(1, coins.size());
        assertEquals("BTC", ((ConceptAsset) coins.get(0)).getSymbol());
    }

    @Test
    public void volumeRankingListsTheAssetsByTheirSevenDayVolume() throws Exception {
        AppStandIn.start();
        ConceptRankActivity screen = Robolectric.buildActivity(ConceptRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConceptRankActivity.class).putExtra("rankType", 2)).setup().get();

        RecyclerView list = screen.findViewById(R.id.rank_list);
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        List<?> assets = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        ConceptAsset first = (ConceptAsset) assets.get(0), second = (ConceptAsset) assets.get(1);
        assertTrue(new BigDecimal(first.getVolume()).compareTo(new BigDecimal(second.getVolume())) >= 0);
        assertEquals("7D", ((TextView) screen.findViewById(R.id.rank_time)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rank_content).getVisibility());
    }
}
